/*
 * Started by reloadScreen through AsyncTask.execute. It builds the FloatingMenu's board on that
 * background thread, then hands the board to ScreenShowRunnable on the UI thread.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import app.level.FloatingMenu;

import app.ui.GridBoardLayout;

class ScreenLoaderRunnable implements Runnable {
    final MainActivity activity;
    final FloatingMenu menu;

    ScreenLoaderRunnable(MainActivity activity, FloatingMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void run() {
        GridBoardLayout board = menu.buildView();
        activity.runOnUiThread(new ScreenShowRunnable(this, board));
    }
}
