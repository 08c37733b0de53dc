/*
 * Sends the player from the game to store pages and web addresses through ACTION_VIEW intents.
 * Each public method builds a primary address, sometimes with a web fallback, and hands them with
 * an optional request code to the private open. That method starts the activity directly when the
 * code is null and for a result otherwise.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

/**
 * Opens store pages and web links.
 */
public abstract class LinkOpener {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID";

    public static String getAppLink(MainActivity activity) {
        return STORE_PAGE + activity.getPackageName();
    }

    /** The store page of this app; the result comes back to onActivityResult with requestCode. */
    public static void openRatePage(Activity activity, Integer requestCode) {
        // The market scheme is tried first and goes to a store app; when none is installed, the
        // https store page is opened instead with the same request code.
        open(activity, "market://details?id=" + activity.getPackageName(), STORE_PAGE + activity.getPackageName(),
                requestCode);
    }

    public static void openAppPage(MainActivity activity, String packageName) {
        open(activity, "market://details?id=" + packageName, STORE_PAGE + packageName, null);
    }

    public static void openLink(MainActivity activity, String url, Integer requestCode) {
        open(activity, url, null, requestCode);
    }

    public static void openMoreApps(MainActivity activity) {
        open(activity, DEVELOPER_PAGE, null, null);
    }

    /** Tries url, then fallbackUrl when no app can open it. */
    private static void open(Activity activity, String url, String fallbackUrl, Integer requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            if (requestCode == null) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            if (fallbackUrl != null) {
                // The fallback is passed on as null, so the retry happens at most once.
                open(activity, fallbackUrl, null, requestCode);
            } else {
                // With no fallback left, the failure is only logged and nothing opens for the
                // player.
                FirebaseHelper.logError(e);
            }
        }
    }
}
