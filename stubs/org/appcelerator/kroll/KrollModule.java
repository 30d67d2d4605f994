/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KrollModule {

    /** A JavaScript function added with addEventListener. */
    public interface EventListener {
        void call(Object data);
    }

    // by module id, in the order of registration
    private static final Map<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<String, KrollModuleInfo>();

    private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

    public static void addCustomModuleInfo(KrollModuleInfo info) {
        customModuleInfos.put(info.getId(), info);
    }

    public static Collection<KrollModuleInfo> getCustomModuleInfos() {
        return customModuleInfos.values();
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void addEventListener(String event, EventListener listener) {
        if (!listeners.containsKey(event)) {
            listeners.put(event, new ArrayList<EventListener>());
        }
        listeners.get(event).add(listener);
    }

    public boolean hasListeners(String event) {
        return listeners.containsKey(event);
    }

    /**
     * Calls listeners synchronously in the order added and returns nothing; Titanium's fireEvent
     * returns a boolean and dispatches to JavaScript.
     */
    public void fireEvent(String event, Object data) {
        if (hasListeners(event)) {
            for (EventListener listener : listeners.get(event)) {
                listener.call(data);
            }
        }
    }
}
