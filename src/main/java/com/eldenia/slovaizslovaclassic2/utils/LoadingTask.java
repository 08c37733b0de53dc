/*
 * Runs startup loading as an AsyncTask. doInBackground, off the main thread, fetches remote
 * config, loads the dictionary and levels, then initialises ads, loads bitmaps and builds the game
 * view, padding each of the two phases to a minimum duration. onPostExecute, on the main thread,
 * reports completion, builds the floating menu on another background task before swapping it in,
 * and starts the game view.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import dictionary.dialogs.DictionaryErrorDialog;
import app.level.FloatingMenu;
import app.ui.GridBoardLayout;

public class LoadingTask extends AsyncTask<Void, Void, Void> {

    private MainActivity activity;

    public LoadingTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Sleeps only for what is left of minDelay: with 500 and 180 ms spent it sleeps 320, with 600
     * spent it returns at once. An interrupt is logged and ends the wait early.
     */
    private void waitRemaining(int minDelay, long startTime) {
        long remaining = minDelay - (System.currentTimeMillis() - startTime);
        if (remaining > 0) {
            try {
                Thread.sleep(remaining);
            } catch (InterruptedException e) {
                FirebaseHelper.logError(e);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        long start = System.currentTimeMillis();

        RemoteConfigValues.fetchRemoteConfig(activity);

        activity.sendScreenMessage("\u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0441\u043b\u043e\u0432\u0430\u0440\u044f...");
        GameDictionary.load(activity);
        activity.sendScreenMessage("\u0433\u0435\u043d\u0435\u0440\u0430\u0446\u0438\u044f \u0443\u0440\u043e\u0432\u043d\u0435\u0439...");
        LevelsManagerV2.generateLevels(activity, true);

        //Keep a minimum loading time.
        waitRemaining(500, start);
        // Restarts the clock so the second minimum counts from after the first wait.
        start = System.currentTimeMillis();

        AdManager.init(activity, "YOUR_APP_KEY");
        GameBitmaps.loadBitmaps(activity);
        SharedPreferences sharedPreferences = SecurePrefs.getPreferences(activity);
        // Each setting defaults to true when its key is absent.
        boolean music = sharedPreferences.getBoolean("s34", true);
        boolean sound = sharedPreferences.getBoolean("s35", true);
        boolean vibration = sharedPreferences.getBoolean("s36", true);
        activity.setGameView(new GameView(activity, music, sound, vibration));
        activity.setBillingManager(new BillingManager(activity));
        activity.checkAppUpdate();

        waitRemaining(1000, start);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.onResourcesLoaded();
        final FloatingMenu floatingMenu = new FloatingMenu(activity);
        // buildView runs on a background thread, and only the screen swap goes back to the UI
        // thread, so the rest of this method finishes before the menu is shown.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                final GridBoardLayout boardLayout = floatingMenu.buildView();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.getCurrentScreen().close();
                        activity.setContentView(boardLayout);
                        floatingMenu.scheduleSpawn(1000);
                        floatingMenu.showHint(300);
                        activity.setCurrentScreen(floatingMenu);
                    }

                });
            }

        });

        // The error dialog appears only when the flag is unset and the dictionary did not load.
        if (!DictionaryDatabase.isDictionaryFlagSet(activity) &&
                !GameDictionary.isLoaded()) {
            DictionaryErrorDialog.showError(activity);
        }

        activity.getGameView().start();

        SharedPreferences sharedPreferences = SecurePrefs.getPreferences(activity);
        boolean keepScreenOn = sharedPreferences.getBoolean("s78", false);
        // The flag is set or cleared explicitly, so the window always matches s78, which defaults
        // to false.
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

}
