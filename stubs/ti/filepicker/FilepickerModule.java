/* Stand-in of the ti.filepicker Titanium module, which can't be had here: only the hook that the app calls. */
package ti.filepicker;

import org.appcelerator.titanium.TiApplication;

public class FilepickerModule {
    public static void onAppCreate(TiApplication app) {
    }
}
