/*
 * An abstract settings screen that builds six on/off toggles and four buttons into a layout the
 * caller supplies, restores the toggles' starting states, and attaches a press-scale click handler
 * to each view. initViews must run first: it creates the views, adds them, sets their states and
 * then calls bindListeners, which uses every field. Each toggle handler flips the view's state,
 * applies the change (game-view audio, a window flag, a level rebuild or a settings refresh) and
 * writes the new value with commit under its own preference key. All toggles except dark mode then
 * show a message. The saved-games button goes through openSavedGames, which starts sign-in when
 * the user is not signed in.
 */
package app.level;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.ActivityHelper;
import com.eldenia.slovaizslovaclassic2.utils.LinkOpener;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.dialog.ResetDialog;
import app.ui.BitmapView;
import app.ui.ClickListener;
import app.ui.GridBoardLayout;
import app.ui.ToggleImageView;

public abstract class SettingsScreen extends Screen {
    /**
     * All ten view fields stay null until initViews creates them, so bindListeners must not run
     * before it.
     */
    protected ToggleImageView musicToggle;
    protected ToggleImageView soundToggle;
    protected ToggleImageView vibrationToggle;
    protected ToggleImageView keepScreenToggle;
    protected ToggleImageView singlePageToggle;
    protected ToggleImageView darkModeToggle;
    protected BitmapView privacyButton;
    protected BitmapView savedGamesButton;
    protected BitmapView resetProgressButton;
    protected BitmapView faqButton;

    public SettingsScreen(MainActivity con) {
        super(con);
    }

