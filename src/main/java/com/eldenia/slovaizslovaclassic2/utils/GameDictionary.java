package com.eldenia.slovaizslovaclassic2.utils;

import android.content.Context;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's dictionary in memory: the built-in words of assets/dictionary.json with the user's
 * changes from DictionaryDatabase applied over them. The word tasks change it on worker threads
 * while the UI thread reads it, so every access holds the map's lock.
 */
public abstract class GameDictionary {

    private static final Map<String, DictionaryWordData> words = new HashMap<>();
    private static volatile boolean loaded;

    /**
     * Blocks the calling thread, which must not be the UI thread. Without the database the
     * built-in words are still loaded, but isLoaded and isAvailable stay false.
     */
    public static void load(Context context) {
        Map<String, DictionaryWordData> map = new HashMap<>();
        try (Reader reader = new InputStreamReader(context.getAssets().open("dictionary.json"), "UTF-8")) {
            for (DictionaryWordData d : new Gson().fromJson(reader, DictionaryWordData[].class)) {
                map.put(d.word, d);
            }
        } catch (Exception e) {
            FirebaseHelper.logError(e);
            return;
        }
        List<DictionaryWordData> changes = DictionaryDatabase.getWords(context);
        if (changes != null) {
            for (DictionaryWordData d : changes) {
                // A change of a built-in word that the asset no longer has is left out.
                if (d.isUserWord || map.containsKey(d.word)) {
                    map.put(d.word, d);
                }
            }
        }
        synchronized (words) {
            words.clear();
            words.putAll(map);
        }
        loaded = changes != null;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isAvailable() {
        return loaded;
    }

    /**
     * The stored entry itself, hidden ones included, or null.
     */
    public static DictionaryWordData getWord(String word) {
        synchronized (words) {
            return words.get(word);
        }
    }

    public static String getDefinition(String word) {
        DictionaryWordData d = getWord(word);
        return d == null ? null : d.hint;
    }

    /**
     * Every word, hidden ones included, sorted by word.
     */
    public static List<DictionaryWordData> getAllWords() {
        List<DictionaryWordData> list;
        synchronized (words) {
            list = new ArrayList<>(words.values());
        }
        Collections.sort(list);
        return list;
    }

    /**
     * True when each letter of the word occurs in mainLetters at least as often; a hidden word
     * counts only when includeRemoved is true.
     */
    public static boolean canBeComposed(char[] mainLetters, DictionaryWordData def, boolean includeRemoved) {
        if (def.isRemoved && !includeRemoved) {
            return false;
        }
        char[] letters = Arrays.copyOf(mainLetters, mainLetters.length);
        for (char c : def.word.toCharArray()) {
            int i = 0;
            while (i < letters.length && letters[i] != c) {
                i++;
            }
            if (i == letters.length) {
                return false;
            }
            letters[i] = 0;
        }
        return true;
    }

    /**
     * Changes the stored entry in place, keeping its user flag, and returns it.
     */
    public static DictionaryWordData putWord(String word, String hint, boolean isCommon, boolean isRemoved) {
        synchronized (words) {
            DictionaryWordData d = words.get(word);
            if (d == null) {
                d = new DictionaryWordData(word, hint, isCommon, false, isRemoved);
                words.put(word, d);
            }
            d.hint = hint;
            d.isCommonWord = isCommon;
            d.isRemoved = isRemoved;
            return d;
        }
    }

    public static DictionaryWordData addWord(String word, String hint, boolean isCommon) {
        DictionaryWordData d = new DictionaryWordData(word, hint, isCommon, true, false);
        synchronized (words) {
            words.put(word, d);
        }
        return d;
    }

    public static void removeWord(String word) {
        synchronized (words) {
            words.remove(word);
        }
    }

    /**
     * {added, hidden, edited} counts of the stored changes; zeros when they cannot be read.
     */
    public static int[] getStats(Context context) {
        int[] stats = new int[3];
        List<DictionaryWordData> changes = DictionaryDatabase.getWords(context);
        if (changes != null) {
            for (DictionaryWordData d : changes) {
                stats[d.isUserWord ? 0 : d.isRemoved ? 1 : 2]++;
            }
        }
        return stats;
    }

    /**
     * The stored changes as a JSON array, or null when they cannot be read.
     */
    public static String getSaveText(Context context) {
        List<DictionaryWordData> changes = DictionaryDatabase.getWords(context);
        return changes == null ? null : new Gson().toJson(changes);
    }

    /**
     * Replaces the stored changes with those of a getSaveText text and reloads the dictionary.
     */
    public static boolean restore(Context context, String text) {
        List<DictionaryWordData> changes = new ArrayList<>();
        try {
            for (DictionaryWordData d : new Gson().fromJson(text, DictionaryWordData[].class)) {
                if (d.word != null) {
                    changes.add(d);
                }
            }
        } catch (Exception e) {
            FirebaseHelper.logError(e);
            return false;
        }
        if (!DictionaryDatabase.replaceWords(context, changes)) {
            return false;
        }
        load(context);
        return loaded;
    }
}
