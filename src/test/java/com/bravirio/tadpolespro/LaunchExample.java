/*
 * Launches the app the way Android does, from its package's launch intent, then prints what the
 * Titanium side ended up with: the current activity and application classes, each external module
 * id with its bootstrap class, and each registered module info's id, version and name. It ends by
 * calling two ValvaraModule methods on an instance built directly. Nothing is asserted, so it
 * shows the state rather than checking it; LaunchTest holds the checks.
 */
package com.bravirio.tadpolespro;

import android.content.Intent;

import com.valvara.ValvaraModule;

import java.util.Map;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, by opening its launcher activity, and plays the JavaScript side
 * just far enough to show it running: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

  @Test
  public void start() {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.bravirio.tadpolespro");
    // setup() takes the activity through create, start, postCreate, resume and visible, so the
    // application and runtime are in place for the lines below.
    Robolectric.buildActivity(ValvaraProActivity.class, launcher).setup();
    System.out.println("Opened " + TiApplication.getInstance().getCurrentActivity().getClass().getName()
        + " in " + TiApplication.getInstance().getClass().getName());

    System.out.println("External modules in the runtime:");
    // The cast holds only if the runtime given to KrollRuntime.init is a V8Runtime; if none was
    // recorded, getInstance gives null and this line throws.
    for (Map.Entry<String, ?> module : ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().entrySet()) {
      System.out.println("  " + module.getKey() + " -> " + module.getValue());
    }
    System.out.println("Module infos registered:");
    for (KrollModuleInfo info : KrollModule.getCustomModuleInfos()) {
      System.out.println("  " + info.getId() + " " + info.getVersion() + " (" + info.getName() + ")");
    }

    // var valvara = require('com.valvara');
    ValvaraModule valvara = new ValvaraModule();
    System.out.println("valvara.deviceName() = " + valvara.deviceName());
    System.out.println("valvara.appIsForeground() = " + valvara.appIsForeground());
  }
}
