/*
 * Runs on an AsyncTask thread and builds the BackAdScreen's board there. It then posts
 * ShowBackScreenRunnable to the activity's UI thread, which installs that board.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import app.level.BackAdScreen;

import app.ui.GridBoardLayout;

class LoadBackScreenRunnable implements Runnable {
    final BackAdCallback callback;
    final BackAdScreen backScreen;

    LoadBackScreenRunnable(BackAdCallback callback, BackAdScreen backScreen) {
        this.callback = callback;
        this.backScreen = backScreen;
    }

    @Override
    public void run() {
        GridBoardLayout board = backScreen.buildView();
        callback.activity.runOnUiThread(new ShowBackScreenRunnable(this, board));
    }
}
