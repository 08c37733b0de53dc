/*
 * Click handler for Play: pauses the menu's loops, reads the saved tab index s75, creates the
 * BackAdScreen, and builds its view on a background thread through BuildTask.
 */
package app.level;

import android.os.AsyncTask;
import android.view.View;

import app.ui.ClickListener;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

class LaunchListener implements ClickListener {
    final FloatingMenu floatingMenu;

    LaunchListener(FloatingMenu floatingMenu) {
        this.floatingMenu = floatingMenu;
    }

    @Override
    public void onClick(View view) {
        floatingMenu.onPause();
        MainActivity activity = floatingMenu.getActivity();
        int selectedTab = SecurePrefs.getPreferences(activity).getInt("s75", 0);
        BackAdScreen backAdScreen = new BackAdScreen(activity, selectedTab);
        AsyncTask.execute(new BuildTask(this, backAdScreen, activity));
    }
}
