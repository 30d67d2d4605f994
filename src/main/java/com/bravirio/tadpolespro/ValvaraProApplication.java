/*
 * Builds the application object for a Titanium Android app and wires its native modules into the
 * V8 JavaScript runtime during startup. onCreate runs in a fixed sequence: it sets up app info and
 * asset handling, then runs the base class setup. It then registers ten module bootstrap classes
 * by name on a new V8Runtime and starts KrollRuntime with that runtime. Last, it calls the static
 * onAppCreate hook of some modules and records metadata for every module through
 * KrollModule.addCustomModuleInfo. Any failure while loading or calling a module is logged and
 * rethrown as an unchecked exception, so startup stops instead of going on with that module
 * absent.
 */
package com.bravirio.tadpolespro;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetCache;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

/**
 * Final Application subclass; the platform creates it once per process and calls onCreate before
 * any activity, so all module registration happens here.
 */
public final class ValvaraProApplication extends TiApplication {

  /**
   * Log tag shared by every error message in onCreate.
   */
  private static final String TAG = "ValvaraProApplication";

  @Override
  public void onCreate() {
    // The inherited appInfo field, the asset crypt and the asset cache are set before
    // super.onCreate(), so they are already in place while the base class setup runs.
    appInfo = new ValvaraProAppInfo(this);
    KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
    KrollAssetCache.init(this);

    super.onCreate();

    // Custom modules
    final V8Runtime runtime = new V8Runtime();
    try {
      // The bootstrap class is looked up by its fully qualified name at run time, and the raw
      // Class cast lets the Class<?> from forName be passed to addExternalModule. If the class is
      // absent, forName throws ClassNotFoundException, which the catch below logs and wraps.
      runtime.addExternalModule("com.valvara", (Class) Class.forName("com.valvara.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: com.valvara.TiModuleBootstrap");
      // A RuntimeException is rethrown unchanged; a checked exception or an Error such as
      // NoClassDefFoundError is wrapped in a new RuntimeException. In both cases onCreate ends and
      // no later module is registered.
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("com.valvara.oauth2", (Class) Class.forName("com.valvara.oauth2.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: com.valvara.oauth2.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("firebase.core", (Class) Class.forName("firebase.core.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: firebase.core.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("firebase.analytics", (Class) Class.forName("firebase.analytics.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: firebase.analytics.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("firebase.cloudmessaging", (Class) Class.forName("firebase.cloudmessaging.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: firebase.cloudmessaging.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("pt.flash.cam.android", (Class) Class.forName("pt.flash.cam.android.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: pt.flash.cam.android.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("ti.imagefactory", (Class) Class.forName("ti.imagefactory.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: ti.imagefactory.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("ti.playservices", (Class) Class.forName("ti.playservices.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: ti.playservices.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("ti.filepicker", (Class) Class.forName("ti.filepicker.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: ti.filepicker.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
    try {
      runtime.addExternalModule("hyperloop", (Class) Class.forName("hyperloop.TiModuleBootstrap"));
    } catch (Throwable t) {
      Log.e(TAG, "Failed to add external module: hyperloop.TiModuleBootstrap");
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    // Starts the Kroll runtime only after all ten addExternalModule calls have succeeded, because
    // the modules are handed over inside this runtime object.
    KrollRuntime.init(this, runtime);
    postAppInfo();
    postOnCreate();

    // Custom modules
    try {
        Class<?> moduleClass = Class.forName("com.valvara.ValvaraModule");
        // getMethod finds only a public onAppCreate(TiApplication), and invoke with a null
        // receiver works only if that method is static; otherwise a reflective exception is thrown
        // and handled below.
        moduleClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
    } catch (Throwable t) {
        // Begins with the exception as caught. A missing class or method therefore surfaces as its
        // own reflective exception.
        Throwable toThrow = t;
        Log.e(TAG, "Error invoking: " + "com.valvara.ValvaraModule" + "." + "onAppCreate" + "()");
        // Reflection wraps anything the hook throws in InvocationTargetException, so the cause is
        // unwrapped to rethrow the hook's own error. If the cause is null, the wrapper itself is
        // kept. For example, an IllegalStateException thrown inside onAppCreate is rethrown as
        // that IllegalStateException, not wrapped.
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            toThrow = t.getCause();

        }
        throw toThrow instanceof RuntimeException ? (RuntimeException) toThrow : new RuntimeException(toThrow);
    }
    // Each module's metadata is recorded after its onAppCreate hook returns, so a module whose
    // hook fails is never added to the custom module list.
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("valvara", "com.valvara", "b37e261b-7d21-483c-8752-dd3c355da4da", "4.0.0", "valvara", "Sample Company", "Specify your license", "Copyright (c) 2016 Sample Company"));
    try {
        // Same lookup, invoke and unwrap steps as for the first module, with the identical error
        // handling.
        Class<?> moduleClass = Class.forName("com.valvara.oauth2.Oauth2Module");
        moduleClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
    } catch (Throwable t) {
        Throwable toThrow = t;
        Log.e(TAG, "Error invoking: " + "com.valvara.oauth2.Oauth2Module" + "." + "onAppCreate" + "()");
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            toThrow = t.getCause();

        }
        throw toThrow instanceof RuntimeException ? (RuntimeException) toThrow : new RuntimeException(toThrow);
    }
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("oauth2", "com.valvara.oauth2", "41aa5692-ccfd-4813-babd-f1448803b769", "4.0.0", "oauth2", "Your Name", "Specify your license", "Copyright (c) 2014 by Your Company"));
    // firebase.core and firebase.analytics get metadata only; no onAppCreate hook is invoked for
    // them here.
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("titanium-firebase-core", "firebase.core", "ab3474fc-9923-4cda-a651-0dfc2ba3ad4c", "6.1.1", "titanium-firebase-core", "Alex Sample", "Apache 2", "Copyright (c) 2017-present by Alex Sample"));
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("titanium-firebase-analytics", "firebase.analytics", "a1f48874-bd3a-4378-b623-79012aad1d20", "4.1.0", "titanium-firebase-analytics", "Alex Sample", "Apache 2", "Copyright (c) 2017-present by Alex Sample"));
    try {
        // The cloud messaging hook runs after both firebase.core and firebase.analytics have been
        // recorded, following the order of the statements in this method.
        Class<?> moduleClass = Class.forName("firebase.cloudmessaging.CloudMessagingModule");
        moduleClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
    } catch (Throwable t) {
        Throwable toThrow = t;
        Log.e(TAG, "Error invoking: " + "firebase.cloudmessaging.CloudMessagingModule" + "." + "onAppCreate" + "()");
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            toThrow = t.getCause();

        }
        throw toThrow instanceof RuntimeException ? (RuntimeException) toThrow : new RuntimeException(toThrow);
    }
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("titanium-firebase-cloud-messaging", "firebase.cloudmessaging", "61e63a26-50eb-4ec9-9199-aff987a96a67", "3.2.2", "titanium-firebase-cloud-messaging", "Chris Sample", "Apache 2", "Copyright (c) 2018-present by Chris Sample"));
    try {
        Class<?> moduleClass = Class.forName("pt.flash.cam.android.FlashCamAndroidModule");
        moduleClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
    } catch (Throwable t) {
        Throwable toThrow = t;
        Log.e(TAG, "Error invoking: " + "pt.flash.cam.android.FlashCamAndroidModule" + "." + "onAppCreate" + "()");
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            toThrow = t.getCause();

        }
        throw toThrow instanceof RuntimeException ? (RuntimeException) toThrow : new RuntimeException(toThrow);
    }
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("flashcam-android", "pt.flash.cam.android", "73c40d8f-a546-4c18-be38-c3648833a5a4", "4.0.0", "Robin Sample 2016", "Robin Sample 2016", "Robin Sample 2016", "Robin Sample 2016"));
    // imagefactory and playservices have no hook call either; their bootstrap classes were still
    // registered on the runtime above.
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("imagefactory", "ti.imagefactory", "0aab25d7-0486-40ab-94a3-ed4f9a293414", "5.0.0", "Image Factory", "Pat Sample", "Apache License, Version 2.0", "Copyright (c) 2013-2017 by Appcelerator,  Inc."));
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("playservices", "ti.playservices", "32184149-411f-436b-92a8-c6ddb98a5fb6", "17.5.0", "Titanium Google Play Services module.", "", "Apache Public License v2", "Copyright (c) 2017-2020 by Axway Appcelerator"));
    try {
        // The filepicker hook runs last of the five reflective hook calls; an error here still
        // stops onCreate before hyperloop's metadata is recorded.
        Class<?> moduleClass = Class.forName("ti.filepicker.FilepickerModule");
        moduleClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
    } catch (Throwable t) {
        Throwable toThrow = t;
        Log.e(TAG, "Error invoking: " + "ti.filepicker.FilepickerModule" + "." + "onAppCreate" + "()");
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            toThrow = t.getCause();

        }
        throw toThrow instanceof RuntimeException ? (RuntimeException) toThrow : new RuntimeException(toThrow);
    }
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("filepicker", "ti.filepicker", "00e35cc2-015c-4d3d-b6cc-5ecb4c70b531", "3.0.0", "Filepicker", "sampleuser", "Specify your license", "Copyright (c) 2016 by"));
    // Hyperloop is the tenth module recorded, matching the tenth addExternalModule registration;
    // it has no onAppCreate call.
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("hyperloop-android", "hyperloop", "bdaca69f-b316-4ce6-9065-7a61e1dafa39", "7.0.4", "hyperloop-android", "Appcelerator", "Appcelerator Commercial License", "Copyright (c) 2017-2021 Axway, Inc."));
  }

  /**
   * Overrides the inherited check with an empty body, so nothing is verified against the root
   * activity when it calls this method.
   */
  @Override
  public void verifyCustomModules(TiRootActivity rootActivity) {
  }
}
