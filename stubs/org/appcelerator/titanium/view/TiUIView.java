/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium.view;

import android.view.View;

import org.appcelerator.titanium.proxy.TiViewProxy;

public class TiUIView {

    private View nativeView;

    /**
     * Ignores the proxy, while Titanium's TiUIView keeps it.
     */
    public TiUIView(TiViewProxy proxy) {
    }

    public void setNativeView(View view) {
        nativeView = view;
    }

    public View getNativeView() {
        return nativeView;
    }
}
