/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy {

    public abstract TiUIView createView(Activity activity);

    public Activity getActivity() {
        return TiApplication.getInstance().getCurrentActivity();
    }
}
