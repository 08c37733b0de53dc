/*
 * Used by onBackPressed when leaving the BackAdScreen. It builds the new FloatingMenu's board on
 * an AsyncTask thread, then posts SetContentRunnable to the UI thread to install it.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import app.level.FloatingMenu;
import app.ui.GridBoardLayout;

class SetScreenRunnable implements Runnable {
    final MainActivity activity;
    final FloatingMenu menu;

    SetScreenRunnable(MainActivity activity, FloatingMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void run() {
        GridBoardLayout board = menu.buildView();
        activity.runOnUiThread(new SetContentRunnable(this, board));
    }
}
