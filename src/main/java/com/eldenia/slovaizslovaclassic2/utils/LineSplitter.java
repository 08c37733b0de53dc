package com.eldenia.slovaizslovaclassic2.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a level's ordered words into the columns of a word page.
 */
public abstract class LineSplitter {

    /**
     * Consecutive chunks of at most rowCount items, in order; an empty list gives no chunk.
     */
    public static <T> List<List<T>> split(List<T> words, int rowCount) {
        List<List<T>> rows = new ArrayList<>();
        for (int i = 0; i < words.size(); i += rowCount) {
            rows.add(new ArrayList<>(words.subList(i, Math.min(i + rowCount, words.size()))));
        }
        return rows;
    }
}
