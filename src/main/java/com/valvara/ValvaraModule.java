/*
 * Titanium module that gives script code a platform name, a foreground check, credential storage
 * in a private preferences file, and Google sign-in, sign-out and revoke. authenticateGoogle and
 * silentAuthenticateGoogle go through connect, which launches the nested ProxyActivity. That
 * activity runs the Google flow and reports back by firing googleAuthComplete or googleAuthError
 * on the module through the static self reference. The static intentInProgress flag allows one
 * proxy at a time, and only the proxy clears it. A screen on/off receiver, registered on the first
 * onPause, feeds appIsForeground, and ResumeApplicationActivity relays an incoming URL as an
 * androidBrowseTo event.
 */
package com.valvara;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.util.TiActivityResultHandler;
import org.appcelerator.titanium.util.TiActivitySupport;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the com.valvara module. It is also the connection-failure listener for
 * ProxyActivity's GoogleApiClient, and the result handler for the proxy activity that connect and
 * disconnect launch.
 */
@Kroll.module(name = "Valvara", id = "com.valvara")
public class ValvaraModule extends KrollModule
        implements GoogleApiClient.OnConnectionFailedListener, TiActivityResultHandler {

    /**
     * Every message from both log helpers goes out under this tag.
     */
    public static final String LCAT_TI_ANDROID = "TiAndroidNative";
    /**
     * Codes sent to googleAuthError listeners. NO_PLAY_STORE_ERROR is sent when Play services are
     * unavailable, TOKEN_REQUEST_FAILED when reading the ID token throws, and
     * ACCOUNT_SELECTION_CANCELLED when the sign-in screen is cancelled or returns no account.
     */
    private static int NO_PLAY_STORE_ERROR = -1;
    private static int TOKEN_REQUEST_FAILED = -3;
    private static int ACCOUNT_SELECTION_CANCELLED = 13;
    /**
     * Passed to requestIdToken in ProxyActivity, so issued ID tokens are for this client ID.
     */
    private static String clientID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    private static String scope = "audience:server:client_id:" + clientID;
    /**
     * Set by connect and disconnect just before launching ProxyActivity, and cleared by
     * ProxyActivity when it finishes. A request made while it is true is logged and dropped, not
     * queued.
     */
    private static boolean intentInProgress;
    private static Intent googleSignInCompleteIntent = null;
    /**
     * Static so the static nested activities can fire events on the live module. Their null checks
     * cover the time after onDestroy clears it.
     */
    private static ValvaraModule self = null; //reference to ourself, used in static callback methods
    private volatile boolean isSilent = false; //whether we are doing silent auth or not
    //screen state, kept up to date by the screen on/off receiver
    private static volatile boolean screenOn = true;
    /**
     * Null until the first onPause registers it. The non-null check at registration keeps it to
     * one receiver per module instance.
     */
    private BroadcastReceiver onOffReceiver;

    /**
     * Gates both log helpers. While true, all module logging goes out at error level.
     */
    private static boolean showLogs = true;

    public ValvaraModule() {
        super();
        // Publishes this instance to the static reference as soon as Titanium builds the module.
        self = this;
    }

    @Kroll.onAppCreate
    public static void onAppCreate(TiApplication app) {
        log("onAppCreate");
    }

    @Override
    public void onStart(Activity activity) {
        log(" onStart");
        // Each lifecycle callback points self at this instance again, so the nested activities
        // always reach the instance receiving callbacks.
        self = this;
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        log("onStop");
        self = this;
        super.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        log("onPause");
        self = this;
        // Registration first happens here, so screenOn keeps its initial true until the app has
        // paused once. Later pauses return early inside the method.
        registerScreenOnOffBroadcastReceiver();
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        log("onResume");
        self = this;
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Clearing self first makes later ProxyActivity and ResumeApplicationActivity
            // callbacks skip their events.
            self = null;
            // If unregistering throws, the remaining statements in the block are skipped and the
            // error is only logged.
            TiApplication.getInstance().unregisterReceiver(onOffReceiver);
            onOffReceiver = null;
            super.onDestroy(activity);
        } catch (Throwable t) {
            log("an error occured un registering onOffReceiver", t);
        }
    }

    @Kroll.method
    public String deviceName() {
        log("deviceName");
        // Always returns the fixed string "android".
        return "android";
    }

    /**
     * Exposed both as a method and as a read-only property. A screen-off state returns false at
     * once, with no process scan.
     */
    @Kroll.method
    @Kroll.getProperty
    public boolean appIsForeground() {
        //method to determine if the app is in the foreground (visible)
        if (!screenOn) {
            return false;
        }
        Context context = TiApplication.getInstance().getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This lists running processes, and only one whose name equals this package and whose
        // importance is IMPORTANCE_FOREGROUND counts. For example, the app's process at
        // IMPORTANCE_VISIBLE gives false.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Kroll.method
    public void setCredentials(String username, String password) {
        // storeKeyValues clears the whole preference file first, so afterwards only these two keys
        // exist.
        storeKeyValues("username", username, "password", password);
    }

    @Kroll.method
    public HashMap getCredentials() {
        // Always returns a map with both keys; a key never stored maps to null.
        return getKeyValues("username", "password");
    }

    /**
     * Fires the googleAuthComplete event with the given auth code
     */
    private void handleGoogleAuthComplete(String authCodeString) {
        // With no listener registered, the token is dropped, not held for later.
        if (hasListeners("googleAuthComplete")) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("code", authCodeString);
            log("handleGoogleAuthComplete Sending googleAuthComplete event with new token");
            fireEvent("googleAuthComplete", event);
        }
    }

    /**
     * Fires the googleAuthError event with the given status code
     */
    private void handleGoogleAuthError(int statusCode) {
        // Reached from the authenticate methods and from ProxyActivity through self; the code is
        // one of the error constants above. With no listener, nothing is sent.
        if (hasListeners("googleAuthError")) {
            Map<String, Integer> event = new HashMap<String, Integer>();
            event.put("code", statusCode);
            log("handleGoogleAuthError Sending googleAuthError event");
            fireEvent("googleAuthError", event);
        }
    }


    /**
     * Returns whether the current activity is a Titanium activity
     */
    public boolean isMainWindowActive() {
        // Returns false when no activity is current, and false while a plain activity such as
        // ProxyActivity is on top.
        Activity activity = TiApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            return activity instanceof org.appcelerator.titanium.TiActivity;
        }
        return false;
    }

    /**
     * Connects to google api
     */
    private void connect() {
        try {
            log("connect(): intentInProgress=" + intentInProgress);
            // Only ProxyActivity clears the flag, so a sign-in requested while a sign-out proxy
            // runs is ignored.
            if (!intentInProgress) {
                Activity currentActivity = TiApplication.getInstance().getCurrentActivity();
                // The current activity must implement TiActivitySupport; a null or other activity
                // throws into the catch and is only logged. Because this comes before the flag is
                // set, such a failure leaves intentInProgress false. The unique code routes the
                // proxy's result back to onResult or onError here.
                int resultCode = ((TiActivitySupport) currentActivity).getUniqueResultCode();
                intentInProgress = true;
                log("connect() creating and lauching event");
                Intent intent = new Intent(currentActivity, ProxyActivity.class);
                intent.putExtra("type", "connect");
                // ProxyActivity reads type to pick the sign-in or sign-out path, and reads
                // isSilent from these extras.
                intent.putExtra("isSilent", isSilent);
                ((TiActivitySupport) currentActivity).launchActivityForResult(intent, resultCode, this);
            }
        } catch (Throwable e) {
            log("connect error", e);
        }
    }

    /**
     * Signs out or revokes the google account, depending on the disconnect type
     */
    private void disconnect(DisconnectType disconnectType) {
        try {
            log("disconnect(): intentInProgress=" + intentInProgress);
            if (!intentInProgress) {
                Activity currentActivity = TiApplication.getInstance().getCurrentActivity();
                int resultCode = ((TiActivitySupport) currentActivity).getUniqueResultCode();
                intentInProgress = true;
                log("disconnect() creating and lauching event");
                Intent intent = new Intent(currentActivity, ProxyActivity.class);
                intent.putExtra("type", "disconnect");
                // Disconnects always mark the intent as silent.
                intent.putExtra("isSilent", true);
                // The enum travels as a Serializable extra, and ProxyActivity.onCreate reads it
                // back with getSerializable.
                intent.putExtra("disconnectType", disconnectType);
                ((TiActivitySupport) currentActivity).launchActivityForResult(intent, resultCode, this);
            }
        } catch (Throwable e) {
            log("disconnect error", e);
        }
    }

    /**
     * Logon to google silently
     */
    @Kroll.method
    public void silentAuthenticateGoogle() {
        log("silentAuthenticateGoogle");
        // When Play services are unavailable, checkGooglePlayServicesAvailable may show a recovery
        // dialog, and the error event fires either way.
        if (checkGooglePlayServicesAvailable()) {
            // Set before connect, which copies it into the launch intent.
            isSilent = true;
            connect();
        } else {
            handleGoogleAuthError(NO_PLAY_STORE_ERROR);
        }
    }

    /**
     * Logon to google
     */
    @Kroll.method
    public void authenticateGoogle() {
        log("authenticateGoogle");
        if (checkGooglePlayServicesAvailable()) {
            // Cleared so an earlier silent call does not carry over into this request.
            isSilent = false;
            connect();
        } else {
            handleGoogleAuthError(NO_PLAY_STORE_ERROR);
        }
    }


    /**
     * Revoke access for default account, app will be asked to reapprove
     */
    @Kroll.method
    public void disconnectGoogle() {
        log("disconnectGoogle");
        // With RevokeAccount, ProxyActivity.disconnect signs out and then revokes access;
        // logoutGoogle's ClearAccount only signs out.
        disconnect(DisconnectType.RevokeAccount);
    }

    /**
     * Logout google
     */
    @Kroll.method
    public void logoutGoogle() {
        log("logoutGoogle");
        disconnect(DisconnectType.ClearAccount);
    }

    /**
     * Called when we fail to connect - we don't have enough info to resolve this so
     * we'll log what happened
     *
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called through enableAutoManage in ProxyActivity. It only logs, so no googleAuthError
        // event follows a connection failure.
        log("onConnectionFailed: " + connectionResult);
    }

    @Override
    public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Events were already fired by ProxyActivity before it finished, so this only logs.
        log("onResult");
    }

    @Override
    public void onError(Activity activity, int requestCode, Exception e) {
        // Launch failures reported by Titanium are only logged, and no error event is sent to
        // listeners.
        log("--onError--", e);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Logging methods
     */
    private static void log(String message) {
        if (showLogs) {
            // Even routine messages use Log.e, so they show at error level.
            Log.e(LCAT_TI_ANDROID, message);
        }
    }

    private static void log(String message, Throwable t) {
        if (showLogs) {
            Log.e(LCAT_TI_ANDROID, message, t);
        }
    }

    /**
     * Takes alternating key/value arguments: ("username", "a", "password", "b") stores two
     * entries. clear() runs first, so keys not passed are erased. An odd count throws before
     * commit, so nothing is written.
     */
    private void storeKeyValues(String... args) {
        SharedPreferences preferences = TiApplication.getInstance().getApplicationContext()
                .getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        for (int i = 0; i < args.length; i += 2) {
            editor.putString(args[i], args[i + 1]);
        }
        // commit writes synchronously, so a following getKeyValues sees the new values.
        editor.commit();
    }

    private String getKeyValue(String key) {
        HashMap map = getKeyValues(key);
        return (String) map.get(key);
    }

    private int getKeyValueAsInt(String key, int defaultValue) {
        int value = defaultValue;
        HashMap map = getKeyValues(key);
        String storedValue = (String) map.get(key);
        try {
            value = Integer.parseInt(storedValue);
        } catch (Exception e) {
            //do nothing
        }
        return value;
    }

    /**
     * Reads each named key from the same "userdetails" file that storeKeyValues writes. A missing
     * key is still put with a null value, so the map has one entry per distinct argument.
     */
    private HashMap getKeyValues(String... args) {
        HashMap map = new HashMap();
        SharedPreferences preferences = TiApplication.getInstance().getApplicationContext()
                .getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        for (int i = 0; i < args.length; i++) {
            String returnValue = preferences.getString(args[i], null);
            map.put(args[i], returnValue);
        }
        return map;
    }

    /**
     * Returns whether we can get google services
     *
     * @return
     */
    private boolean checkGooglePlayServicesAvailable() {
        // SUCCESS means services are usable now. Any other code returns false, after a dialog when
        // the code is user-recoverable and without one otherwise.
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(TiApplication.getInstance().getApplicationContext());
        if (code == ConnectionResult.SUCCESS) {
            log("checkGooglePlayServicesAvailable returning true");
            return true;
        }
        if (GooglePlayServicesUtil.isUserRecoverableError(code)) {
            // The dialog is shown over the current activity with request code 1. The method
            // returns false at once, without waiting for the user's choice, and cancelling only
            // logs.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code, TiApplication.getInstance().getCurrentActivity(), 1, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    log("dismissed with cancel");
                }
            });
            log("checkGooglePlayServicesAvailable showing error dialog");
            errorDialog.show();
        }
        log("checkGooglePlayServicesAvailable returning false");
        return false;
    }

    /**
     * Register to get screen off /screen on events
     */
    private void registerScreenOnOffBroadcastReceiver() {
        //already registered, don't register a second receiver
        if (onOffReceiver != null) {
            return;
        }
        // The receiver only updates the static screenOn flag and ignores other actions. Android
        // delivers screen on/off broadcasts only to receivers registered in code, as this one is,
        // on the application instance.
        onOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    screenOn = true;
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    screenOn = false;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        TiApplication.getInstance().registerReceiver(onOffReceiver, filter);
    }

    /**
     * JSON helpers, converts a JSONObject into a map (empty for JSONObject.NULL)
     */
    private static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        HashMap retMap = new HashMap();
        if (json != JSONObject.NULL) {
            return toMap(json);
        }
        return retMap;
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * DISCONNECT TYPES **
     */
    private enum DisconnectType {
        /**
         * Read by ProxyActivity.disconnect: ClearAccount only signs out, while RevokeAccount signs
         * out and then revokes access.
         */
        ClearAccount,
        RevokeAccount
    }

    /**
     * PROXY ACTIVITY **
     */

    /**
     * Runs the google sign in, sign out and revoke flows
     */
    public static class ProxyActivity extends FragmentActivity {

        /**
         * Request codes that onActivityResult uses to tell a sign-in result from a disconnect
         * result.
         */
        private static final int RC_GET_TOKEN = 9002;
        private static final int RC_DISCONNECT = 9003;
        /**
         * Built in onCreate and auto-managed against this activity, so it connects and disconnects
         * with the activity's start and stop.
         */
        private GoogleApiClient googleApiClient;
        private String requestType = null;
        private boolean isSilent = false;
        private DisconnectType disconnectType = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            log("--ProxyActivity: onCreate");
            // An intent without extras throws here, before the client is built.
            requestType = getIntent().getExtras().getString("type");
            if (getIntent().hasExtra("isSilent")) {
                isSilent = getIntent().getExtras().getBoolean("isSilent");
            }
            // Only disconnect intents carry this extra, so it stays null for connect requests.
            if (getIntent().hasExtra("disconnectType")) {
                disconnectType = (DisconnectType) getIntent().getExtras().getSerializable("disconnectType");
            }
            try {
                // A failure is only logged and leaves googleApiClient null.
                createGoogleApiClient();
            } catch (Throwable t) {
                log("OnCreate error", t);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Try to sign in the user
            OptionalPendingResult<GoogleSignInResult> pr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            if (pr.isDone()) {
                log("Got cached sign-in");
                handleSilentSignInResult(pr.get());
            } else {
                log("No cached sign-in, setting callback");
                pr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(GoogleSignInResult googleSignInResult) {
                        handleSilentSignInResult(googleSignInResult);
                    }
                });
            }
        }

        /**
         * Four outcomes. Success with connect sends the token. Success with disconnect signs out.
         * Failure with disconnect has nothing to undo. Failure with connect opens the interactive
         * account picker. The first three clear intentInProgress and finish at once; the last
         * leaves both to onActivityResult.
         */
        private void handleSilentSignInResult(GoogleSignInResult result) {
            if (result.isSuccess()) {
                log("silent signin result success");
                if (requestType.equalsIgnoreCase("connect")) {
                    finishGoogleAuth(result);
                    intentInProgress = false;
                    finish();
                } else {
                    disconnect();
                    intentInProgress = false;
                    finish();
                }
            } else if (!requestType.equalsIgnoreCase("connect")) {
                log("silent signin result fail, nothing to sign out");
                intentInProgress = false;
                finish();
            } else {
                log("silent signin result fail, prompt");
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The picker's result returns through onActivityResult under RC_GET_TOKEN.
                startActivityForResult(signInIntent, RC_GET_TOKEN);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            log("onActivityResult called on ProxyActivity " + resultCode);
            super.onActivityResult(requestCode, resultCode, data);
            try {
                // Under RC_GET_TOKEN, an OK result without an account and a cancelled picker both
                // send ACCOUNT_SELECTION_CANCELLED. Other result codes send no event.
                if (requestCode == RC_GET_TOKEN) {
                    if (resultCode == RESULT_OK) {
                        log("onActivityResult RESULT_OK getting token");
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        if (result.isSuccess()) {
                            finishGoogleAuth(result);
                        } else {
                            log("onActivityResult result unsuccessful, cancelling");
                            if (self != null) {
                                self.handleGoogleAuthError(ACCOUNT_SELECTION_CANCELLED);
                            }
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        log("onActivityResult RESULT_CANCELED, cancelling");
                        if (self != null) {
                            self.handleGoogleAuthError(ACCOUNT_SELECTION_CANCELLED);
                        }
                    }
                } else if (requestCode == RC_DISCONNECT) {
                    if (resultCode == RESULT_OK) {
                        log("onActivityResult RESULT_OK disconnecting");
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        if (result.isSuccess())
                            disconnect();
                    }
                }
                // Runs after either request code, so the module accepts new requests once this
                // proxy's result is handled.
                intentInProgress = false;
                log("onActivityResult setting result and finishing ProxyActivity");
                // Passes the picker's result code on as this activity's result, which Titanium
                // delivers to ValvaraModule.onResult.
                setResult(resultCode);
            } catch (Throwable t) {
                log("onActivityResult error", t);
            }
            // Kept outside the try, so the activity closes even when result handling throws.
            finish();
        }

        private void createGoogleApiClient() {
            // The client needs the application's context. Throwing here is caught and logged by
            // onCreate.
            if (TiApplication.getInstance() == null) {
                throw new IllegalStateException("Module is not initialized application context is not set");
            }
            // requestIdToken makes the signed-in account carry an ID token for clientID, which
            // finishGoogleAuth reads. requestEmail adds the account's email.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientID)
                    .requestEmail()
                    .build();
            // enableAutoManage ties the client's connection to this activity's lifecycle and sends
            // unresolved connection failures to the module through self.
            googleApiClient = new GoogleApiClient.Builder(TiApplication.getInstance().getApplicationContext())
                    .enableAutoManage(this, self)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            log("getGoogleApiClient Google Client API initialized");
        }

        /**
         * Sends the account's ID token to googleAuthComplete listeners. If reading it throws, for
         * example on a null account, it signs the user out and sends TOKEN_REQUEST_FAILED instead.
         */
        private void finishGoogleAuth(GoogleSignInResult result) {
            try {
                GoogleSignInAccount acct = result.getSignInAccount();
                // Listeners receive the ID token under the "code" key.
                String authCode = acct.getIdToken();
                log("ID Token received");
                if (self != null) {
                    self.handleGoogleAuthComplete(authCode);
                }
                log("api client connected: " + googleApiClient + (googleApiClient != null ? "," + googleApiClient.isConnected() : ""));
            } catch (Exception e) {
                log("onConnected an error occurred getting token", e);
                disconnect(); //force this user to connect again
                if (self != null) {
                    try {
                        // The inner catch keeps a failure while sending the error event from
                        // escaping into the caller's finish sequence.
                        self.handleGoogleAuthError(TOKEN_REQUEST_FAILED);
                    } catch (Exception ex) {
                        //swallow
                    }
                }
            }
        }

        /**
         * Signs out the account, and revokes access too for RevokeAccount
         */
        private void disconnect() {
            // Acts only on a connected client; a null or unconnected client just logs.
            log("disconnect: type=" + disconnectType + ", connected: " + googleApiClient + (googleApiClient != null ? "," + googleApiClient.isConnected() : "N/A"));
            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    //always sign out first
                    log("disconnect signing out account");
                    // Sign-out is issued first and revocation second. Both run asynchronously, and
                    // their callbacks only log.
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    log("disconnect signout complete");
                                }
                            });
                    // A null disconnectType never revokes.
                    if (disconnectType == DisconnectType.RevokeAccount) {
                        log("disconnect revoking account");
                        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(
                                new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status status) {
                                        log("disconnect revoking default account complete");
                                    }
                                });
                    }
                } else {
                    log("disconnect skipped: " + googleApiClient.isConnected());
                }
            }
        }
    }

    @Kroll.method
    public void moveMedaFileToDocuments(String url) {

    }

    @Kroll.method
    public void removeMediaFile(String url) {

    }

    /**
     * RESUME APPLICATION ACTIVITY **
     */

    /*
    Reopens the main ValvaraProActivity with this activity's data and passes the url on
    to androidBrowseTo listeners
     */
    public static class ResumeApplicationActivity extends Activity {

        /**
         * Trampoline activity: it relaunches the fixed main launcher activity with this intent's
         * data URI, then sends the URI string to androidBrowseTo listeners on the live module, and
         * closes without showing anything.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.bravirio.tadpolespro",
                    "com.bravirio.tadpolespro.ValvaraProActivity"));
            // NEW_TASK is set on the launch intent, together with MAIN and LAUNCHER.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Copies the incoming URI so the relaunched activity receives the same link.
            intent.setData(this.getIntent().getData());

            log("ResumeApplicationActivity resuming ValvaraProActivity");
            startActivity(intent);

            // The event goes out only while a module instance exists and has listeners. Otherwise
            // the URL is dropped after the relaunch.
            if (self != null) {
                Map<String, String> event = new HashMap<String, String>();
                String url = this.getIntent().getDataString();
                event.put("url", url);
                log("Checking androidBrowseTo listeners for url " + url);
                if (self != null && self.hasListeners("androidBrowseTo")) {
                    log("Sending androidBrowseTo event with new url " + url);
                    self.fireEvent("androidBrowseTo", event);
                }
            }
            // Finishes right away so this activity does not stay on the back stack.
            finish();
        }
    }


}