    /**
     * When signed in, this asks the Play Games snapshots client for its built-in picker intent,
     * with add and delete allowed and at most 20 snapshots listed, and launches it with request
     * code 9009, so the result comes back through the activity's onActivityResult. When not signed
     * in, it only calls signIn and does not open the picker in this call.
     */
    private void openSavedGames() {
        if (getActivity().isSignedIn()) {
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(getActivity(),
                    GoogleSignIn.getLastSignedInAccount(getActivity()));

            Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent("Сохраненные игры",
                    true, true, 20);
            // The complete listener acts only on failure, showing a message with style 2 for 2000
            // ms; the success listener below launches the picker, so only one of the two acts for
            // a given task.
            intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(Task<Intent> task) {
                    if (!task.isSuccessful()) {
                        getActivity().showMessage("Нет доступа к сохраненным играм",
                                2000, (byte) 2);
                    }
                }
            });
            intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    getActivity().startActivityForResult(intent, 9009);
                }
            });
        } else {
            getActivity().signIn();
        }
    }

    /**
     * Shows textEnabled with style 1 or textDisabled with style 3, each for 2000 ms, so on and off
     * messages can look different.
     */
    private void showToast(boolean isEnabled, String textEnabled, String textDisabled) {
        if (isEnabled) {
            getActivity().showMessage(textEnabled,
                    2000, (byte) 1);
        } else {
            getActivity().showMessage(textDisabled,
                    2000, (byte) 3);
        }
    }

    /**
     * Attaches one handler per view through ViewUtils.setPressScaleListener, always with a 1.07
     * scale factor.
     */
    public void bindListeners() {
        ViewUtils.setPressScaleListener(getActivity(), musicToggle, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new state is the inverse of what the view shows now, so the view,
                        // the game view and the stored value move together; e.g. a toggle showing
                        // on becomes off, setMusicEnabled(false) runs and s34 is stored as false.
                        ToggleImageView toggle = (ToggleImageView) view;
                        boolean isOn = !toggle.isEnabledState();
                        toggle.setEnabledState(isOn);

                        getActivity().getGameView().setMusicEnabled(isOn);

                        SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
                        SharedPreferences.Editor editor = prefs.edit();
                        // commit writes synchronously, so the value is stored before the message
                        // appears; initViews reads s34 back with a default of true.
                        editor.putBoolean("s34", isOn);
                        editor.commit();

                        String enabledText = "Музыка включена";
                        String disabledText = "Музыка выключена";
                        showToast(isOn, enabledText, disabledText);
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), soundToggle, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow as the music toggle, using setSoundEnabled and key s35, which
                        // also defaults to true in initViews.
                        ToggleImageView toggle = (ToggleImageView) view;
                        boolean isOn = !toggle.isEnabledState();
                        toggle.setEnabledState(isOn);

                        getActivity().getGameView().setSoundEnabled(isOn);

                        SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("s35", isOn);
                        editor.commit();

                        String enabledText = "Звуки включены";
                        String disabledText = "Звуки выключены";
                        showToast(isOn, enabledText, disabledText);
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), vibrationToggle, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow again, using setVibrationEnabled and key s36, which also
                        // defaults to true.
                        ToggleImageView toggle = (ToggleImageView) view;
                        boolean isOn = !toggle.isEnabledState();
                        toggle.setEnabledState(isOn);

                        getActivity().getGameView().setVibrationEnabled(isOn);

                        SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("s36", isOn);
                        editor.commit();

                        String enabledText = "Вибрация включена";
                        String disabledText = "Вибрация выключена";
                        showToast(isOn, enabledText, disabledText);
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), privacyButton, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinkOpener.openLink(getActivity(),
                                "https://www.studio.example/privacy-policy", null);
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), savedGamesButton, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSavedGames();
                    }
                }
        );

        // This handler only opens the dialog; any reset of progress is left to ResetDialog.
        ViewUtils.setPressScaleListener(getActivity(), resetProgressButton, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResetDialog.show(getActivity());
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), faqButton, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinkOpener.openLink(getActivity(),
                                "https://www.studio.example/faq", null);
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), keepScreenToggle, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToggleImageView toggle = (ToggleImageView) view;
                        // The previous state is kept so the window flag follows the new one:
                        // turning on (wasOn false) adds FLAG_KEEP_SCREEN_ON, and turning off
                        // clears it. The flag applies only to this activity's window.
                        boolean wasOn = toggle.isEnabledState();
                        boolean isOn = !wasOn;
                        toggle.setEnabledState(isOn);

                        if (wasOn == false) {
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
                        SharedPreferences.Editor editor = prefs.edit();
                        // initViews reads s78 with a default of false.
                        editor.putBoolean("s78", isOn);
                        editor.commit();

                        String enabledText = "Держать экран включённым - включено";
                        String disabledText = "Держать экран включённым - выключено";
                        showToast(isOn, enabledText, disabledText);
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), singlePageToggle, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToggleImageView toggle = (ToggleImageView) view;
                        boolean isOn = !toggle.isEnabledState();
                        toggle.setEnabledState(isOn);

                        // The activity is held in a final local so the background and UI-thread
                        // runnables below can capture it.
                        final MainActivity activity = getActivity();

                        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
                        SharedPreferences.Editor editor = prefs.edit();
                        // initViews reads s79 with a default of false.
                        editor.putBoolean("s79", isOn);
                        editor.commit();

                        String enabledText = "Режим \"Все слова на одной странице\" включён";
                        String disabledText = "Режим \"Все слова на одной странице\" выключен";
                        showToast(isOn, enabledText, disabledText);

                        // Rebuild the open level screen off the UI thread
                        if (activity.getCurrentScreen() instanceof LevelScreen) {
                            // When no LevelScreen is open, the handler ends after storing the
                            // value and showing the message. Otherwise the level number is read
                            // here, on the UI thread, while the open level is still current, and
                            // only after the new value is committed, so the background task
                            // rebuilds that same level.
                            final int levelNumber = ((LevelScreen) activity.getCurrentScreen()).getLevelNumber();
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The new screen and its layout are built on a background
                                    // thread; the old layout stays on screen until the swap below.
                                    final LevelScreen screen = new LevelScreen(activity, levelNumber);
                                    final GridBoardLayout layout = screen.buildScreen();

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The swap runs on the UI thread in this order: close
                                            // the old screen, install the new layout, call
                                            // showLevelTitle with false, then register the new
                                            // screen so getCurrentScreen no longer returns the
                                            // closed one.
                                            activity.getCurrentScreen().close();
                                            activity.setContentView(layout);
                                            screen.showLevelTitle(false);
                                            activity.setCurrentScreen(screen);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
        );

        ViewUtils.setPressScaleListener(getActivity(), darkModeToggle, 1.07F,
                new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToggleImageView toggle = (ToggleImageView) view;
                        boolean isOn = !toggle.isEnabledState();
                        toggle.setEnabledState(isOn);

                        MainActivity activity = getActivity();
                        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
                        SharedPreferences.Editor editor = prefs.edit();
                        // No message is shown for this toggle; ActivityHelper.refreshSettings
                        // applies the change after the value is stored.
                        editor.putBoolean("s82", isOn);
                        editor.commit();

                        ActivityHelper.refreshSettings(activity);
                    }
                }
        );
    }

    /**
     * Adds all ten views to the layout in a fixed order, which is also their drawing order, so
     * later views draw over earlier ones where they overlap. It ends by calling bindListeners, so
     * handlers are attached only after every field exists.
     */
    public void initViews(RelativeLayout layout) {
        musicToggle = new ToggleImageView(getActivity(), GameBitmaps.music);
        soundToggle = new ToggleImageView(getActivity(), GameBitmaps.sound);
        vibrationToggle = new ToggleImageView(getActivity(), GameBitmaps.vibro);
        keepScreenToggle = new ToggleImageView(getActivity(), GameBitmaps.keepScreenOn);
        singlePageToggle = new ToggleImageView(getActivity(), GameBitmaps.singlePageMode);
        darkModeToggle = new ToggleImageView(getActivity(), GameBitmaps.darkMode);

        privacyButton = new BitmapView(getActivity());
        privacyButton.setImageBitmap(GameBitmaps.privacyPolicy);
        savedGamesButton = new BitmapView(getActivity());
        savedGamesButton.setImageBitmap(GameBitmaps.save);
        resetProgressButton = new BitmapView(getActivity());
        resetProgressButton.setImageBitmap(GameBitmaps.resetProgress);
        faqButton = new BitmapView(getActivity());
        faqButton.setImageBitmap(GameBitmaps.faq);

        layout.addView(musicToggle);
        layout.addView(soundToggle);
        layout.addView(vibrationToggle);
        layout.addView(keepScreenToggle);
        layout.addView(singlePageToggle);
        layout.addView(darkModeToggle);
        layout.addView(privacyButton);
        layout.addView(savedGamesButton);
        layout.addView(resetProgressButton);
        layout.addView(faqButton);

        SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());

        // On first run music, sound and vibration start on, and keep-screen and single-page start
        // off.
        boolean pMusic = prefs.getBoolean("s34", true);
        boolean pSound = prefs.getBoolean("s35", true);
        boolean pVibration = prefs.getBoolean("s36", true);
        boolean pKeepScreen = prefs.getBoolean("s78", false);
        boolean pOnePage = prefs.getBoolean("s79", false);

        musicToggle.setEnabledState(pMusic);
        soundToggle.setEnabledState(pSound);
        vibrationToggle.setEnabledState(pVibration);
        keepScreenToggle.setEnabledState(pKeepScreen);
        singlePageToggle.setEnabledState(pOnePage);
        // The dark-mode toggle's starting state comes from the static
        // MainActivity.blackNavigationBar, not from key s82.
        darkModeToggle.setEnabledState(MainActivity.blackNavigationBar);

        bindListeners();
    }
}
