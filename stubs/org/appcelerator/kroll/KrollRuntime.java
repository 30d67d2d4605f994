/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime {

    private static KrollRuntime instance;

    public static void init(Context context, KrollRuntime runtime) {
        instance = runtime;
    }

    public static KrollRuntime getInstance() {
        return instance;
    }
}
