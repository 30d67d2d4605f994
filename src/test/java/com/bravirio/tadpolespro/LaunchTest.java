/*
 * Launches the app through its launcher intent and checks that ValvaraProApplication and
 * ValvaraProActivity are in place, and that the Kroll runtime then holds the ten expected external
 * modules and module infos in one fixed order. A second test builds an OverlayViewProxy view for
 * the launched activity and checks its type and context. Both tests go through launch(), which
 * first checks that the manifest routes the launch intent to ValvaraProActivity.
 */
package com.bravirio.tadpolespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvara.OverlayViewProxy;
import com.valvara.ValvaraModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  /**
   * Order matters: the external module map's keys and the registered infos are both compared to
   * this list as lists, so a reordering fails just as a missing id does.
   */
  private static final List<String> MODULE_IDS = Arrays.asList("com.valvara", "com.valvara.oauth2",
      "firebase.core", "firebase.analytics", "firebase.cloudmessaging", "pt.flash.cam.android",
      "ti.imagefactory", "ti.playservices", "ti.filepicker", "hyperloop");

  private static Activity launch() {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.bravirio.tadpolespro");
    // Fails early if the manifest's launcher entry points to any other activity.
    assertEquals(ValvaraProActivity.class.getName(), launcher.getComponent().getClassName());
    return Robolectric.buildActivity(ValvaraProActivity.class, launcher).setup().get();
  }

  @Test
  public void launchAddsTheTenModulesToTheRuntimeAndRegistersTheirInfosInOrder() {
    Activity root = launch();

    assertTrue(TiApplication.getInstance() instanceof ValvaraProApplication);
    assertSame(root, TiApplication.getInstance().getCurrentActivity());
    Map<String, Class<? extends KrollExternalModule>> modules =
        ((V8Runtime) KrollRuntime.getInstance()).getExternalModules();
    assertEquals(MODULE_IDS, new ArrayList<String>(modules.keySet()));
    for (String id : MODULE_IDS) {
      // Each id maps to a bootstrap class named after it, for example "firebase.core" to
      // firebase.core.TiModuleBootstrap.
      assertEquals(id + ".TiModuleBootstrap", modules.get(id).getName());
    }
    List<String> infoIds = new ArrayList<String>();
    for (KrollModuleInfo info : KrollModule.getCustomModuleInfos()) {
      infoIds.add(info.getId());
    }
    // Infos are collected by id in registration order, so the list must match MODULE_IDS both in
    // content and in order.
    assertEquals(MODULE_IDS, infoIds);
  }

  @Test
  public void overlayViewIsACompositeLayoutInTheCurrentActivity() {
    Activity root = launch();

    // the runtime lets com.valvara create the proxy through its @Kroll.proxy
    assertSame(ValvaraModule.class, OverlayViewProxy.class.getAnnotation(Kroll.proxy.class).creatableInModule());
    // createView is given the launched activity, and the check below shows that the native view
    // was built in that activity's context.
    View nativeView = new OverlayViewProxy().createView(root).getNativeView();

    assertTrue(nativeView instanceof TiCompositeLayout);
    assertSame(root, nativeView.getContext());
  }
}
