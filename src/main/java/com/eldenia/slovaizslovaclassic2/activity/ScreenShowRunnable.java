/*
 * Last step of reloadScreen, run on the UI thread. It makes the board built by
 * ScreenLoaderRunnable the content view, schedules the menu's spawn with 200, and only then
 * records the menu as the current screen.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import app.ui.GridBoardLayout;

class ScreenShowRunnable implements Runnable {
    final ScreenLoaderRunnable screenLoader;
    final GridBoardLayout board;

    ScreenShowRunnable(ScreenLoaderRunnable screenLoader, GridBoardLayout board) {
        this.screenLoader = screenLoader;
        this.board = board;
    }

    @Override
    public void run() {
        screenLoader.activity.setContentView(board);
        screenLoader.menu.scheduleSpawn(200);
        screenLoader.activity.setCurrentScreen(screenLoader.menu);
    }
}
