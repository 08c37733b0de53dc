package com.eldenia.slovaizslovaclassic2.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Serializable, so every WordsOpenedLetters element must be Serializable for writing to succeed.
 */
public class WordsOpenedLettersContainer implements Serializable {

    /**
     * Starts empty, so the getter is non-null unless the setter is given null.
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
}
