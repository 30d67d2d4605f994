/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium.util;

import android.app.Activity;
import android.content.Intent;

public interface TiActivityResultHandler {
    void onResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onError(Activity activity, int requestCode, Exception e);
}
