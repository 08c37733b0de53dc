/*
 * Adjusts the count stored under s10 in secure preferences, reading 5 when it is unset, and
 * commits each change at once.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

public abstract class LivesUtils {

    public static int addLives(Context context, int lives, boolean sticky) {
        // Zero returns -1 without touching storage. Negative amounts are added like any other,
        // with no lower bound.
        if (lives == 0) {
            return -1;
        }
        SharedPreferences saves = SecurePrefs.getPreferences(context);
        SharedPreferences.Editor editor = saves.edit();
        int totalLives = saves.getInt("s10", 5) + lives;
        // Only sticky additions are capped at 9. A stored 8 plus 3 gives 9 when sticky and 11
        // otherwise.
        if (sticky && totalLives > 9) {
            totalLives = 9;
        }
        editor.putInt("s10", totalLives);
        editor.commit();
        return totalLives;
    }

    public static void consumeLife(Context context) {
        SharedPreferences saves = SecurePrefs.getPreferences(context);
        SharedPreferences.Editor editor = saves.edit();
        int currentLives = saves.getInt("s10", 5);
        // Nothing changes at zero. A count of 5 becomes 4 and, being below 5, triggers
        // AdManager.warmUp.
        if (currentLives > 0) {
            currentLives--;
            editor.putInt("s10", currentLives);
            editor.commit();
            if (currentLives < 5) {
                AdManager.warmUp();
            }
        }
    }

}
