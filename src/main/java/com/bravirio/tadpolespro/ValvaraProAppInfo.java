/*
 * Answers Titanium's ITiAppInfo queries with a fixed id and name, and reads the version name from
 * the package manager through the Context passed at construction.
 */
package com.bravirio.tadpolespro;

import android.content.Context;
import android.content.pm.PackageManager;

import org.appcelerator.titanium.ITiAppInfo;

/** The app's id, name and version, the version as the manifest gives it. */
public final class ValvaraProAppInfo implements ITiAppInfo {

  private final Context context;

  public ValvaraProAppInfo(Context context) {
    this.context = context;
  }

  @Override
  public String getId() {
    return "com.bravirio.tadpolespro";
  }

  @Override
  public String getName() {
    return "ValvaraPro";
  }

  @Override
  public String getVersion() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // getVersion declares no checked exception, so a missing package reaches the caller as an
      // unchecked RuntimeException rather than as a default version.
      throw new RuntimeException(e);
    }
  }
}
