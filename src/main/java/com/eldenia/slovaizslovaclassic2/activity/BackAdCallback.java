/*
 * Runs when the back-button ad flow reaches its action. It closes the current screen, builds a
 * BackAdScreen for the stored level group off the UI thread through LoadBackScreenRunnable, and
 * submits the score.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import android.os.AsyncTask;

import app.level.BackAdScreen;

import app.ui.ActionCallback;

import java.util.concurrent.atomic.AtomicBoolean;

class BackAdCallback implements ActionCallback {
    final MainActivity activity;
    final int group;
    private AtomicBoolean backOnce;

    BackAdCallback(MainActivity activity, int group) {
        this.activity = activity;
        this.group = group;
        backOnce = new AtomicBoolean(true);
    }

    @Override
    public void onAction() {
        // getAndSet(false) returns true only on the first call, so any later onAction, from any
        // thread, does nothing.
        if (backOnce.getAndSet(false)) {
            this.activity.getCurrentScreen().close();
            BackAdScreen backScreen = new BackAdScreen(activity, group);
            AsyncTask.execute(new LoadBackScreenRunnable(this, backScreen));
            this.activity.submitScore();
        }
    }
}
