/*
 * Checks the level rules on the plain JVM: words needed per level, which dictionary words a main
 * word's letters make, star thresholds, chunked splitting and word order. One test reads the
 * shipped levels.txt and dictionary.json from the source tree. It checks each of the 160 levels
 * with the same GameDictionary and LevelRules calls the game uses.
 */
package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.model.LevelData;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.LineSplitter;
import com.eldenia.slovaizslovaclassic2.utils.WordComparator;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The rules the levels rest on, and the shipped level data.
 */
public class LevelRulesTest {

	@Test
	public void wordsToPassGrowEveryTwelveLevelsUpToTwelve() {
		// Pairs of level and words needed: 5 at levels 1 and 12, 6 at 13, and 12 at 160.
		int[][] levelCount = {{1, 5}, {12, 5}, {13, 6}, {160, 12}};
		for (int[] lc : levelCount) {
			assertEquals(lc[1], LevelRules.getLevelWordsCount(lc[0]));
		}
	}

	@Test
	public void wordsUseEachLetterOfTheMainWordOnce() {
		char[] letters = "кот".toCharArray();
		// A letter of the main word may be used only once. "ток" reuses none, but "кок" needs two
		// к from a word with one.
		assertTrue(GameDictionary.canBeComposed(letters, new DictionaryWordData("ток", null, true, false, false), false));
		assertFalse(GameDictionary.canBeComposed(letters, new DictionaryWordData("кок", null, true, false, false), false));
		DictionaryWordData removed = new DictionaryWordData("ток", null, true, false, true);
		// The removed word is rejected unless the last argument is true.
		assertFalse(GameDictionary.canBeComposed(letters, removed, false));
		assertTrue(GameDictionary.canBeComposed(letters, removed, true));
	}

	@Test
	public void starThresholds() {
		// level 1 asks 5 words; 30 common words: three stars at 30 - round(5) = 25, two at 15
		LevelData level = new LevelData(1, "переводчик", 30, 4);
		assertEquals(0, level.getStars());
		// Pairs of opened words and expected stars with 30 common words: 5–14 give one star, 15–24
		// give two, and 25 gives three.
		int[][] openedStars = {{5, 1}, {14, 1}, {15, 2}, {24, 2}, {25, 3}};
		for (int[] os : openedStars) {
			level.recalculateLevelData(30, os[0]);
			assertEquals(os[0] + " opened", os[1], level.getStars());
		}
	}

	@Test
	public void everyLevelCanEarnThreeStarsAndHasHints() throws Exception {
		// Resolved from the working directory, so the test must run from the module folder. Each
		// line holds one main word.
		List<String> mainWords = Files.readAllLines(Paths.get("src/main/assets/levels.txt"), StandardCharsets.UTF_8);
		assertEquals(160, mainWords.size());
		// The set has 160 entries only if no main word repeats.
		assertEquals(160, new HashSet<>(mainWords).size());
		DictionaryWordData[] words;
		try (FileReader reader = new FileReader("src/main/assets/dictionary.json", StandardCharsets.UTF_8)) {
			words = new Gson().fromJson(reader, DictionaryWordData[].class);
		}
		for (int n = 1; n <= 160; n++) {
			String mainWord = mainWords.get(n - 1);
			// Each main word must be 8 to 12 lowercase letters from the class shown.
			assertTrue(mainWord, mainWord.matches("[а-яе]{8,12}"));
			int common = 0, hints = 0;
			for (DictionaryWordData word : words) {
				// Counts the composable common words the way the game does, without removed ones,
				// and counts which of them carry a hint.
				if (word.isCommonWord && GameDictionary.canBeComposed(mainWord.toCharArray(), word, false)) {
					common++;
					hints += word.hint == null ? 0 : 1;
				}
			}
			// Passing common as the last argument models a player who found every common word.
			LevelData level = new LevelData(n, mainWord, common, common);
			// Each level needs at least 20 common words, three stars when all of them are found,
			// and a two-star threshold above the one-star count.
			assertTrue(mainWord + ": " + common, common >= 20 && level.getStars() == 3
					&& level.getTwoStarsOpenedWordsCount() > LevelRules.getOneStarOpenedWordsCount(n));
			assertTrue(mainWord + ": " + hints + " hints", hints >= 5);
		}
	}

	@Test
	public void splitKeepsOrderInChunksOfRowCount() {
		List<String> words = Arrays.asList("a", "b", "c", "d", "e", "f", "g");
		// Seven words with 3 per chunk give chunks of 3, 3 and 1, in the original order.
		assertEquals(Arrays.asList(Arrays.asList("a", "b", "c"), Arrays.asList("d", "e", "f"), Arrays.asList("g")),
				LineSplitter.split(words, 3));
		// Empty input gives an empty list, not a list holding one empty chunk.
		assertEquals(Collections.emptyList(), LineSplitter.split(new ArrayList<String>(), 3));
	}

	@Test
	public void longerWordsFirstThenAlphabetical() {
		List<String> words = new ArrayList<>(Arrays.asList("кот", "весна", "ток", "нос", "лето"));
		Collections.sort(words, new WordComparator());
		// Longer words come first, весна (5 letters) then лето (4). The three-letter words follow
		// in alphabetical order.
		assertEquals(Arrays.asList("весна", "лето", "кот", "нос", "ток"), words);
	}
}
