/*
 * Writes the game's startup note and errors to the Android log under one tag.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.util.Log;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

/**
 * Error reporting of the game, written to the device log.
 */
public abstract class FirebaseHelper {
    private static final String TAG = "Game";

    public static void initialize(MainActivity activity) {
        Log.i(TAG, "Error logging ready for " + activity.getPackageName());
    }

    public static void logError(Throwable error) {
        // String.valueOf gives "null" for an error without a message; the stack trace is logged
        // either way.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
