/*
 * UI-thread half of leaving the BackAdScreen. It installs the menu board built by
 * SetScreenRunnable, schedules the spawn with 200, and then records the menu as current, in the
 * same order as ScreenShowRunnable.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import app.ui.GridBoardLayout;

class SetContentRunnable implements Runnable {
    final SetScreenRunnable screenRunnable;
    final GridBoardLayout board;

    SetContentRunnable(SetScreenRunnable screenRunnable, GridBoardLayout board) {
        this.screenRunnable = screenRunnable;
        this.board = board;
    }

    @Override
    public void run() {
        screenRunnable.activity.setContentView(board);
        screenRunnable.menu.scheduleSpawn(200);
        screenRunnable.activity.setCurrentScreen(screenRunnable.menu);
    }
}
