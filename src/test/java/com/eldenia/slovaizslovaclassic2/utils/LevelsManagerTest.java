package com.eldenia.slovaizslovaclassic2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.eldenia.slovaizslovaclassic2.activity.GameTestSupport;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.model.LevelData;
import com.eldenia.slovaizslovaclassic2.model.LevelWords;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import app.rules.LevelRules;

/**
 * The levels made from the shipped data at start, following the dictionary's changes and keeping
 * the found words over a reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsManagerTest {

    @Test
    public void levelsFollowTheDictionaryAndKeepFoundWords() {
        MainActivity activity = GameTestSupport.startToMenu();
        assertEquals(160, LevelsManagerV2.getLevelCount());
        LevelData level = LevelsManagerV2.getLevelData(1);
        assertEquals("перестройка", level.getMainWord());
        List<String> words = LevelsManagerV2.getLevelWords(activity, 1).getWords();
        List<String> sorted = new ArrayList<>(words);
        sorted.sort(new WordComparator());
        assertEquals(sorted, words);
        assertTrue(words.contains("порт") && !words.contains("трепак"));
        int common = level.getCommonWordsCount();
        assertEquals(common, words.size());

        DictionaryWordData added = new DictionaryWordData("трепак", null, true, true, false);
        LevelsManagerV2.onWordAdded(activity, added);
        assertTrue(LevelsManagerV2.getLevelWords(activity, 1).getWords().contains("трепак"));
        assertEquals(common + 1, level.getCommonWordsCount());
        DictionaryWordData rare = added.copy();
        rare.isCommonWord = false;
        LevelsManagerV2.onWordUpdated(added, rare);
        LevelWords moved = LevelsManagerV2.getLevelWords(activity, 1);
        assertTrue(moved.getWords2().contains("трепак") && !moved.getWords().contains("трепак"));
        assertEquals(common, level.getCommonWordsCount());
        LevelsManagerV2.onWordRemoved(activity, rare);
        assertFalse(LevelsManagerV2.getLevelWords(activity, 1).getWords2().contains("трепак"));

        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        HashSet<String> opened = new HashSet<>(Arrays.asList("порт", "сорт"));
        LevelsManagerV2.saveOpenedWords(editor, 1, opened);
        LevelsManagerV2.saveHintWords(editor, 1, new LinkedList<>(Arrays.asList("крот", "рот")));
        editor.putBoolean("s67", true).commit();
        LevelsManagerV2.reload(activity, true);
        assertEquals(2, LevelsManagerV2.getLevelData(1).getOpenedWordsCount());
        assertEquals(opened, LevelsManagerV2.getLevelWords(activity, 1).getOpenedWords());
        assertEquals(Arrays.asList("крот", "рот"), LevelsManagerV2.loadHintWords(prefs, 1));
        // level 96 passed keeps the bonus groups open
        assertEquals(5, LevelRules.openedGroupsCount);
    }
}
