/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium.util;

import android.content.Intent;

public interface TiActivitySupport {
    int getUniqueResultCode();

    void launchActivityForResult(Intent intent, int code, TiActivityResultHandler resultHandler);
}
