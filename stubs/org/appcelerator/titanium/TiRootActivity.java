/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium;

import android.os.Bundle;

public class TiRootActivity extends TiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiApplication.getInstance().verifyCustomModules(this);
    }
}
