/*
 * Serializable holder for a level's two word lists and its set of opened words. The constructor
 * stores the given collections themselves, and each getter returns them as they are, so changes
 * made through a getter are shared with every holder of the same objects.
 */
package com.eldenia.slovaizslovaclassic2.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LevelWords implements Serializable {

    private List<String> words;
    private List<String> words2;
    private Set<String> openedWords;

    public LevelWords(List<String> words, List<String> words2, HashSet<String> openedWords) {
        this.words = words;
        this.words2 = words2;
        this.openedWords = openedWords;
    }

    public Set<String> getOpenedWords() {
        return openedWords;
    }

    public List<String> getWords() {
        return words;
    }

    public List<String> getWords2() {
        return words2;
    }
}
