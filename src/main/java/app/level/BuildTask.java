package app.level;

import app.ui.GridBoardLayout;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

class BuildTask implements Runnable {
    final LaunchListener launchListener;
    final BackAdScreen backAdScreen;
    final MainActivity activity;

    BuildTask(LaunchListener launchListener, BackAdScreen backAdScreen, MainActivity activity) {
        this.launchListener = launchListener;
        this.backAdScreen = backAdScreen;
        this.activity = activity;
    }

    /**
     * buildView runs on the background thread. The finished view is handed back to the UI thread,
     * where setContentView must run.
     */
    @Override
    public void run() {
        GridBoardLayout buildView = backAdScreen.buildView();
        activity.runOnUiThread(new ShowRunnable(this, buildView));
    }
}
