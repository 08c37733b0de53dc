/*
 * Stores and restores, per main word, a list of WordsOpenedLetters entries in SharedPreferences as
 * Gson JSON. getOpenedLetters looks up one word's letter list and creates an entry when none
 * exists.
 */
package com.eldenia.slovaizslovaclassic2.model;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class WordsOpenedLettersContainer implements Serializable {

    /**
     * Starts empty so that a new or default-loaded container never returns null here, unless a
     * setter or Gson replaces it.
     */
    private List<WordsOpenedLetters> mainWordToWordsOpenedLetters = new LinkedList<>();

    public WordsOpenedLettersContainer() {
    }

    public List<WordsOpenedLetters> getMainWordToWordsOpenedLetters() {
        return mainWordToWordsOpenedLetters;
    }

    public void setMainWordToWordsOpenedLetters(List<WordsOpenedLetters> mainWordToWordsOpenedLetters) {
        this.mainWordToWordsOpenedLetters = mainWordToWordsOpenedLetters;
    }

    /**
     * The opened letters of a main word's words, kept as Gson JSON under "s14" + main word.
     */
    public static WordsOpenedLettersContainer load(SharedPreferences prefs, String mainWord, Gson gson) {
        String json = prefs.getString("s14" + mainWord, null);
        // A missing key gives an empty container, so callers can add to its list straight away.
        return json == null ? new WordsOpenedLettersContainer() : gson.fromJson(json, WordsOpenedLettersContainer.class);
    }

    /**
     * Writes the JSON into the editor only. Nothing is stored until the caller applies or commits
     * the editor.
     */
    public static void save(SharedPreferences.Editor editor, String mainWord, List<WordsOpenedLetters> letters) {
        WordsOpenedLettersContainer container = new WordsOpenedLettersContainer();
        container.setMainWordToWordsOpenedLetters(letters);
        editor.putString("s14" + mainWord, new Gson().toJson(container));
    }

    /**
     * The word's own list inside letters (added when missing), so letters opened in it are saved.
     */
    public static List<Integer> getOpenedLetters(String word, List<WordsOpenedLetters> letters) {
        // Linear scan that stops at the first entry with an equal word.
        for (WordsOpenedLetters wordLetters : letters) {
            if (word.equals(wordLetters.getWord())) {
                return wordLetters.getOpenedLetters();
            }
        }
        // The new entry is added to letters itself, so the caller's list grows by one and a later
        // save includes it.
        WordsOpenedLetters wordLetters = new WordsOpenedLetters(word);
        letters.add(wordLetters);
        return wordLetters.getOpenedLetters();
    }
}
