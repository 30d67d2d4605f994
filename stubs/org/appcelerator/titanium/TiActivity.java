/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import org.appcelerator.titanium.util.TiActivityResultHandler;
import org.appcelerator.titanium.util.TiActivitySupport;

/**
 * Extends plain Activity here, while Titanium's TiActivity is an AppCompatActivity.
 */
public class TiActivity extends Activity implements TiActivitySupport {

    private static int lastResultCode = 0;
    private final SparseArray<TiActivityResultHandler> resultHandlers = new SparseArray<TiActivityResultHandler>();

    @Override
    public int getUniqueResultCode() {
        return ++lastResultCode;
    }

    @Override
    public void launchActivityForResult(Intent intent, int code, TiActivityResultHandler resultHandler) {
        resultHandlers.put(code, resultHandler);
        try {
            startActivityForResult(intent, code);
        } catch (Exception e) {
            resultHandlers.remove(code);
            resultHandler.onError(this, code, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TiActivityResultHandler resultHandler = resultHandlers.get(requestCode);
        if (resultHandler != null) {
            resultHandlers.remove(requestCode);
            resultHandler.onResult(this, requestCode, resultCode, data);
        }
    }
}
