/*
 * Runs on the UI thread: sets the view that was built in the background as content, then makes its
 * BackAdScreen the current screen.
 */
package app.level;

import app.ui.GridBoardLayout;

class ShowRunnable implements Runnable {
    final BuildTask buildTask;
    final GridBoardLayout gridBoard;

    ShowRunnable(BuildTask buildTask, GridBoardLayout gridBoard) {
        this.buildTask = buildTask;
        this.gridBoard = gridBoard;
    }

    @Override
    public void run() {
        buildTask.activity.setContentView(gridBoard);
        buildTask.activity.setCurrentScreen(buildTask.backAdScreen);
    }
}
