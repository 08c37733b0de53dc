package com.eldenia.slovaizslovaclassic2.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.level.LevelScreen;
import app.level.Screen;
import app.ui.GridBoardLayout;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Small shared helpers: dates, words, random numbers, network and installed apps.
 */
public abstract class ActivityHelper {
    private static final Random random = new Random();

    /**
     * Whether today lies between month1/day1 and month2/day2, both included. A range whose start
     * comes after its end wraps the new year, as (12, 14, 1, 8) does.
     */
    public static boolean isDateInRange(int month1, int day1, int month2, int day2) {
        Calendar now = Calendar.getInstance();
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int start = month1 * 100 + day1;
        int end = month2 * 100 + day2;
        if (start <= end) {
            return today >= start && today <= end;
        }
        return today >= start || today <= end;
    }

    /** Case is ignored and ё counts as е. */
    public static boolean isSameWord(String word1, String word2) {
        return normalize(word1).equals(normalize(word2));
    }

    private static String normalize(String word) {
        return word.toLowerCase().replace('ё', 'е');
    }

    public static boolean containsWord(Collection<String> words, String word) {
        if (words.contains(word)) {
            return true;
        }
        for (String w : words) {
            if (isSameWord(w, word)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAll(Set<String> words, List<String> required) {
        for (String word : required) {
            if (!containsWord(words, word)) {
                return false;
            }
        }
        return true;
    }

    /** Both ends included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isOnline(MainActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasOnlyRussianLetters(String word) {
        return word.matches("[а-яёА-ЯЁ]+");
    }

    /**
     * Rejects letter garbage: a word needs a vowel, may not repeat one letter three times in a
     * row and may not start with ь, ъ or ы.
     */
    public static boolean isPlausibleWord(String word) {
        String w = word.toLowerCase();
        return w.matches(".*[аеёиоуыэюя].*") && !w.matches(".*(.)\\1\\1.*") && !w.matches("[ьъы].*");
    }

    /**
     * Applies night mode ("s82"): colours, paints and images are loaded anew off the UI thread, then
     * the current screen is built again (a level in place, any other screen as the main menu).
     */
    public static void refreshSettings(final MainActivity activity) {
        MainActivity.blackNavigationBar = SecurePrefs.getPreferences(activity).getBoolean("s82", false);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                GameBitmaps.load(activity);
                PaintHolder.init();
                GameBitmaps.loadBitmaps(activity);
                Screen screen = activity.getCurrentScreen();
                if (!(screen instanceof LevelScreen)) {
                    activity.runOnUiThread(activity::reloadScreen);
                    return;
                }
                final LevelScreen level = new LevelScreen(activity, ((LevelScreen) screen).getLevelNumber());
                final GridBoardLayout layout = level.buildScreen();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getCurrentScreen().close();
                        activity.setContentView(layout);
                        level.showLevelTitle(false);
                        activity.setCurrentScreen(level);
                    }
                });
            }
        });
    }
}
