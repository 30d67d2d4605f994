/* Stand-in of the firebase.cloudmessaging Titanium module, which can't be had here: only the hook that the app calls. */
package firebase.cloudmessaging;

import org.appcelerator.titanium.TiApplication;

public class CloudMessagingModule {
    public static void onAppCreate(TiApplication app) {
    }
}
