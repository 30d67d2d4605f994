/* Stand-in of Google Play services sign-in, which needs the Play services app and Google's servers: only what this app calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Keeps the signed-in account in the app's storage, as the Play services app keeps it on the
 * device. Google's account chooser is an activity for ACTION_SIGN_IN that answers with the picked
 * account's email and ID token in EXTRA_EMAIL and EXTRA_ID_TOKEN.
 */
public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "idToken";
    private static final String STORE = "com.google.android.gms.signin";

    // the client that opened the account chooser, whose app the chooser answers
    private GoogleApiClient chooserClient;

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences store = store(client);
        // Reads the stored account at once and carries only its ID token, whereas Play services'
        // silentSignIn may return a result that is still pending.
        GoogleSignInAccount account = store.contains(EXTRA_EMAIL)
                ? new GoogleSignInAccount(store.getString(EXTRA_ID_TOKEN, null))
                : null;
        return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(account));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        chooserClient = client;
        return new Intent(ACTION_SIGN_IN);
    }

    /** The chooser's answer; its account becomes the signed-in one. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_EMAIL)) {
            return new GoogleSignInResult(null);
        }
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        store(chooserClient).edit()
                .putString(EXTRA_EMAIL, data.getStringExtra(EXTRA_EMAIL))
                .putString(EXTRA_ID_TOKEN, idToken)
                .commit();
        return new GoogleSignInResult(new GoogleSignInAccount(idToken));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        store(client).edit().clear().commit();
        return new OptionalPendingResult<Status>(new Status());
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        // Only clears the stored account, as signOut does; Play services' revokeAccess also
        // withdraws the access the user granted the app.
        return signOut(client);
    }

    private static SharedPreferences store(GoogleApiClient client) {
        return client.getContext().getSharedPreferences(STORE, 0);
    }
}
