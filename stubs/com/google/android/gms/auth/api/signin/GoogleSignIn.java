// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth): the account picker is answered
// by whoever receives the sign-in intent (under Robolectric, a test's result intent).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The picker cancelled or closed without an account. */
    static final int SIGN_IN_CANCELLED = 12501;

    private static Context context;

    private GoogleSignIn() {
    }

    /** The account of the last completed sign-in, kept in the stand-in's own prefs; null before. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString("account", null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient(context);
    }

    /**
     * The picker's answer: an account name under AccountManager.KEY_ACCOUNT_NAME signs in and is
     * remembered; anything else (no data, no name) fails as cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        if (context != null) {
            prefs(context).edit().putString("account", name).commit();
        }
        return Tasks.forResult(new GoogleSignInAccount(name));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in_standin", Context.MODE_PRIVATE);
    }
}
