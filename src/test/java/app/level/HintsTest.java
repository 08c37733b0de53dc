/*
 * Robolectric tests of hints, definitions, opened letters and tip rewards on level 1. They are
 * driven through GameTestSupport, which starts levels, reads private fields by name and advances
 * looper time with idle. Rewards are checked through the tip count that the tests read from
 * SecurePrefs under the key s10. The rows of the tips dialog are answered by faking activity
 * results, permission replies and package broadcasts.
 */
package app.level;

import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.field;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.wordView;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.words;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.idle;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.GameTestSupport;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.dialog.TipsDialog;
import app.panel.HintPanel;
import app.rules.LevelRules;
import app.ui.TimerView;

/**
 * Hints, tips and letter opening (issue 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HintsTest {

    /**
     * A word counts as hintable only when its dictionary entry has a non-empty hint.
     */
    private static boolean hasHint(String word) {
        String hint = GameDictionary.getWord(word).hint;
        return hint != null && !hint.isEmpty();
    }

    private static String definition(String word) {
        // The definition is HTML, so it is turned into plain text before it is compared with what
        // a TextView shows.
        return Html.fromHtml(GameDictionary.getDefinition(word)).toString();
    }

    @Test
    public void hintButtonShowsADefinitionAndCountsDownAgain() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        TimerView hintButton = (TimerView) field(level, "hintButton");
        // The hint button starts inactive and needs just over a minute of looper time, 61 s here,
        // to count down.
        assertFalse(hintButton.isActive());
        idle(61000);
        assertTrue(hintButton.isActive());

        hintButton.performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<?> hinted = (List<?>) field(level, "hintedWords");
        // The word the dialog just showed is the last one added to hintedWords.
        String word = (String) hinted.get(hinted.size() - 1);
        assertEquals(definition(word), ((TextView) dialog.findViewById(R.id.hint_definition)).getText().toString());
        GameTestSupport.screenshot(dialog.getWindow().getDecorView(), "hint_dialog");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Closing the dialog restarts the countdown, so the button is inactive again for another
        // 61 s.
        assertFalse(hintButton.isActive());
        idle(61000);
        assertTrue(hintButton.isActive());

        // with every hintable word hinted, the button is ready at once and lists them again
        for (String w : words(level)) {
            // hintedWords is the screen's own list; here it is filled through the field with every
            // remaining hintable word.
            if (hasHint(w) && !hinted.contains(w)) {
                ((List<String>) hinted).add(w);
            }
        }
        // The list was changed from outside the screen, so the button state must be recomputed
        // before the check.
        level.updateHintButton();
        assertTrue(hintButton.isActive());
        hintButton.performClick();
        idle(100);
        // Once every hintable word has been used, the dialog is expected to carry a neutral
        // button.
        assertNotNull(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
    }

    @Test
    public void tappingAFoundWordShowsItsDefinition() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        // Throws, and so fails the test, if level 1 has no hintable word.
        String word = words(level).stream().filter(HintsTest::hasHint).findFirst().orElseThrow();
        GameTestSupport.submit(level, word);
        wordView(level, word).performClick();
        // Waits for the definition panel to appear, with a limit of 60000 ms of looper time.
        GameTestSupport.waitFor(level::isHintShowing, 60000);
        idle(300);
        HintPanel panel = (HintPanel) field(level, "hintPanel");
        TextView text = (TextView) field(panel, "textView");
        assertTrue(text.getText().toString().endsWith(definition(word)));
        GameTestSupport.screenshot(level.getActivity(), "definition_panel");
        // After 7 s more, the panel is expected to have closed by itself.
        idle(7000);
        assertFalse(level.isHintShowing());
    }

    @Test
    public void aTipOpensALetterThatSurvivesARestart() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        SharedPreferences prefs = SecurePrefs.getPreferences(level.getActivity());
        ((View) field(level, "tipsButton")).performClick();
        idle(100);
        List<String> words = words(level);
        // Sorted shortest first: shortWord has its letters opened one by one, while other, the
        // longest word, gets a single letter.
        words.sort((a, b) -> a.length() - b.length());
        String shortWord = words.get(0);
        String other = words.get(words.size() - 1);

        wordView(level, shortWord).performClick();
        idle(300);
        assertTrue(level.hasOpenPopup());
        GameTestSupport.screenshot(level.getActivity(), "letter_panel");
        List<?> tiles = (List<?>) field(field(level, "letterPanel"), "letterViews");
        // The count is read before the first tile so that the cost of one opened letter, one tip,
        // can be checked.
        int tips = prefs.getInt("s10", 5);
        ((View) tiles.get(0)).performClick();
        assertEquals(tips - 1, prefs.getInt("s10", 5));
        // every letter open: the word counts as found
        for (int i = 1; i < shortWord.length(); i++) {
            ((View) tiles.get(i)).performClick();
        }
        // Opening the last letter of shortWord makes it found: its view turns inactive and the
        // level's opened count becomes 1.
        assertFalse(wordView(level, shortWord).isActive());
        assertEquals(1, LevelsManagerV2.getLevelData(1).getOpenedWordsCount());

        idle(300);
        wordView(level, other).performClick();
        idle(300);
        ((View) ((List<?>) field(field(level, "letterPanel"), "letterViews")).get(1)).performClick();
        // Back closes the letter panel without undoing the letter just opened.
        level.getActivity().onBackPressed();
        idle(300);
        assertFalse(level.hasOpenPopup());

        // Starting level 1 again builds a new screen from saved state, and index 1 of other is
        // still open.
        level = GameTestSupport.startToLevel(1);
        assertEquals(List.of(1), field(wordView(level, other), "hintedIndexes"));
    }

    /** Opens the tips dialog and taps the row's button. */
    private static void tapRow(MainActivity activity, int buttonId) {
        // Drains the intents that earlier rows started for a result, so comeBack answers only the
        // one that the next tap starts.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // only what this row starts is answered
        }
        TipsDialog.show(activity);
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle(100);
    }

    /** The player comes back from what the row started for a result. */
    private static void comeBack(MainActivity activity) {
        // Answers the pending activity with RESULT_OK, then lets 5.1 s of looper time pass before
        // the tip count is read.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle(5100);
    }

    @Test
    public void withNoTipsTheTipsDialogsRowsGiveTips() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
        // Tips start at 0, so every row below is tested as a source of tips.
        prefs.edit().putInt("s10", 0).commit();
        ((View) field(level, "tipsButton")).performClick();
        idle(100);
        GameTestSupport.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tips_dialog");

        // asking friends: the screenshot is shared once storage may be written
        ShadowDialog.getLatestDialog().findViewById(R.id.ask_friends_button).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // Removes the permission screen's own intent so the later checks see only what the game
        // starts.
        shadowOf(activity).getNextStartedActivity(); // the request's own screen
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Необходимо разрешение, чтобы сохранить скриншот игры.", lastMessage(activity));
        // A denial shows the message and starts nothing; the chooser comes only after a grant.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // the promoted app: 4 tips once it is installed, once
        tapRow(activity, R.id.install_button);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LevelRules.hintApps[0]));
        activity.sendBroadcast(added);
        idle(100);
        // The same install broadcast is sent twice: a count of 4 from 0 shows that the second one
        // added nothing.
        activity.sendBroadcast(added);
        idle(100);
        assertEquals(4, prefs.getInt("s10", 5));

        // rating: 5 tips (capped at 9) on the first return only
        prefs.edit().putInt("s10", 0).commit();
        for (int i = 0; i < 2; i++) {
            tapRow(activity, R.id.rate_button);
            comeBack(activity);
        }
        // Two rate round trips from 0 end at 5, so only the first return paid.
        assertEquals(5, prefs.getInt("s10", 5));

        // recommending: 2 tips on the return, once in 20 hours
        for (int i = 0; i < 2; i++) {
            tapRow(activity, R.id.recommend_button);
            comeBack(activity);
        }
        // 5 plus one reward of 2 gives 7, so the second recommend round trip in the same run paid
        // nothing.
        assertEquals(7, prefs.getInt("s10", 5));

        // buying opens the shop
        tapRow(activity, R.id.buy_button);
        assertTrue(level.isShopShowing());
    }
}
