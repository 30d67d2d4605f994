/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll.common;

public class Log {

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
