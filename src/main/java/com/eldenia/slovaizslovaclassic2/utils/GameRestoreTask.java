/*
 * Reloads game graphics off the UI thread, then restarts the front end. doInBackground fills
 * GameBitmaps and PaintHolder first, and only afterwards onPostExecute runs on the UI thread: it
 * shows the splash screen, initializes FirebaseHelper and starts LoadingTask.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.os.AsyncTask;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

import app.level.SplashScreen;

public class GameRestoreTask extends AsyncTask<Void, Void, Void> {

    private MainActivity activity;

    public GameRestoreTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        GameBitmaps.load(activity);
        PaintHolder.init();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        activity.setCurrentScreen(new SplashScreen(activity));
        FirebaseHelper.initialize(activity);
        new LoadingTask(activity).execute();
    }
}
