/*
 * Drives the game's Play Games features end to end under Robolectric: sign-in, submitting scores
 * and achievement steps, saved-game slots chosen in a picker, loading saves that are missing or
 * unreadable, the autosave after a level, and the restore offer after the app's data is wiped.
 * Each test points the playgames.dir system property at its own temporary folder, where saves
 * appear as snapshots/<name>.bin, and puts back any earlier value afterwards. The game starts
 * screens for a result. started() pops the next one, and answer() checks its request code before
 * delivering RESULT_OK with the given intent. 9001 is the sign-in request and 9009 the saved-games
 * picker.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.field;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.lastMessage;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.utils.GzipUtils;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;
import com.eldenia.slovaizslovaclassic2.utils.ScorePrefs;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import app.level.BackAdScreen;
import app.level.LevelScreen;
import app.rules.LevelRules;
import app.ui.ToastView;

/** Play Games (issue 7): sign-in, leaderboards and achievements, saved-game slots, autosaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedGamesTest {
    /**
     * Name of the main autosave; the tests read and write its file as snapshots/<MAIN>.bin under
     * the cloud folder.
     */
    private static final String MAIN = "autosave_slova_iz_slova";

    /** The stand-in's store: kept across "installs" within a test, fresh for each test. */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    /**
     * Value of playgames.dir before this test, or null when it was unset, so restoreCloud can put
     * it back.
     */
    private String sharedCloud;

    @Before
    public void useOwnCloud() {
        // System.setProperty returns the old value, so this one call both sends the store to this
        // test's folder and keeps the previous setting.
        sharedCloud = System.setProperty("playgames.dir", cloud.getRoot().getPath());
    }

    @After
    public void restoreCloud() {
        // Clearing first leaves the property unset when there was nothing to restore; otherwise
        // the earlier value is written back.
        System.clearProperty("playgames.dir");
        if (sharedCloud != null) {
            System.setProperty("playgames.dir", sharedCloud);
        }
    }

    /** The Play Games screen the game started last (its own screens: nothing serves them here). */
    private static ShadowActivity.IntentForResult started(MainActivity activity) {
        // Peeking leaves the queue as it is, so the wait can poll until the game has asked for a
        // result; getNext then removes it, so the next call sees the following start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers that screen (account or saved-games picker) as the player would. */
    private static void answer(MainActivity activity, int requestCode, Intent result) {
        ShadowActivity.IntentForResult started = started(activity);
        // A screen started for another request, such as the picker when sign-in was expected,
        // fails here instead of being answered.
        assertEquals(requestCode, started.requestCode);
        // Always RESULT_OK; a refused sign-in is modelled as a result without an account name, as
        // in the cancelled sign-in test.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    private static Intent account() {
        // The sign-in answer carries only the account-name extra.
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
    }

    private static void signIn(MainActivity activity) {
        activity.signIn();
        // Sign-in is expected to come back as request 9001.
        answer(activity, 9001, account());
    }

    private static void tap(MainActivity activity, String button) {
        ((View) field(GameTestSupport.screen(activity), button)).performClick();
    }

    private static int score(MainActivity activity) {
        // Reads through ScorePrefs, while setScore writes key s38 directly, so these tests rely on
        // the two agreeing.
        return ScorePrefs.getScore(SecurePrefs.getPreferences(activity));
    }

    private static void setScore(MainActivity activity, int score) {
        // commit, not apply, so the value is written before the next step reads it.
        SecurePrefs.getPreferences(activity).edit().putInt("s38", score).commit();
    }

    @Test
    public void leaderboardButtonSignsInThenShowsLeaderboardsWithScores() {
        MainActivity activity = GameTestSupport.startToMenu();
        // Score 12 under s38, plus 5 and 7 under s43 and s45; the asserts below find them on
        // leaderboards 1, 2 and 3.
        SecurePrefs.getPreferences(activity).edit().putInt("s38", 12).putLong("s43", 5).putLong("s45", 7).commit();
        // Signed out, the first tap starts sign-in instead of the leaderboards.
        tap(activity, "leaderboardButton");
        answer(activity, 9001, account());
        assertTrue(activity.isSignedIn());
        // the sign-in submits the word score and its step achievements
        assertEquals(Long.valueOf(12), LeaderboardsClient.keptScore("YOUR_LEADERBOARD_ID_1"));
        assertEquals(12, AchievementsClient.keptSteps("YOUR_ACHIEVEMENT_ID_6"));

        // Signed in now, the same button starts the leaderboards screen with request 5001, and by
        // then the values 5 and 7 have been submitted.
        tap(activity, "leaderboardButton");
        ShadowActivity.IntentForResult started = started(activity);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", started.intent.getAction());
        assertEquals(5001, started.requestCode);
        assertEquals(Long.valueOf(5), LeaderboardsClient.keptScore("YOUR_LEADERBOARD_ID_2"));
        assertEquals(Long.valueOf(7), LeaderboardsClient.keptScore("YOUR_LEADERBOARD_ID_3"));

        tap(activity, "achievementsButton");
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started(activity).intent.getAction());
    }

    @Test
    public void cancelledSignInLeavesPlayerSignedOut() {
        MainActivity activity = GameTestSupport.startToMenu();
        tap(activity, "leaderboardButton");
        // An OK result with no account name counts as a failed sign-in.
        answer(activity, 9001, new Intent());
        assertEquals(activity.getString(R.string.sign_in_failed), lastMessage(activity));
        activity.showLeaderboards();
        // Polls because the message may be shown after showLeaderboards returns.
        waitFor(() -> activity.getString(R.string.sign_in_first).equals(lastMessage(activity)));
    }

    @Test
    public void slotSavedFromSettingsRestoresItsProgress() {
        MainActivity activity = GameTestSupport.startToMenu();
        signIn(activity);
        setScore(activity, 20);
        SecurePrefs.getPreferences(activity).edit().remove("s10").commit(); // the 5 tips of a new player

        tap(activity, "savedGamesButton");
        // SNAPSHOT_NEW answers the picker with a new slot rather than an existing one.
        answer(activity, 9009, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        waitFor(() -> "Игра сохранена".equals(lastMessage(activity)));
        List<SnapshotMetadata> slots = SnapshotsClient.storedSnapshots();
        assertEquals(1, slots.size());
        // The description is built from the score, so with score 20 it starts with this text.
        assertTrue(slots.get(0).getDescription().startsWith("Очки опыта: 20 - Прохождение: "));

        // Score 3 and tips 9 give the load something to undo.
        SecurePrefs.getPreferences(activity).edit().putInt("s38", 3).putInt("s10", 9).commit();
        tap(activity, "savedGamesButton");
        // Picking by the stored metadata loads that slot.
        answer(activity, 9009, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", slots.get(0)));
        waitFor(() -> "Сохранение загружено".equals(lastMessage(activity)));
        assertEquals(20, score(activity));
        // 5, not 9: the save held the default 5 while s10 was absent, and loading overwrote the
        // later 9.
        assertEquals(5, SecurePrefs.getPreferences(activity).getInt("s10", -1));
    }

    @Test
    public void missingOrCorruptSnapshotIsReportedOnceAndChangesNothing() throws Exception {
        MainActivity activity = GameTestSupport.startToMenu();
        signIn(activity);
        setScore(activity, 4);

        // No file has this name, so opening the save fails.
        activity.loadSnapshot("missing");
        waitFor(() -> "Невозможно открыть сохранение".equals(lastMessage(activity)));
        // Gives any follow-up message 300 ms to appear before checking that none did.
        GameTestSupport.runFor(300);
        // neither "Невозможно загрузить сохранение" nor "Ошибка при загрузке сохранения" follows
        for (ToastView toast : GameTestSupport.views(activity.getWindow().getDecorView(), ToastView.class)) {
            // Each ToastView keeps its text in the lines field; none may mention loading.
            assertFalse(field(toast, "lines").toString().contains("загруз"));
        }

        // Plain UTF-8 text, not gzip like a real save, so the file opens but cannot be read.
        Files.write(new File(cloud.getRoot(), "snapshots/" + MAIN + ".bin").toPath(), "s38=99;".getBytes("UTF-8"));
        activity.loadSnapshot(MAIN);
        waitFor(() -> "Ошибка при загрузке сохранения".equals(lastMessage(activity)));
        // The score stays 4, so the failed load wrote nothing.
        assertEquals(4, score(activity));
    }

    @Test
    public void passingLevelOneWritesTheMainAutosave() throws Exception {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        signIn(activity);
        int required = GameTestSupport.passLevel(level);
        File autosave = new File(cloud.getRoot(), "snapshots/" + MAIN + ".bin");
        // The autosave is written after the pass returns, so the test polls for the file.
        waitFor(autosave::exists);
        String text = GzipUtils.decompress(Files.readAllBytes(autosave.toPath()));
        // The save is gzip-compressed key=value; text; passing the text as the message prints it
        // on failure.
        assertTrue(text, text.contains("s38=" + required + ";") && text.contains("openedWords1="));
    }

    @Test
    public void firstSignInAfterFreshInstallRestoresCloudProgress() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity first = level.getActivity();
        signIn(first);
        String word = GameTestSupport.words(level).get(0);
        // One word on level 1 brings the score to 1, which the offer below must show.
        GameTestSupport.submit(level, word);
        // level 96 passed on the first install: the save carries its words, not the s67 flag
        SharedPreferences.Editor editor = SecurePrefs.getPreferences(first).edit();
        // The first getLevelWordsCount(96) words of level 96, exactly enough to pass it.
        LevelsManagerV2.saveOpenedWords(editor, 96, new HashSet<>(GameTestSupport.words(first, 96).subList(0, LevelRules.getLevelWordsCount(96))));
        editor.commit();
        first.saveSnapshot(MAIN);
        waitFor(() -> new File(cloud.getRoot(), "snapshots/" + MAIN + ".bin").exists());

        // a fresh install: the app's data goes, Play Games keeps its store
        first.getSharedPreferences("game_prefs", 0).edit().clear().commit();
        // The sign-in preferences are cleared too, so the new activity starts signed out.
        first.getSharedPreferences("google_sign_in_standin", 0).edit().clear().commit();
        MainActivity activity = GameTestSupport.startToMenu();
        assertFalse(activity.isSignedIn());
        // Score 0 shows the clear reached the values SecurePrefs reads.
        assertEquals(0, score(activity));
        signIn(activity);
        waitFor(() -> { // the offer, with the cloud progress's description
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // The trailing space tells score 1 apart from 10 to 19.
            return message != null && message.getText().toString().contains("Очки опыта: 1 ");
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Сохранение загружено".equals(lastMessage(activity)));
        assertEquals(1, score(activity));
        assertTrue(LevelsManagerV2.getLevelWords(activity, 1).getOpenedWords().contains(word));
        // Holds only because the unlock follows from level 96's restored words.
        assertTrue(BackAdScreen.isLevelOpen(97));
    }
}
