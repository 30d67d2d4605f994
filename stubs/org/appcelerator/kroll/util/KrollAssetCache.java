/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll.util;

import android.content.Context;
import android.content.res.AssetManager;

/** Holds the app's assets, which KrollAssetHelper reads. */
public class KrollAssetCache {

    private static AssetManager assets;

    public static void init(Context context) {
        assets = context.getAssets();
    }

    static AssetManager getAssets() {
        return assets;
    }
}
