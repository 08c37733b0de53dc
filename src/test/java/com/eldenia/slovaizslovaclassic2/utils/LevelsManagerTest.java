/*
 * Starts the app to its menu under Robolectric and checks that each of the 160 levels keeps both
 * of its word lists in WordComparator order. It then sets a saved flag, reloads the levels and
 * checks the number of open groups that LevelRules holds.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import static org.junit.Assert.assertEquals;

import com.eldenia.slovaizslovaclassic2.activity.GameTestSupport;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.model.LevelWords;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.rules.LevelRules;

/**
 * The levels made from the shipped data at start, and the open groups kept over a reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsManagerTest {

    @Test
    public void levelsHoldSortedWordsAndKeepTheBonusGroups() {
        // The checks below read the levels as they stand once the menu is reached.
        MainActivity activity = GameTestSupport.startToMenu();
        assertEquals(160, LevelsManagerV2.getLevelCount());
        // Levels are numbered from 1 up to the count, not from 0.
        for (int n = 1; n <= 160; n++) {
            LevelWords level = LevelsManagerV2.getLevelWords(activity, n);
            for (List<String> words : Arrays.asList(level.getWords(), level.getWords2())) {
                // A sorted copy is compared with the stored list, so a list out of order fails and
                // the message shows both orders.
                List<String> sorted = new ArrayList<>(words);
                sorted.sort(new WordComparator());
                assertEquals(sorted, words);
            }
        }
        // commit() finishes the write before reload runs.
        SecurePrefs.getPreferences(activity).edit().putBoolean("s67", true).commit();
        LevelsManagerV2.reload(activity, true);
        // level 96 passed keeps the bonus groups open
        assertEquals(5, LevelRules.openedGroupsCount);
    }
}
