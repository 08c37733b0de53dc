package app.level;

import android.content.Intent;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

/**
 * Base for screens: it holds the activity, and its lifecycle hooks do nothing unless overridden.
 */
public abstract class Screen {
    private MainActivity activity;

    public Screen(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onPause() {
    }

    /** Stops whatever the screen started (timers, loops) when it goes away. */
    public void close() {
        onPause();
    }

    public MainActivity getActivity() {
        return this.activity;
    }
}
