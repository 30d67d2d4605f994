/*
 * Gives Kroll's asset helper an AssetCrypt whose readAsset ignores its path argument.
 */
package com.bravirio.tadpolespro;

import org.appcelerator.kroll.util.KrollAssetHelper;

/** This build encrypts no assets: it answers null for every path, so each asset is read as it is. */
final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

  @Override
  public String readAsset(String path) {
    return null;
  }
}
