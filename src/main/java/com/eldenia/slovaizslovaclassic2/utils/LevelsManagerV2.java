package com.eldenia.slovaizslovaclassic2.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.model.LevelData;
import com.eldenia.slovaizslovaclassic2.model.LevelWords;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.rules.LevelRules;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * The levels: each main word of assets/levels.txt with the dictionary words its letters make.
 * Levels are built on a worker thread and read on the UI thread, so every access holds the class
 * lock. Word sets are stored under "openedWords"+n and "hintWords"+n as words joined by ','.
 */
public abstract class LevelsManagerV2 {

    private static class Level {
        LevelData data;
        List<String> words = new ArrayList<>();
        List<String> words2 = new ArrayList<>();
    }

    private static List<Level> levels = new ArrayList<>();

    /**
     * Reads the main words and gives each level the loaded dictionary's words: common ones in
     * words, the others in words2, hidden ones left out. The found words come from the
     * preferences when readProgress is true.
     */
    public static void generateLevels(MainActivity activity, boolean readProgress) {
        SharedPreferences prefs = SecurePrefs.getPreferences(activity);
        List<DictionaryWordData> dictionary = GameDictionary.getAllWords();
        List<Level> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("levels.txt"), "UTF-8"))) {
            String mainWord;
            while ((mainWord = reader.readLine()) != null) {
                if (mainWord.isEmpty()) {
                    continue;
                }
                Level level = new Level();
                char[] letters = mainWord.toCharArray();
                for (DictionaryWordData def : dictionary) {
                    if (GameDictionary.canBeComposed(letters, def, false)) {
                        (def.isCommonWord ? level.words : level.words2).add(def.word);
                    }
                }
                Collections.sort(level.words, new WordComparator());
                Collections.sort(level.words2, new WordComparator());
                int number = list.size() + 1;
                int opened = readProgress ? readWords(prefs, "openedWords" + number).size() : 0;
                level.data = new LevelData(number, mainWord, level.words.size(), opened);
                list.add(level);
            }
        } catch (IOException e) {
            FirebaseHelper.logError(e);
        }
        synchronized (LevelsManagerV2.class) {
            levels = list;
            // Level 96 passed opens the bonus groups, also after a restart or a restored save.
            boolean passed96 = list.size() >= 96 && list.get(95).data.isLevelCompleted(LevelRules.getLevelWordsCount(96));
            LevelRules.openedGroupsCount = prefs.getBoolean("s67", false) || passed96 ? 5 : 3;
        }
    }

    /**
     * Builds the levels again after a reset or a loaded save.
     */
    public static void reload(MainActivity activity, boolean readProgress) {
        generateLevels(activity, readProgress);
    }

    public static synchronized int getLevelCount() {
        return levels.size();
    }

    /**
     * Level n, 1-based; the same object for every caller.
     */
    public static synchronized LevelData getLevelData(int levelNumber) {
        return levels.get(levelNumber - 1).data;
    }

    /**
     * Fresh lists that the caller may change, with the level's found words.
     */
    public static synchronized LevelWords getLevelWords(MainActivity activity, int levelNumber) {
        Level level = levels.get(levelNumber - 1);
        HashSet<String> opened = new HashSet<>(readWords(SecurePrefs.getPreferences(activity), "openedWords" + levelNumber));
        return new LevelWords(new ArrayList<>(level.words), new ArrayList<>(level.words2), opened);
    }

    public static void saveOpenedWords(SharedPreferences.Editor editor, int levelNumber, HashSet<String> openedWords) {
        editor.putString("openedWords" + levelNumber, TextUtils.join(",", openedWords));
    }

    /**
     * The words already shown by the hint button, in their order.
     */
    public static void saveHintWords(SharedPreferences.Editor editor, int levelNumber, List<String> hintWords) {
        editor.putString("hintWords" + levelNumber, TextUtils.join(",", hintWords));
    }

    public static LinkedList<String> loadHintWords(SharedPreferences prefs, int levelNumber) {
        return new LinkedList<>(readWords(prefs, "hintWords" + levelNumber));
    }

    private static List<String> readWords(SharedPreferences prefs, String key) {
        String text = prefs.getString(key, "");
        return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split(","));
    }

    /**
     * A new or restored word joins every level whose main word's letters make it.
     */
    public static synchronized void onWordAdded(Activity activity, DictionaryWordData def) {
        for (Level level : levels) {
            if (!level.words.contains(def.word) && !level.words2.contains(def.word)
                    && GameDictionary.canBeComposed(level.data.getMainWord().toCharArray(), def, false)) {
                addWord(level, def);
            }
        }
    }

    /**
     * A hidden or deleted word leaves every level.
     */
    public static synchronized void onWordRemoved(Activity activity, DictionaryWordData def) {
        for (Level level : levels) {
            if (level.words.remove(def.word) | level.words2.remove(def.word)) {
                updateCount(level);
            }
        }
    }

    /**
     * A word whose type changed moves between the common and the other words.
     */
    public static synchronized void onWordUpdated(DictionaryWordData oldDef, DictionaryWordData newDef) {
        if (oldDef.isCommonWord == newDef.isCommonWord) {
            return;
        }
        for (Level level : levels) {
            if (level.words.remove(newDef.word) | level.words2.remove(newDef.word)) {
                addWord(level, newDef);
            }
        }
    }

    private static void addWord(Level level, DictionaryWordData def) {
        List<String> list = def.isCommonWord ? level.words : level.words2;
        list.add(def.word);
        Collections.sort(list, new WordComparator());
        updateCount(level);
    }

    private static void updateCount(Level level) {
        level.data.recalculateLevelData(level.words.size(), level.data.getOpenedWordsCount());
    }
}
