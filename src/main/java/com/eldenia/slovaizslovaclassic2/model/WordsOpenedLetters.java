/*
 * Pairs a word with the letter positions that tips opened in it. getOpenedLetters returns the live
 * list, so callers change it in place; the no-argument constructor leaves the word null.
 */
package com.eldenia.slovaizslovaclassic2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The letter positions of one word opened with tips.
 */
public class WordsOpenedLetters implements Serializable {

    private String word;
    private List<Integer> openedLetters = new ArrayList<>();

    public WordsOpenedLetters() {
    }

    public WordsOpenedLetters(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public List<Integer> getOpenedLetters() {
        return openedLetters;
    }
}
