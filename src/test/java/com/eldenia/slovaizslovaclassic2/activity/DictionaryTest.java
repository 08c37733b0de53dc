/*
 * Drives the dictionary screen and its word dialog next to MainActivity under Robolectric. It
 * checks that adding, editing, hiding, restoring and deleting words changes level 1's word lists
 * and that each change survives a restart. A restart starts MainActivity again through
 * GameTestSupport, which closes the dictionary database first, so words and levels are read from
 * storage. The fields main and dict hold the latest game and dictionary activities, replaced by
 * restart and openDictionary. Each dialog button press is followed by polling the list until the
 * word's row fits a predicate, because the change reaches the list only after UI-thread work runs.
 * Other tests cover the level's dictionary button, adding a refused word during a level, the
 * saved-game dictionary data, input checks and a database that cannot open.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.field;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.waitFor;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.wordView;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.words;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.dictionary.common.IndexBar;
import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.utils.ActivityHelper;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.GameSaveUtils;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

import app.level.LevelScreen;
import app.rules.LevelRules;

/**
 * The dictionary screen and its word dialog, as a player uses them from the game (issue 6).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryTest {

    /**
     * The activity of the latest start. levelWord, newWord and words read level data through it,
     * so restart must come before them.
     */
    private MainActivity main;
    private DictionaryActivity dict;

    private void openDictionary() {
        // Builds and sets up a new DictionaryActivity on each call. A later call leaves the
        // earlier one in place, unfinished.
        dict = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
    }

    /** A new start of the game: the dictionary and the levels load again from storage. */
    private void restart() {
        // Any word change made before this call must already be in storage to be seen afterwards.
        main = GameTestSupport.startToMenu();
    }

    /** A common built-in word of level 1. */
    private String levelWord() {
        // words lists the common words first, so index 0 is a common word of level 1.
        return words(main, 1).get(0);
    }

    /** A word that level 1's letters make and the dictionary lacks. */
    private String newWord() {
        // Tries three-letter strings made from distinct positions of the main word, with i varying
        // slowest and k fastest.
        char[] m = LevelsManagerV2.getLevelData(1).getMainWord().toCharArray();
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m.length; j++) {
                for (int k = 0; k < m.length; k++) {
                    String w = "" + m[i] + m[j] + m[k];
                    // Distinct positions mean no letter is used more often than the main word
                    // holds it. The string must be missing from the dictionary and pass
                    // isPlausibleWord.
                    if (i != j && j != k && i != k && GameDictionary.getWord(w) == null && ActivityHelper.isPlausibleWord(w)) {
                        return w;
                    }
                }
            }
        }
        // Fails the test when no candidate fits.
        throw new AssertionError();
    }

    /** The word's row in the dictionary list, or null. */
    private DictionaryWordData row(String word) {
        // Scans the adapter's items rather than visible rows, so a word that is off screen is
        // still found.
        ListView list = dict.findViewById(R.id.word_list);
        for (int i = 0; i < list.getCount(); i++) {
            DictionaryWordData d = (DictionaryWordData) list.getItemAtPosition(i);
            if (d.word.equals(word)) {
                return d;
            }
        }
        return null;
    }

    /** Taps the word in the list and returns the edit dialog. */
    private Dialog tapWord(String word) {
        ListView list = dict.findViewById(R.id.word_list);
        int position = 0;
        // Assumes the word is listed. If it is not, getItemAtPosition runs past the end and the
        // test errors.
        while (!((DictionaryWordData) list.getItemAtPosition(position)).word.equals(word)) {
            position++;
        }
        list.performItemClick(null, position, position);
        // The dialog opened by the click is taken as the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the word dialog and waits until the word's row fits. */
    private void press(Dialog dialog, int button, String word, Predicate<DictionaryWordData> row) {
        dialog.findViewById(button).performClick();
        // row returns null once the word has left the list, and the deletion check relies on that.
        waitFor(() -> row.test(row(word)));
    }

    private void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    private String text(Dialog dialog, int view) {
        return ((TextView) dialog.findViewById(view)).getText().toString();
    }

    private void addWord(String word, String hint) {
        dict.findViewById(R.id.add_word_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.dialog_word_edittext, word);
        type(dialog, R.id.dialog_hint_edittext, hint);
        // An added word only has to appear in the list.
        press(dialog, R.id.save_word_button, word, d -> d != null);
    }

    @Test
    public void addedWordJoinsLevelAndStaysAfterRestart() {
        restart();
        String word = newWord();
        openDictionary();
        addWord(word, "Проверка");
        assertTrue(row(word).isUserWord);
        assertTrue(words(main, 1).contains(word));
        // The result extra tells the caller the dictionary changed.
        assertTrue(shadowOf(dict).getResultIntent().getBooleanExtra("dictionary_changed", false));
        restart();
        assertTrue(words(main, 1).contains(word));
        // The hint typed in the dialog is what getDefinition returns after the restart.
        assertEquals("Проверка", GameDictionary.getDefinition(word));
    }

    @Test
    public void editedHintAndTypeStayAfterRestart() {
        restart();
        String word = levelWord();
        openDictionary();
        Dialog dialog = tapWord(word);
        assertEquals("СОХРАНИТЬ", text(dialog, R.id.save_word_button));
        type(dialog, R.id.dialog_hint_edittext, "Новая подсказка");
        // Marking the word uncommon must move it into level 1's getWords2 list, both now and after
        // the restart.
        dialog.findViewById(R.id.uncommon_word_radio).performClick();
        GameTestSupport.runFor(100);
        GameTestSupport.screenshot(dialog.getWindow().getDecorView(), "dictionary_edit_dialog");
        press(dialog, R.id.save_word_button, word, d -> "Новая подсказка".equals(d.hint));
        assertTrue(LevelsManagerV2.getLevelWords(main, 1).getWords2().contains(word));
        restart();
        assertEquals("Новая подсказка", GameDictionary.getDefinition(word));
        assertTrue(LevelsManagerV2.getLevelWords(main, 1).getWords2().contains(word));
    }

    @Test
    public void hiddenWordLeavesLevelAndStaysListed() {
        restart();
        String word = levelWord();
        openDictionary();
        Dialog dialog = tapWord(word);
        assertEquals("СКРЫТЬ", text(dialog, R.id.remove_word_button));
        // Hiding marks the row as removed but keeps it in the list, and takes the word out of
        // level 1.
        press(dialog, R.id.remove_word_button, word, d -> d.isRemoved);
        assertFalse(words(main, 1).contains(word));
        restart();
        assertFalse(words(main, 1).contains(word));
        openDictionary();
        assertTrue(row(word).isRemoved);
        // The first letter is upper-cased to match the index bar's entries.
        touchIndex(word.substring(0, 1).toUpperCase());
        GameTestSupport.screenshot(dict.getWindow().getDecorView(), "dictionary_list");
    }

    /** Touches the letter on the index bar: the list moves to the letter's first word. */
    private void touchIndex(String letter) {
        GameTestSupport.runFor(100);
        IndexBar bar = dict.findViewById(R.id.index_bar);
        List<?> letters = (List<?>) field(bar, "navigators");
        // Touches the middle of the letter's slot. For letter index 2 of 30 on a 600-px bar, y =
        // 2.5 × 600 / 30 = 50.
        float y = (letters.indexOf(letter) + 0.5f) * bar.getHeight() / letters.size();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        GameTestSupport.runFor(100);
        ListView list = dict.findViewById(R.id.word_list);
        int first = list.getFirstVisiblePosition();
        assertTrue(((DictionaryWordData) list.getItemAtPosition(first)).word.toUpperCase().startsWith(letter));
        // Reading position first - 1 assumes the letter's first word is not the list's first item.
        assertFalse(((DictionaryWordData) list.getItemAtPosition(first - 1)).word.toUpperCase().startsWith(letter));
    }

    /** Restoring keeps an edited hint (the restore once deleted the word's stored row). */
    @Test
    public void restoredWordComesBackWithItsHint() {
        restart();
        String word = levelWord();
        openDictionary();
        Dialog dialog = tapWord(word);
        type(dialog, R.id.dialog_hint_edittext, "Своя подсказка");
        // Save, then hide, then show again, in that order. Each step waits for its row state so
        // the next press sees it.
        press(dialog, R.id.save_word_button, word, d -> d.hint != null);
        press(tapWord(word), R.id.remove_word_button, word, d -> d.isRemoved);
        dialog = tapWord(word);
        // On a hidden word, the same button offers to show it again.
        assertEquals("ПОКАЗАТЬ", text(dialog, R.id.remove_word_button));
        press(dialog, R.id.remove_word_button, word, d -> !d.isRemoved);
        assertTrue(words(main, 1).contains(word));
        restart();
        assertTrue(words(main, 1).contains(word));
        assertEquals("Своя подсказка", GameDictionary.getDefinition(word));
    }

    @Test
    public void deletedUserWordIsGone() {
        restart();
        String word = newWord();
        openDictionary();
        addWord(word, "");
        Dialog dialog = tapWord(word);
        assertEquals("УДАЛИТЬ", text(dialog, R.id.remove_word_button));
        // For a user word this button deletes rather than hides, so the row disappears.
        press(dialog, R.id.remove_word_button, word, d -> d == null);
        assertFalse(words(main, 1).contains(word));
        restart();
        assertNull(GameDictionary.getWord(word));
    }

    /** The dictionary button of a level, a word hidden there, and the level's field on return. */
    @Test
    public void levelFollowsTheDictionaryOnReturn() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        main = level.getActivity();
        String word = levelWord();
        assertNotNull(wordView(level, word));
        ((View) field(level, "dictButton")).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The level starts the dictionary for a result with request code 9010.
        assertEquals(9010, started.requestCode);
        // Built from the intent the level sent, so its result can be handed back to main.
        dict = Robolectric.buildActivity(DictionaryActivity.class, started.intent).setup().get();
        press(tapWord(word), R.id.remove_word_button, word, d -> d.isRemoved);
        dict.finish();
        // The result is delivered by hand, after which the level must drop the hidden word's view.
        shadowOf(main).receiveResult(started.intent, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
        waitFor(() -> wordView(level, word) == null);
    }

    /** The added word is the last one the level asks for: it passes the level. */
    @Test
    public void refusedWordCanBeAddedFromTheLevel() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        main = level.getActivity();
        String word = newWord();
        // Submits one word fewer than the level asks for, so the added word becomes the deciding
        // one.
        for (String found : words(level).subList(0, LevelRules.getLevelWordsCount(1) - 1)) {
            GameTestSupport.submit(level, found);
        }
        GameTestSupport.submit(level, word);
        // Submitting the refused word opens the add-word dialog. The wait looks for a dialog that
        // has the word field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_word_edittext) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(word, text(dialog, R.id.dialog_word_edittext));
        dialog.findViewById(R.id.save_word_button).performClick();
        waitFor(() -> LevelsManagerV2.getLevelWords(main, 1).getOpenedWords().contains(word));
        assertNotNull(wordView(level, word));
        // Saving counts the word as found, and with it the level passes.
        assertEquals("Уровень пройден!", GameTestSupport.lastMessage(main));
        restart();
        assertTrue(words(main, 1).contains(word));
    }

    /** The dictionary autosave of saved games carries the user's changes. */
    @Test
    public void autosaveCarriesTheChanges() {
        restart();
        String added = newWord();
        String hidden = levelWord();
        openDictionary();
        addWord(added, "");
        press(tapWord(hidden), R.id.remove_word_button, hidden, d -> d.isRemoved);
        // After one added and one hidden word, getStats must return 1, 1, 0.
        assertArrayEquals(new int[]{1, 1, 0}, GameDictionary.getStats(main));
        // Captured before the dictionary is cleared, so the bytes hold both changes.
        byte[] save = GameSaveUtils.getCompressedDictionaryData(main);
        // Restoring an empty JSON array drops the user's changes, so the added word is gone.
        assertTrue(GameDictionary.restore(main, "[]"));
        assertNull(GameDictionary.getWord(added));
        assertTrue(GameSaveUtils.restoreFromBytes(main, save));
        // The restored state is checked after a restart, so it must come from storage.
        restart();
        assertTrue(GameDictionary.getWord(added).isUserWord);
        assertTrue(GameDictionary.getWord(hidden).isRemoved);
    }

    @Test
    public void newWordMustBeRussian() {
        restart();
        openDictionary();
        dict.findViewById(R.id.add_word_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty word gives the required-field error first. Latin letters then give the
        // Russian-only error, and the dialog stays open.
        dialog.findViewById(R.id.save_word_button).performClick();
        assertEquals("Обязательно к заполнению", text(dialog, R.id.word_error));
        type(dialog, R.id.dialog_word_edittext, "word");
        dialog.findViewById(R.id.save_word_button).performClick();
        assertEquals("Разрешены только русские буквы", text(dialog, R.id.word_error));
        assertTrue(dialog.isShowing());
        assertNull(GameDictionary.getWord("word"));
    }

    /** The user's database cannot be opened: the game says so at start and when a word is added. */
    @Test
    public void storageFailureShowsTheError() {
        // A directory at the database path makes opening the database fail. mkdirs returns true
        // only if it created the folders, so the path was free before.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("dictionary.db").mkdirs());
        restart();
        assertTrue(errorShown());
        assertFalse(GameDictionary.isAvailable());
        openDictionary();
        // Clears the recorded dialogs so that errorShown sees only a dialog opened by the add
        // button.
        ShadowDialog.reset();
        dict.findViewById(R.id.add_word_button).performClick();
        assertTrue(errorShown());
    }

    private boolean errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog whose android message text names the database error counts.
        return dialog != null && dialog.isShowing() && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Нет доступа к базе данных");
    }
}
