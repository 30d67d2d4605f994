/*
 * Runs every test once for each row of modules(): it launches ValvaraProActivity, instantiates the
 * module class named in the row and calls it by reflection, the way JavaScript would. The @Before
 * also subscribes to three events, whose payloads land in events as "name data" strings that the
 * tests compare exactly. Google sign-in runs through ShadowActivity: a module call starts a
 * ProxyActivity for result from the root, openProxy builds it, and chooser answers the account
 * chooser or finds none, then destroys the proxy. Sign-in state lives in the stub
 * GoogleSignInApi's SharedPreferences, and tests that need Play services first install its
 * package.
 */
package com.bravirio.tadpolespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.KrollSourceCodeProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Each test runs for both modules, calling them as the app's JavaScript does. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ModulesTest {

  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static Collection<Object[]> modules() {
    return Arrays.asList(new Object[][] {
        {"com.valvara", "com.valvara.ValvaraModule",
            new ComponentName("com.bravirio.tadpolespro", "com.bravirio.tadpolespro.ValvaraProActivity")},
        {"com.valvara.oauth2", "com.valvara.oauth2.Oauth2Module",
            new ComponentName("com.valvara.parent", "com.valvara.parent.ValvaraParentActivity")}});
  }

  private final String moduleId;
  private final String moduleClass;
  private final ComponentName rootOfLinks;
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> events = new ArrayList<String>();
  private ActivityController<ValvaraProActivity> root;
  private KrollModule module;

  public ModulesTest(String moduleId, String moduleClass, ComponentName rootOfLinks) {
    this.moduleId = moduleId;
    this.moduleClass = moduleClass;
    this.rootOfLinks = rootOfLinks;
  }

  @Before
  public void launchAndRequireTheModule() throws Exception {
    // Built first and taken to resumed, so the module below starts with a live root activity, and
    // openProxy later reads the activities started from it.
    root = Robolectric.buildActivity(ValvaraProActivity.class).setup();
    // require(moduleId) binds the class whose @Kroll.module carries that id
    Class<?> bound = Class.forName(moduleClass);
    assertEquals(moduleId, bound.getAnnotation(Kroll.module.class).id());
    module = (KrollModule) bound.getConstructor().newInstance();
    // Each listener records the event name and the payload's toString, so a map with code -1
    // becomes "googleAuthError {code=-1}"; events with no listener here are not recorded.
    for (final String event : new String[] {"googleAuthComplete", "googleAuthError", "androidBrowseTo"}) {
      module.addEventListener(event, data -> events.add(event + " " + data));
    }
  }

  /** Calls a method of the module by name, as the JavaScript runtime does. */
  private Object call(String method, String... args) throws Exception {
    // Every argument is passed as a String, so the lookup needs a public method with exactly that
    // many String parameters: call("setCredentials", "ann", "first") resolves
    // setCredentials(String, String). A missing method throws NoSuchMethodException, and an
    // exception inside the method arrives wrapped in InvocationTargetException.
    Class<?>[] types = new Class<?>[args.length];
    Arrays.fill(types, String.class);
    return module.getClass().getMethod(method, types).invoke(module, (Object[]) args);
  }

  private Class<? extends Activity> inner(String name) throws ClassNotFoundException {
    // Resolves a nested activity by its binary name: inner("ProxyActivity") for
    // com.valvara.ValvaraModule gives com.valvara.ValvaraModule$ProxyActivity; asSubclass throws
    // ClassCastException if that class is not an Activity.
    return Class.forName(moduleClass + "$" + name).asSubclass(Activity.class);
  }

  private void installPlayServices() {
    // GooglePlayServicesUtil here only checks that the package com.google.android.gms is
    // installed, so registering a bare PackageInfo under that name turns its answer from
    // SERVICE_MISSING to SUCCESS.
    PackageInfo playServices = new PackageInfo();
    playServices.packageName = "com.google.android.gms";
    shadowOf(app.getPackageManager()).installPackage(playServices);
  }

  /** Opens the ProxyActivity that the module launched from the root activity, as Android would. */
  private ActivityController<? extends Activity> openProxy() throws Exception {
    // Takes the request off the root's queue of activities started for result, so every module
    // call that launches a proxy needs exactly one openProxy; if nothing is queued this gives null
    // and the line throws.
    Intent intent = shadowOf(root.get()).getNextStartedActivityForResult().intent;
    assertEquals(inner("ProxyActivity").getName(), intent.getComponent().getClassName());
    // Built with the very intent the module sent, so the proxy reads whatever the module put into
    // it.
    return Robolectric.buildActivity(inner("ProxyActivity"), intent).setup();
  }

  /** Plays Google's account chooser: null where none was opened, else the user's answer. */
  private Intent chooser(ActivityController<? extends Activity> proxy, String idToken) {
    // The proxy may finish without starting the chooser; a silent sign-in with a stored account,
    // for example, starts none.
    ShadowActivity.IntentForResult started = shadowOf(proxy.get()).getNextStartedActivityForResult();
    Intent chooser = started == null ? null : started.intent;
    if (chooser != null) {
      assertEquals(GoogleSignInApi.ACTION_SIGN_IN, chooser.getAction());
      // A null token plays a cancelled chooser, RESULT_CANCELED with no data, which
      // getSignInResultFromIntent turns into a result with no account; any other token gives
      // RESULT_OK with an email and that token, which it stores as the signed-in account.
      Intent picked = idToken == null ? null : new Intent()
          .putExtra(GoogleSignInApi.EXTRA_EMAIL, "user@example.com")
          .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, idToken);
      shadowOf(proxy.get()).receiveResult(chooser, idToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
    }
    // Whichever path the proxy took, it must already have called finish(); its remaining lifecycle
    // is then run, as Android would do after finish().
    assertTrue(proxy.get().isFinishing());
    proxy.pause().stop().destroy();
    return chooser;
  }

  private void signIn(String idToken) throws Exception {
    call("authenticateGoogle");
    // An interactive sign-in must reach the chooser; the token given here is what gets stored and
    // what a later silent sign-in returns.
    assertNotNull(chooser(openProxy(), idToken));
  }

  @Test
  public void deviceNameIsAndroid() throws Exception {
    assertEquals("android", call("deviceName"));
  }

  @Test
  public void appIsForegroundUntilTheScreenGoesOffAfterPause() throws Exception {
    assertEquals(true, call("appIsForeground"));

    module.onPause(root.get());
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    // Broadcasts are queued on the main looper, so idle() delivers them to any registered receiver
    // before the value is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(false, call("appIsForeground"));

    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(true, call("appIsForeground"));

    module.onDestroy(root.get());
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    shadowOf(Looper.getMainLooper()).idle();
    // After onDestroy a screen-off broadcast no longer changes the answer, which stays true from
    // the screen-on before it.
    assertEquals(true, call("appIsForeground"));
  }

  @Test
  public void credentialsAreKeptAndANewSetReplacesTheOld() throws Exception {
    call("setCredentials", "ann", "first");
    // The second pair overwrites the first instead of adding to it, so getCredentials gives only
    // bob's map.
    call("setCredentials", "bob", "second");

    Map<String, String> expected = new HashMap<String, String>();
    expected.put("username", "bob");
    expected.put("password", "second");
    assertEquals(expected, call("getCredentials"));
  }

  @Test
  public void withoutPlayServicesTheDialogShowsAndTheErrorIsMinusOne() throws Exception {
    // No Play services package is installed in this test, so the call must show the error dialog,
    // fire one error event with code -1 and start no proxy.
    call("authenticateGoogle");

    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(Arrays.asList("googleAuthError {code=-1}"), events);
    assertNull(shadowOf(root.get()).getNextStartedActivity());
  }

  @Test
  public void signInGivesThePickedAccountsTokenAndThenCompletesSilently() throws Exception {
    installPlayServices();

    signIn("token-1");
    call("silentAuthenticateGoogle");
    // Silent sign-in finds the stored account, so the proxy finishes without a chooser and token-2
    // is never used; both events carry token-1, the first from the chooser and the second read
    // back from storage.
    assertNull(chooser(openProxy(), "token-2"));

    assertEquals(Arrays.asList("googleAuthComplete {code=token-1}", "googleAuthComplete {code=token-1}"), events);
  }

  @Test
  public void logoutOrDisconnectSignsOutWithNoPromptAndThenASilentSignInPrompts() throws Exception {
    installPlayServices();
    // Both calls clear the same stored account, since revokeAccess calls signOut in the stub; each
    // round signs in again because the round before ended signed out.
    for (String signOut : new String[] {"logoutGoogle", "disconnectGoogle"}) {
      signIn("token");
      // Drops the complete event from signIn, so the list checked below holds only what follows.
      events.clear();
      call(signOut);
      // Signing out still goes through a proxy, but that proxy must finish without starting the
      // chooser.
      assertNull(chooser(openProxy(), "token"));
      // once signed out there is nothing to sign out, and no prompt that could sign in
      call(signOut);
      assertNull(chooser(openProxy(), "token"));

      call("silentAuthenticateGoogle");
      // With nothing stored, silent sign-in falls back to the chooser; cancelling it must fire
      // exactly one event, an error with code 13.
      assertNotNull(chooser(openProxy(), null));
      assertEquals(Arrays.asList("googleAuthError {code=13}"), events);
    }
  }

  @Test
  public void deepLinkReopensTheRootActivityAndFiresBrowseTo() throws Exception {
    Uri link = Uri.parse("valvara://open/item?id=7");

    // Only create() runs, so reopening the root, firing the event and calling finish() must all
    // happen in onCreate.
    Activity resume = Robolectric.buildActivity(inner("ResumeApplicationActivity"),
        new Intent(Intent.ACTION_VIEW, link)).create().get();

    Intent reopened = shadowOf(resume).getNextStartedActivity();
    // For com.valvara.oauth2 the link reopens an activity in another package, com.valvara.parent,
    // so the whole component is compared, package and class.
    assertEquals(rootOfLinks, reopened.getComponent());
    assertEquals(link, reopened.getData());
    assertEquals(Arrays.asList("androidBrowseTo {url=" + link + "}"), events);
    assertTrue(resume.isFinishing());
  }

  @Test
  public void mainWindowIsActiveWhileATitaniumActivityIsCurrent() throws Exception {
    // True while the root is current; the proxy opened below turns it false until the proxy is
    // cancelled and destroyed.
    assertEquals(true, call("isMainWindowActive"));

    installPlayServices();
    call("authenticateGoogle");
    ActivityController<? extends Activity> proxy = openProxy();
    assertEquals(false, call("isMainWindowActive"));

    chooser(proxy, null);
    assertEquals(true, call("isMainWindowActive"));
  }

  @Test
  public void sourceProviderGivesTheModulesAssetAlsoUnderTheAlias() throws Exception {
    // The provider class sits in the module's package: "com.valvara.oauth2.Oauth2Module" gives
    // com.valvara.oauth2.CommonJsSourceProvider.
    KrollSourceCodeProvider provider = (KrollSourceCodeProvider) Class.forName(
        moduleClass.substring(0, moduleClass.lastIndexOf('.')) + ".CommonJsSourceProvider")
        .getConstructor().newInstance();
    String asset;
    // The module's script is at Resources/<id>/<id>.js, for example
    // Resources/com.valvara/com.valvara.js; try-with-resources closes the stream even if reading
    // fails.
    try (InputStream in = app.getAssets().open("Resources/" + moduleId + "/" + moduleId + ".js")) {
      asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    assertEquals(asset, provider.getSourceCode());
    // ${moduleid} is literal text in Java, so the provider must accept that exact placeholder
    // prefix followed by the id.
    assertEquals(asset, provider.getSourceCode("${moduleid}/" + moduleId));
  }
}
