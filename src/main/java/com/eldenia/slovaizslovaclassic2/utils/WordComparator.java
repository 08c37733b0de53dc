package com.eldenia.slovaizslovaclassic2.utils;

import java.util.Comparator;

/**
 * Longer words first, then alphabetical. A word page takes the width of each column from its
 * first word, so the longest word must head every column.
 */
public class WordComparator implements Comparator<String> {

    @Override
    public int compare(String word1, String word2) {
        if (word1.length() != word2.length()) {
            return word2.length() - word1.length();
        }
        return word1.compareTo(word2);
    }
}
