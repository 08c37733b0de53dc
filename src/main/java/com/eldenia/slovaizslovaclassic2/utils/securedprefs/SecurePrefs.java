/*
 * Hands out one cached SecurePreferences, made on first use and made again only when a caller's
 * application context differs from the cached one.
 */
package com.eldenia.slovaizslovaclassic2.utils.securedprefs;

import android.content.Context;

/**
 * Gives the one store of the game's saved state.
 */
public abstract class SecurePrefs {
    private static SecurePreferences preferences;
    private static Context appContext;

    public static synchronized SecurePreferences getPreferences(Context context) {
        if (preferences == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            preferences = new SecurePreferences(appContext);
        }
        return preferences;
    }
}
