/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class KrollAssetHelper {

    public interface AssetCrypt {
        String readAsset(String path);
    }

    private static AssetCrypt assetCrypt;

    public static void setAssetCrypt(AssetCrypt crypt) {
        assetCrypt = crypt;
    }

    /** The asset as text: the asset crypt's answer first, else the plain asset; null where there is none. */
    public static String readAsset(String path) {
        String text = assetCrypt != null ? assetCrypt.readAsset(path) : null;
        if (text != null) {
            return text;
        }
        try (InputStream in = KrollAssetCache.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
