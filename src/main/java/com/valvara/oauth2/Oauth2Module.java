/*
 * Exposes Google sign-in to Titanium JavaScript. authenticateGoogle and silentAuthenticateGoogle
 * first check Play services, then launch ProxyActivity. ProxyActivity builds a GoogleApiClient,
 * tries a cached silent sign-in, falls back to the Google sign-in screen, and reports the ID token
 * or an error code back as module events. logoutGoogle and disconnectGoogle launch the same
 * activity to sign out, or to sign out and revoke access. A static flag allows only one such
 * activity at a time, and the nested activities reach the module only through the static self
 * reference. The module also stores credentials in shared preferences, tracks the screen state for
 * appIsForeground, and relays incoming URLs as androidBrowseTo events.
 */
package com.valvara.oauth2;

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
import org.appcelerator.titanium.TiActivity;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.util.TiActivityResultHandler;
import org.appcelerator.titanium.util.TiActivitySupport;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This module interacts with native google oauth2 token api
 *
 * Events fired on the module:
 * googleAuthComplete, googleAuthError, androidBrowseTo
 *
 * listeners should allow single argument as type function
 */
@Kroll.module(name = "Oauth2", id = "com.valvara.oauth2")
public class Oauth2Module extends KrollModule 
  implements GoogleApiClient.OnConnectionFailedListener,
  TiActivityResultHandler
{
    // Standard Debugging variables
    public static final String LCAT_TI_ANDROID  = "TiAndroidNative";

    /**
     * These are sent as the "code" field of googleAuthError. The first is sent when Play services
     * are unavailable, the second when reading the token fails, and the third when sign-in is
     * cancelled or comes back unsuccessful.
     */
    private static int NO_PLAY_STORE_ERROR = -1;
    private static int TOKEN_REQUEST_FAILED = -3;
    private static int ACCOUNT_SELECTION_CANCELLED = 13;

    /**
     * Passed to ProxyActivity as a serializable extra. With RevokeAccount its disconnect also
     * calls revokeAccess after signOut; with ClearAccount it only signs out.
     */
    private enum DisconnectType {
      ClearAccount,
      RevokeAccount
    }
    
    /**
     * Handed to GoogleSignInOptions.requestIdToken, so the ID token ProxyActivity returns is
     * requested for this client ID.
     */
    private static String clientID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    private static String scope = "audience:server:client_id:" + clientID;
    /**
     * Static, so it is shared by every module instance and by ProxyActivity. It is set to true
     * just before a ProxyActivity launch and reset to false on each path where ProxyActivity
     * completes. While it is true, connect and disconnect return without doing anything.
     */
    private static boolean intentInProgress = false;
    
    /**
     * Callers set this just before connect, which copies it into the launch intent as the
     * "isSilent" extra.
     */
    private volatile boolean isSilent = false;   
    private static Intent googleSignInCompleteIntent = null;
    
    /**
     * This is the only path the nested activities have to the module. onDestroy sets it to null,
     * so every use from those activities checks for null first.
     */
    private static Oauth2Module self = null;
    
    // screenOn is flag to indicate if the screen is on.
    // since when the app is foreground, the screen is always on, we can use the
    // screen on/off event to judge if an app is foreground. 
    private static volatile boolean screenOn = true;
    
    /**
     * Gates both log overloads. While it is true, every message is written at error level,
     * including routine lifecycle messages.
     */
    private static boolean showLogs = true;

    public Oauth2Module(){
      super();
      // Assigning self here makes the module reachable by the nested activities before any
      // lifecycle callback has run.
      self = this;
    }
    
    @Kroll.onAppCreate
    public static void onAppCreate(TiApplication app) {
      log("--onAppCreate--");
    }
    
    @Override
    public void onStart(Activity activity){
      log("--onStart--");
      // Each lifecycle callback reassigns self, which restores it if onDestroy had cleared it
      // earlier.
      self = this;
      super.onStart(activity);
    }
    
    @Override
    public void onStop(Activity activity){
      log("--onStop--");
      self = this;
      super.onStop(activity);
    }
    
    @Override
    public void onPause(Activity activity){
      log("--onPause--");
      self = this;
      // The screen receiver is only registered on a pause, so screenOn keeps its initial true
      // until then. Later pauses return early because the receiver already exists.
      registerScreenOnOffBroadcastReceiver();
      super.onPause(activity);
    }
    
    @Override
    public void onResume(Activity activity)
    {
      log("--onResume--");
      self = this;
      super.onResume(activity);
    }

    private BroadcastReceiver onOffReceiver;
    @Override
    public void onDestroy(Activity activity){
      // All steps share one try. If unregistering throws, onOffReceiver is not cleared and
      // super.onDestroy is not reached, and the catch only logs the error.
      try {
        log("--onDestroy clearing module state--", new Throwable());
        self = null;
        TiApplication.getInstance().unregisterReceiver(onOffReceiver);
        onOffReceiver = null;
        super.onDestroy(activity);
      } catch(Throwable t){
        log("an error occured un registering onOffReceiver", t);
      }
    }
    
    @Kroll.method
    public String deviceName()
    {
        log("deviceName");
        return "android";
    }
    
    @Kroll.getProperty(name="appIsForeground")
    public boolean appIsForeground()
    {
      // screenOn becomes false only after a SCREEN_OFF broadcast has arrived. In that case the
      // method answers false without querying the running processes.
      if(!screenOn)
          return false;
      
      Context context = TiApplication.getInstance().getApplicationContext();
      ActivityManager am 			= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);            
      List<ActivityManager.RunningAppProcessInfo> appProcesses 	= am.getRunningAppProcesses();
      // getRunningAppProcesses can return null, and that case is treated as not foreground.
      if(appProcesses == null)
        return false;
      
      String pkgName              	= context.getPackageName();
      // The result is true only for a process whose name equals the package name exactly and that
      // is at IMPORTANCE_FOREGROUND. A secondary process such as "package:remote" never matches.
      for(ActivityManager.RunningAppProcessInfo info : appProcesses)
      {
        if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(pkgName))
        {
          return true;
        }
      }

      return false;
    }

    @Kroll.method
    public void moveMedaFileToDocuments(String filename){
      //not relevant on android
    }

    @Kroll.method
    public void removeMediaFile(String filename){
      //not relevant on android
    }

    @Kroll.method
    public void setCredentials(String username,String password){
      // The two values are written as key/value pairs through storeKeyValues. That method clears
      // the whole "userdetails" file first, so only these two keys remain afterwards.
      storeKeyValues("username",username,"password",password);
    }
    
    @Kroll.method
    public HashMap getCredentials(){
      // Both keys are always present in the returned map, and a key maps to null if it was never
      // stored.
      return getKeyValues("username","password");
    }

    private void handleGoogleAuthComplete(final String code){
      // With no googleAuthComplete listener registered, the token is dropped rather than kept for
      // later.
      if(hasListeners("googleAuthComplete")){
        Map<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("code", code);
        log("handleGoogleAuthComplete Sending googleAuthComplete event with new token");
        fireEvent("googleAuthComplete", eventData);
      }
    }
    
    private void handleGoogleAuthError(int code){
      // As with the success event, the error code is discarded when no googleAuthError listener
      // exists.
      if(hasListeners("googleAuthError")){
        Map<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("code", code);
        log("handleGoogleAuthError Sending googleAuthError event");
        fireEvent("googleAuthError", eventData);
      }
    }

    public boolean isMainWindowActive(){
      TiApplication app = TiApplication.getInstance();
      Activity currentActivity = app.getCurrentActivity();
      // ProxyActivity and ResumeApplicationActivity are not TiActivity subclasses, so this returns
      // false while either of them is in front.
      return currentActivity != null && currentActivity instanceof TiActivity; 
    }

    /**
     * Starts a connection attempt
     */
    private void connect() {
      try {
        log("connect(): intentInProgress=" + intentInProgress);
        // While another flow is running, the call returns without firing any event, so the caller
        // receives neither googleAuthComplete nor googleAuthError for this request.
        if (!intentInProgress) {
          final Activity activity = TiApplication.getInstance().getCurrentActivity();
          // If the current activity is null or not a TiActivitySupport, this cast or the next call
          // throws before intentInProgress is set, and the catch only logs it.
          final TiActivitySupport activitySupport = (TiActivitySupport) activity;
          // A fresh request code for each launch lets the hosting Titanium activity route the
          // result to this module's onResult.
          final int resultCode = activitySupport.getUniqueResultCode();
          intentInProgress = true;
          log("connect() creating and lauching event");
          Intent intent = new Intent(activity, ProxyActivity.class);
          intent.putExtra("type", "connect");
          intent.putExtra("isSilent", isSilent);
          // ProxyActivity reads "type" to choose between sign-in and sign-out. The module is
          // registered as the result handler, but its onResult only logs.
          activitySupport.launchActivityForResult(intent, resultCode, this);
        }
      } catch (Throwable t) {
        log("connect error", t);
      }
    }
    
    /**
     * Disconnect account
     */
    private void disconnect(final DisconnectType type) {
      try {
        log("disconnect(): intentInProgress=" + intentInProgress);
        if (!intentInProgress) {
          final Activity activity = TiApplication.getInstance().getCurrentActivity();
          final TiActivitySupport activitySupport = (TiActivitySupport) activity;
          final int resultCode = activitySupport.getUniqueResultCode();
          intentInProgress = true;
          log("disconnect() creating and lauching event");
          Intent intent = new Intent(activity, ProxyActivity.class);
          intent.putExtra("type", "disconnect");
          // Disconnect never shows UI: ProxyActivity signs out only when the silent sign-in finds
          // an account, and otherwise just finishes.
          intent.putExtra("isSilent", true); // no ui
          intent.putExtra("disconnectType", type);
          activitySupport.launchActivityForResult(intent, resultCode, this);
        }
      } catch (Throwable t) {
        log("disconnect error", t);
      }
    }

    @Kroll.method
    public void silentAuthenticateGoogle() {      
        log("--silentAuthenticateGoogle--");
        // When Play services are unavailable, isSilent is left unchanged and no activity starts.
        // The caller receives googleAuthError with NO_PLAY_STORE_ERROR instead.
        if(checkGooglePlayServicesAvailable()){
          //try to authenticate silently
          isSilent = true;
          connect();
        } else {
          handleGoogleAuthError(NO_PLAY_STORE_ERROR);
        }
    }

    @Kroll.method
    public void authenticateGoogle() {      
        log("--authenticateGoogle--");
        if(checkGooglePlayServicesAvailable()){
          //try to authenticate
          isSilent = false;
          connect();
        } else {
          handleGoogleAuthError(NO_PLAY_STORE_ERROR);
        }
    }
    
    @Kroll.method
    public void disconnectGoogle() {      
        log("--disconnectGoogle--");
        // RevokeAccount makes ProxyActivity call revokeAccess after signOut. logoutGoogle differs
        // from this method only by passing ClearAccount.
        disconnect(DisconnectType.RevokeAccount);
    }
    
    @Kroll.method
    public void logoutGoogle() {      
        log("--logoutGoogle--");
        disconnect(DisconnectType.ClearAccount);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        log("onConnectionFailed: " + result);
    }

    @Override
    public void onResult(Activity activity, int reqCode, int code, Intent data) {
      log("--onResult--");
    }

    @Override
    public void onError(Activity activity, int reqCode, Exception e) {
      log("--onError--", e);
    }

    private static int getAppVersion(Context context) {
        // Returns the installed versionCode. A NameNotFoundException for the app's own package is
        // rethrown as a RuntimeException.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static void log(String m){
        if(showLogs)
            Log.e(LCAT_TI_ANDROID,m);
    }

    private static void log(String m, Throwable t){
        if(showLogs)
            Log.e(LCAT_TI_ANDROID,m, t);
    }
    
    
    /**
     * Activity that runs the Google sign-in or disconnect flow
     * and reports the outcome back to the module.
     */
		public static class ProxyActivity extends FragmentActivity {
      @Override
      public void onCreate(Bundle savedInstanceState){
        // The "type" extra is read before the try, so an intent without extras throws here. If
        // creating the client throws, the error is only logged and googleApiClient stays null.
        super.onCreate(savedInstanceState);
        log("--ProxyActivity: onCreate");
        this.requestType = getIntent().getExtras().getString("type");
        if (getIntent().hasExtra("isSilent")) {
          this.isSilent = getIntent().getExtras().getBoolean("isSilent");
        }
        if (getIntent().hasExtra("disconnectType")) {
          this.disconnectType = (DisconnectType)getIntent().getExtras().getSerializable("disconnectType");
        }
        try {        
          createGoogleApiClient();
        } catch(Throwable t){
          log("OnCreate error", t);
        }
      }

      @Override
      public void onStart() {
          super.onStart();
          
          // onStart runs after onCreate has built the client. silentSignIn either has a cached
          // result ready at once or delivers it later through the callback, and both paths end in
          // handleSilentSignInResult.
          OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(this.googleApiClient);
          if (pendingResult.isDone()) {
              log("Got cached sign-in");
              GoogleSignInResult result = pendingResult.get();
              handleSilentSignInResult(result);
          } else {
              log("No cached sign-in, setting callback");
              // There's no immediate result ready, wait for the async callback.
              pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                  @Override
                  public void onResult(GoogleSignInResult result) {
                      handleSilentSignInResult(result);
                  }
              });
          }
      }
      
      /**
       * Each combination has its own outcome. Success on a "connect" request sends the token.
       * Success on any other type signs out. Failure on any other type means there is nothing to
       * sign out. Failure on "connect" opens the Google sign-in screen. All but the last outcome
       * clear intentInProgress and finish at once.
       */
      private void handleSilentSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // There's immediate result available.
            log("silent signin result success");
            if (this.requestType.equalsIgnoreCase("connect")) {
              finishGoogleAuth(result);
              intentInProgress = false;
              finish();
            } else {
              disconnect();
              intentInProgress = false;
              finish();
            }
        } else if (!this.requestType.equalsIgnoreCase("connect")) {
            // Signed out already: nothing to sign out.
            log("silent signin result fail, nothing to sign out");
            intentInProgress = false;
            finish();
        } else {
            // There's no cached result.
            log("silent signin result fail, prompt");
            // intentInProgress stays true here. onActivityResult clears it once the sign-in screen
            // returns with RC_GET_TOKEN.
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(this.googleApiClient), RC_GET_TOKEN);
        }
      }
      
      /**
       * These request codes only tell the results apart in onActivityResult.
       */
      private static final int RC_GET_TOKEN = 9002;
      private static final int RC_DISCONNECT = 9003;
      
      private String requestType = null;
      private boolean isSilent = false;
      private DisconnectType disconnectType = null;
      private GoogleApiClient googleApiClient;
      
      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult called on ProxyActivity " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        try {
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
                if (result.isSuccess()) {
                  disconnect();
                }
            }
          }
                  
          // The flag is cleared whatever the request code was. This runs inside the try, so an
          // exception thrown earlier in the block skips it.
          intentInProgress = false;        
          log("onActivityResult setting result and finishing ProxyActivity");
          // The launching Titanium activity hands this result code to the module's onResult.
          setResult(resultCode);
        } catch(Throwable t){
          log("onActivityResult error", t);
        }
        
        // finish() sits outside the try, so the activity closes even when handling the result
        // threw.
        finish();
      }
        
      private void createGoogleApiClient() {
        // The IllegalStateException thrown here is caught and logged by onCreate.
        if (TiApplication.getInstance() == null) {
          throw new IllegalStateException("Module is not initialized application context is not set");
        }
        
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientID)
                .requestEmail()
                .build();
        
        // enableAutoManage ties the client's connection to this activity's start and stop.
        // Connection failures go to the module's onConnectionFailed through self.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(TiApplication.getInstance().getApplicationContext())
                .enableAutoManage(this, self)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        
        googleApiClient = builder.build();
        log("getGoogleApiClient Google Client API initialized");
      }
      
      private void finishGoogleAuth(GoogleSignInResult result) {
        // Any exception while reading the account, such as a null account or one thrown by
        // handleGoogleAuthComplete, leads to disconnect and a TOKEN_REQUEST_FAILED event.
        // Exceptions raised while sending that error event are ignored.
        try
        {
            // Gets the ID token of the signed in account and passes it to the listeners
            GoogleSignInAccount acct = result.getSignInAccount();
            String authCode = acct.getIdToken();
            log("ID Token received");
            if (self != null) {
              self.handleGoogleAuthComplete(authCode);
            }
          
            log("api client connected: " + googleApiClient + (googleApiClient != null ? "," + googleApiClient.isConnected() : ""));

        } 
        catch (Exception e)
        {
            log("onConnected an error occurred getting token", e);
            disconnect();
            
            if (self != null) {
              try {
                self.handleGoogleAuthError(TOKEN_REQUEST_FAILED);
              }
              catch (Exception ee) {
                
              } 
            }
        
        }
    }
      
      /**
       * This does anything only when the client exists and is connected; otherwise it just logs.
       * signOut and revokeAccess run asynchronously, their callbacks only log, and callers finish
       * the activity right after calling this without waiting.
       */
      private void disconnect() {
        log("disconnect: type=" + disconnectType  + ", connected: " + googleApiClient + (googleApiClient != null ? "," + googleApiClient.isConnected() : "N/A"));
        if (googleApiClient != null) {
          if (googleApiClient.isConnected()) {
         
            log("disconnect signing out account");
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                      log("disconnect signout complete");
                    }                    
                  }
            );
            
            // disconnectType is null for "connect" requests, so the sign-out on finishGoogleAuth's
            // error path never revokes access.
            if (this.disconnectType == DisconnectType.RevokeAccount) {
              log("disconnect revoking account");
              Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                  @Override
                  public void onResult(Status status) {
                    log("disconnect revoking default account complete");
                  }
                });
            }
          } 
          else {
            log("disconnect skipped: " + googleApiClient.isConnected());
          }
        }
      }
   }
    
    /**
     * The arguments are alternating keys and values. clear() removes every existing key in
     * "userdetails", so each call replaces the whole stored set. An odd count makes keyValues[i+1]
     * run past the end and throw before commit, so nothing is written. commit writes
     * synchronously.
     */
    private void storeKeyValues(String... keyValues) {
      Context ctx = TiApplication.getInstance().getApplicationContext();
      SharedPreferences prefs = ctx.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.clear();
      
      for (int i = 0; i < keyValues.length; i = i + 2) {
        editor.putString(keyValues[i], keyValues[i+1]);
      }
      
      editor.commit();
    }
    
    private String getKeyValue(String keyName)  {
      HashMap rval = getKeyValues(keyName);
      return (String)rval.get(keyName);
    }
    
    /**
     * Returns defVal when the key is missing, because parseInt(null) throws, or when the stored
     * text is not an integer. For example, "42" gives 42 and "4x" gives defVal.
     */
    private int getKeyValueAsInt(String keyName, int defVal) {
      HashMap rval = getKeyValues(keyName);
      String rvalString = (String)rval.get(keyName);
      
      try {
        defVal = Integer.parseInt(rvalString);
      } catch (Exception e) {
      
      }
      
      return defVal;
    }
    
    /**
     * Every requested key appears in the result, mapped to null when nothing is stored under it. A
     * key requested twice ends up as a single entry.
     */
    private HashMap getKeyValues(String... keyValues) {
      HashMap rval = new HashMap();

      Context ctx = TiApplication.getInstance().getApplicationContext();
      SharedPreferences prefs = ctx.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
      
      for (int i = 0; i < keyValues.length; i++) {
        String val = prefs.getString(keyValues[i], null);
        rval.put(keyValues[i], val);
      }
        
      return rval;
    }
    
  
    private boolean checkGooglePlayServicesAvailable() {
        // The status code decides the result. For a user-recoverable code, an error dialog with
        // request code 1 is shown on the current activity. The method returns false either way and
        // does not wait for the user.
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(TiApplication.getInstance().getApplicationContext());

        if (connectionStatusCode != ConnectionResult.SUCCESS) {
            // google play services is missing or update is required
            //  return code could be
            // SUCCESS,
            // SERVICE_MISSING, SERVICE_UPDATING, SERVICE_VERSION_UPDATE_REQUIRED,
            // SERVICE_DISABLED, SERVICE_INVALID.
          
            if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode,
                    TiApplication.getInstance().getCurrentActivity(), 1, new Dialog.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            log("dismissed with cancel");
                        }
                    
                });
                
                log("checkGooglePlayServicesAvailable showing error dialog");
                dialog.show();
            }

            log("checkGooglePlayServicesAvailable returning false");
            return false;
        }
        else {
            log("checkGooglePlayServicesAvailable returning true");
            return true;
        }
    }
  
    /**
     * Register for screen on/off broadcast intent
     * once registered, it will set screenOn to true or false 
     * based on actual broadcast receive you should be careful
     * about the test timing, it might receive the screen on/off event after you test. 
     */
    private void registerScreenOnOffBroadcastReceiver() {
        // This guard makes repeated pauses register only once. onDestroy sets the field to null,
        // so the next pause after that registers again.
        if (onOffReceiver != null) {
          return;
        }

        onOffReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                // Any other action leaves screenOn unchanged, though the filter below only lets
                // these two through.
                String action = intent.getAction();
                if(action.equals(Intent.ACTION_SCREEN_ON)) {
                    screenOn = true;
                }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
                    screenOn = false;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        log("--registering screen on/off receiver");
        // Registered on the application object, which is the same object onDestroy unregisters
        // from.
        TiApplication.getInstance().registerReceiver(onOffReceiver, filter);

    }

    private static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        // The JSONObject.NULL sentinel yields an empty map; any other object is converted by
        // toMap.
        if(json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * toMap and toList call each other, turning nested JSONObjects into HashMaps and JSONArrays
     * into ArrayLists. All other values, including JSONObject.NULL, are kept as they are. For
     * example, {"a":[1,{"b":2}]} becomes a map where a maps to a list holding 1 and a map with
     * b=2.
     */
    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
    
    /**
     * Takes an intent carrying a data URI and starts a fixed launcher activity, named by package
     * and class, in a new task with the same data. It fires androidBrowseTo with the URI string
     * only if the module still exists and has listeners, then finishes itself.
     */
    public static class ResumeApplicationActivity extends Activity {
      @Override
      public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        log("--ResumeAppActivity: onCreate: " + getIntent().getData());
        Intent launchAppIntent = new Intent();
        launchAppIntent.setAction(Intent.ACTION_MAIN);
        launchAppIntent.setComponent(new ComponentName("com.valvara.parent", "com.valvara.parent.ValvaraParentActivity"));
        launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchAppIntent.setData(getIntent().getData());
        log("ResumeApplicationActivity resuming ValvaraParentActivity");
        startActivity(launchAppIntent);
        if(self != null){
          Map<String, Object> eventData = new HashMap<String, Object>();
          // getDataString returns null when the intent has no data. The event is still fired in
          // that case, with a null url.
          String urlString = getIntent().getDataString();
          eventData.put("url", urlString);
          log("Checking androidBrowseTo listeners for url " + urlString);
          if(self != null && self.hasListeners("androidBrowseTo")) {
             log("Sending androidBrowseTo event with new url " + urlString);
             self.fireEvent("androidBrowseTo", eventData);
          }
        }
        
        finish();
      }
    }
}
