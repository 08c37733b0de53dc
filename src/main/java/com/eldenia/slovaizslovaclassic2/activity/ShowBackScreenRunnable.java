/*
 * Last UI-thread step of the back-ad flow. It sets the board that LoadBackScreenRunnable built as
 * the content view, then makes that BackAdScreen the activity's current screen.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import app.ui.GridBoardLayout;

class ShowBackScreenRunnable implements Runnable {
    final LoadBackScreenRunnable loader;
    final GridBoardLayout board;

    ShowBackScreenRunnable(LoadBackScreenRunnable loader, GridBoardLayout board) {
        this.loader = loader;
        this.board = board;
    }

    @Override
    public void run() {
        this.loader.callback.activity.setContentView(board);
        loader.callback.activity.setCurrentScreen(loader.backScreen);
    }
}
