/* Stand-in of the pt.flash.cam.android Titanium module, which can't be had here: only the hook that the app calls. */
package pt.flash.cam.android;

import org.appcelerator.titanium.TiApplication;

public class FlashCamAndroidModule {
    public static void onAppCreate(TiApplication app) {
    }
}
