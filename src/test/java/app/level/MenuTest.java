/*
 * Exercises the main menu and the level's settings panel under Robolectric by tapping views as a
 * player would, then checks the effects in the secure preferences, the shadowed media player, tone
 * generator and vibrator, the window flags and the dialogs shown. Each test starts the game
 * through GameTestSupport, which also reads private fields by reflection and runs the UI thread's
 * queue until worker results arrive. Helpers find a falling star by its Long tag, wait for a
 * dialog other than one seen earlier, and sample one screenshot pixel for brightness. Preferences
 * are checked under their stored key names, so a renamed key fails these tests.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.GameTestSupport;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.RemoteConfigValues;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.panel.SettingsPanel;
import app.ui.BitmapView;
import app.ui.PagingBar;

/** The main menu: daily bonus, settings toggles, night mode, reset and the rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    /** A star (or snowflake) falling on the menu, or null. */
    private static View star(MainActivity activity) {
        // Searches the whole decor view tree. A visible BitmapView tagged with a Long counts as a
        // star, and the first one found in view order is returned.
        return GameTestSupport.views(activity.getWindow().getDecorView(), BitmapView.class).stream()
                .filter(v -> v.getTag() instanceof Long && v.getVisibility() == View.VISIBLE).findFirst().orElse(null);
    }

    private static void tapStar(MainActivity activity) {
        // Stars appear over time, so each tap first waits for a visible one. The lambda's result
        // is not kept, so star is looked up again.
        GameTestSupport.waitFor(() -> star(activity) != null);
        star(activity).performClick();
    }

    private static Dialog waitForNewDialog(Dialog before) {
        // Compares by identity with the dialog seen before. An action that opens no dialog
        // therefore makes waitFor fail at its timeout instead of returning the old dialog.
        GameTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static void openSettingsRow(FloatingMenu menu) {
        ((View) GameTestSupport.field(menu, "menuToggleButton")).performClick();
        assertEquals(View.VISIBLE, menu.musicToggle.getVisibility());
    }

    @Test
    public void tenTapsOnStarsGiveTheDailyBonusOncePerDay() {
        MainActivity activity = GameTestSupport.startToMenu();
        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
        // 5 is only the fallback for an unset key. The checks compare against whatever tip count
        // is stored.
        int tips = prefs.getInt("s10", 5);
        // Only a dialog shown after the taps counts as the bonus dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 10; i++) {
            tapStar(activity);
        }
        Dialog bonus = waitForNewDialog(before);
        GameTestSupport.screenshot(bonus.getWindow().getDecorView(), "daily_bonus");
        String text = ((TextView) bonus.findViewById(R.id.dlg_message_tv)).getText().toString();
        // snowMode decides whether the message names snowflakes or stars, so it is read from the
        // live screen.
        boolean snow = (boolean) GameTestSupport.field(GameTestSupport.screen(activity), "snowMode");
        // The message must also show the bonus as "+N". With a bonus of 3 it must contain "+3".
        assertTrue(text, text.contains(snow ? "снежинок" : "звезд") && text.contains("+" + RemoteConfigValues.dailyBonusTips));
        assertEquals(tips + RemoteConfigValues.dailyBonusTips, prefs.getInt("s10", 5));
        ((AlertDialog) bonus).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The fall starts again; today's bonus is taken, so ten more taps give nothing.
        for (int i = 0; i < 10; i++) {
            tapStar(activity);
        }
        // 300 ms gives a second bonus dialog time to appear. The old dialog must still be the
        // latest one.
        GameTestSupport.runFor(300);
        assertSame(bonus, ShadowDialog.getLatestDialog());
        // A bonus taken yesterday leaves today's open.
        Calendar yesterday = Calendar.getInstance();
        // Adding -1 to DAY_OF_MONTH rolls over month ends, so the stored time always falls on the
        // previous calendar day.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // commit writes before the next taps read the key, which makes today's bonus unclaimed
        // again.
        prefs.edit().putLong("s44", yesterday.getTimeInMillis()).commit();
        for (int i = 0; i < 10; i++) {
            tapStar(activity);
        }
        // A tip count that started at 5 with a bonus of 3 must now read 5 + 2 × 3 = 11.
        assertNotSame(bonus, waitForNewDialog(bonus));
        assertEquals(tips + 2 * RemoteConfigValues.dailyBonusTips, prefs.getInt("s10", 5));
    }

    @Test
    public void togglesApplyAndSaveTheirSetting() {
        // Collects each MediaPlayer the game creates. The first one is taken as the menu music.
        List<MediaPlayer> players = new ArrayList<>();
        // Gives every source a 4000 ms length and no preparation delay, so a player can be
        // prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Set before the activity starts, otherwise the music player would be created unseen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity activity = GameTestSupport.startToMenu();
        FloatingMenu menu = (FloatingMenu) GameTestSupport.screen(activity);
        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
        openSettingsRow(menu);

        MediaPlayer music = players.get(0);
        assertTrue(music.isPlaying());
        menu.musicToggle.performClick();
        assertFalse(music.isPlaying());
        // The default true means a missing key fails the check; only a stored false passes.
        assertFalse(prefs.getBoolean("s34", true));

        menu.soundToggle.performClick();
        assertFalse(prefs.getBoolean("s35", true));
        // Counts the tones already played, so the checks below look only at what one tap adds.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        tapStar(activity);
        assertEquals("sound off: no click sound", tones, ShadowToneGenerator.getPlayedTones().size());
        menu.soundToggle.performClick();
        tapStar(activity);
        // With sound on again, the next tap adds exactly one tone.
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        menu.vibrationToggle.performClick();
        assertFalse(prefs.getBoolean("s36", true));
        // onWrongWord is called directly on the game view as the event that vibrates.
        activity.getGameView().onWrongWord();
        assertFalse(Shadows.shadowOf(vibrator).isVibrating());
        menu.vibrationToggle.performClick();
        activity.getGameView().onWrongWord();
        // The vibrator must now report vibrating, which shows the toggle turned vibration back on.
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
    }

    @Test
    public void nightModeRedrawsTheMenuDark() {
        MainActivity activity = GameTestSupport.startToMenu();
        FloatingMenu menu = (FloatingMenu) GameTestSupport.screen(activity);
        openSettingsRow(menu);
        // Lets the row's display settle before the screenshot is sampled.
        GameTestSupport.runFor(500);
        // An average channel value above 180 counts as the light day background.
        assertTrue(brightness(GameTestSupport.screenshot(activity, "menu_settings_day")) > 180);

        menu.darkModeToggle.performClick();
        assertTrue(SecurePrefs.getPreferences(activity).getBoolean("s82", false));
        // The wait needs a FloatingMenu that is not the old one, so the checks run on the rebuilt
        // menu.
        GameTestSupport.waitFor(() -> GameTestSupport.screen(activity) != menu
                && GameTestSupport.screen(activity) instanceof FloatingMenu);
        openSettingsRow((FloatingMenu) GameTestSupport.screen(activity));
        GameTestSupport.runFor(500);
        // Below 80 counts as dark.
        assertTrue(brightness(GameTestSupport.screenshot(activity, "menu_settings_night")) < 80);
    }

    /** Brightness of the background near the top left corner. */
    private static int brightness(Bitmap bitmap) {
        // Samples the pixel at 1/50 of the width and 1/3 of the height. On an 800 × 480 capture
        // that is pixel (16, 160).
        int c = bitmap.getPixel(bitmap.getWidth() / 50, bitmap.getHeight() / 3);
        // Takes red from bits 16–23, green from 8–15 and blue from 0–7, ignores alpha, and
        // averages them. For 0xFF204060 the result is (32 + 64 + 96) / 3 = 64.
        return ((c >> 16 & 255) + (c >> 8 & 255) + (c & 255)) / 3;
    }

    private static SettingsPanel openPanel(LevelScreen level) {
        ((View) GameTestSupport.field(level, "settingsButton")).performClick();
        return (SettingsPanel) GameTestSupport.field(level, "settingsPanel");
    }

    @Test
    public void levelSettingsKeepTheScreenOnAndRebuildTheLevelOnOnePage() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
        SettingsPanel panel = openPanel(level);
        assertTrue(panel.isShowing());
        GameTestSupport.runFor(300);
        GameTestSupport.screenshot(activity, "level_settings");

        // The toggle must both store s78 and set FLAG_KEEP_SCREEN_ON on the activity's window.
        panel.keepScreenToggle.performClick();
        assertTrue(prefs.getBoolean("s78", false));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The hint button's countDownTimer is non-null while the level runs. It is kept here to
        // check later that closing the level cleared it.
        Object hintButton = GameTestSupport.field(level, "hintButton");
        assertNotNull(GameTestSupport.field(hintButton, "countDownTimer"));
        // One paging bar means the level's words are spread over pages before the switch.
        assertEquals(1, pagingBars(activity));
        panel.singlePageToggle.performClick();
        assertTrue(prefs.getBoolean("s79", false));
        // Waits on identity because the rebuilt screen is also a LevelScreen.
        GameTestSupport.waitFor(() -> GameTestSupport.screen(activity) != level);
        LevelScreen merged = (LevelScreen) GameTestSupport.screen(activity);
        assertEquals(1, merged.getLevelNumber());
        // all words on one page, without the page switch
        assertEquals(1, ((List<?>) GameTestSupport.field(merged, "wordPages")).size());
        assertEquals(0, pagingBars(activity));
        // the old level is closed: its hint countdown no longer runs unseen
        assertNull(GameTestSupport.field(hintButton, "countDownTimer"));
    }

    private static int pagingBars(MainActivity activity) {
        return GameTestSupport.views(activity.getWindow().getDecorView(), PagingBar.class).size();
    }

    @Test
    public void resetProgressLocksLevelTwoAgain() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        // Submits the words level 1 asks for, which must open level 2.
        GameTestSupport.passLevel(level);
        assertTrue(BackAdScreen.isLevelOpen(2));

        Dialog before = ShadowDialog.getLatestDialog();
        openPanel(level).resetProgressButton.performClick();
        ((AlertDialog) waitForNewDialog(before)).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // The negative button confirms the reset, after which the game returns to the main menu.
        GameTestSupport.waitForScreen(activity, FloatingMenu.class);
        GameTestSupport.tapPlay(activity);
        // After the reset, level 2's badge must no longer be active.
        assertFalse(GameTestSupport.badge(activity, 2).isActive());
    }

    @Test
    public void rulesShowOnTheFirstStartOnly() {
        GameTestSupport.startToMenu();
        assertEquals(1, rulesShown());
        // A second start in the same test keeps the stored preferences, so the rules must not show
        // again.
        GameTestSupport.startToMenu();
        assertEquals(1, rulesShown());
    }

    private static int rulesShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Skips dialogs without android.R.id.message and counts those whose text contains a
            // word from the rules text.
            if (message != null && message.getText().toString().contains("нарицательные")) {
                n++;
            }
        }
        return n;
    }
}
