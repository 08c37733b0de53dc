/*
 * Robolectric tests that play level 1 through GameTestSupport. They submit words, check the
 * message shown, the opened-word count and the score in LevelsManagerV2 and ScorePrefs, and then
 * start the level again to see what was saved. A second test passes the level and walks the
 * chooser's previous and next buttons between levels 1 and 2.
 */
package app.level;

import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.field;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.wordView;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.words;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.lastMessage;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.eldenia.slovaizslovaclassic2.activity.GameTestSupport;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;
import com.eldenia.slovaizslovaclassic2.utils.ScorePrefs;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.TextLabel;

/**
 * Playing a level (issue 4): submitting words, passing the level, moving between levels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelPlayTest {

    @Test
    public void rightWrongAndRepeatedWordsAndProgressAfterRestart() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        GameTestSupport.screenshot(activity, "level_before");
        String mainWord = LevelsManagerV2.getLevelData(1).getMainWord();
        // A wrong entry is a two-letter piece of the main word that is not one of the level's
        // words. When the first two letters form a word, the piece slides one letter right: for a
        // main word abcd where ab is a word, bc is tried next.
        String wrong = mainWord.substring(0, 2);
        for (int i = 1; words(level).contains(wrong); i++) {
            wrong = mainWord.substring(i, i + 2);
        }

        submit(level, wrong);
        assertEquals("Слово не засчитано!", lastMessage(activity));
        assertEquals(0, LevelsManagerV2.getLevelData(1).getOpenedWordsCount());
        // A rejected word still clears the input and opens nothing.
        assertEquals("", ((TextLabel) field(level, "inputView")).getText());

        String word = words(level).get(0);
        submit(level, word);
        assertEquals("Слово засчитано!", lastMessage(activity));
        assertEquals(1, LevelsManagerV2.getLevelData(1).getOpenedWordsCount());
        // The first found word brings the saved score to 1.
        assertEquals(1, ScorePrefs.getScore(SecurePrefs.getPreferences(activity)));
        assertFalse(wordView(level, word).isActive());
        GameTestSupport.idle(2500);
        GameTestSupport.screenshot(activity, "level_after");

        submit(level, word);
        // Submitting a found word again gives its own message and leaves the count at 1.
        assertEquals("Слово уже угадано.", lastMessage(activity));
        assertEquals(1, LevelsManagerV2.getLevelData(1).getOpenedWordsCount());

        // A fresh start of level 1 reads the opened word back from storage and shows it as found.
        level = GameTestSupport.startToLevel(1);
        assertTrue(LevelsManagerV2.getLevelWords(level.getActivity(), 1).getOpenedWords().contains(word));
        assertFalse(wordView(level, word).isActive());
    }

    /** Taps the level chooser's previous (0) or next (1: the counter) button; returns the level then shown. */
    private static LevelScreen tapChooser(LevelScreen level, int button, boolean opens) {
        ((ViewGroup) field(level, "gameField")).getChildAt(button).performClick();
        if (opens) {
            // A tap that opens a level waits until a different screen is current; a tap that does
            // not just runs 1000 ms and hands back the same screen.
            GameTestSupport.waitFor(() -> GameTestSupport.screen(level.getActivity()) != level);
        } else {
            GameTestSupport.runFor(1000);
        }
        return (LevelScreen) GameTestSupport.screen(level.getActivity());
    }

    @Test
    public void enoughWordsPassTheLevelAndOpenTheNext() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        // next waits for the counter to reach 0
        assertSame(level, tapChooser(level, 1, false));
        // passLevel returns how many opened words the level needed, and isLevelCompleted is then
        // asked about that number.
        int required = GameTestSupport.passLevel(level);
        assertEquals("Уровень пройден!", lastMessage(level.getActivity()));
        assertTrue(LevelsManagerV2.getLevelData(1).isLevelCompleted(required));
        assertTrue(BackAdScreen.isLevelOpen(2));

        LevelScreen second = tapChooser(level, 1, true);
        assertEquals(2, second.getLevelNumber());
        // Previous from level 2 leads back to level 1.
        assertEquals(1, tapChooser(second, 0, true).getLevelNumber());
    }
}
