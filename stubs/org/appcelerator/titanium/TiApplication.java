/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Titanium application object: registering for its own activity callbacks in
 * onCreate lets getCurrentActivity return the last resumed live activity, and postAppInfo needs
 * appInfo set first.
 */
public class TiApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "TiApplication";
    private static TiApplication instance;

    protected ITiAppInfo appInfo;
    // the activities not yet destroyed, the one resumed most recently last
    private final List<Activity> activities = new ArrayList<Activity>();

    public TiApplication() {
        instance = this;
    }

    public static TiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void postAppInfo() {
        Log.i(TAG, "Titanium app: " + appInfo.getId() + ", " + appInfo.getName() + " " + appInfo.getVersion());
    }

    public void postOnCreate() {
    }

    public void verifyCustomModules(TiRootActivity rootActivity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
