/*
 * Dictionary entry holding a word, its hint and three flags. Gson reads and writes it under
 * one-letter JSON keys. Entries sort by word, and copy gives an independent object with the same
 * values.
 */
package com.eldenia.slovaizslovaclassic2.model;

import com.google.gson.annotations.SerializedName;

public class DictionaryWordData implements Comparable<DictionaryWordData> {

    @SerializedName("w")
    public String word;
    @SerializedName("h")
    public String hint;
    @SerializedName("c")
    public boolean isCommonWord;
    @SerializedName("u")
    public boolean isUserWord;
    @SerializedName("r")
    public boolean isRemoved;

    public DictionaryWordData(String word, String hint, boolean isCommonWord, boolean isUserWord, boolean isRemoved) {
        this.word = word;
        this.hint = hint;
        this.isCommonWord = isCommonWord;
        this.isUserWord = isUserWord;
        this.isRemoved = isRemoved;
    }

    public DictionaryWordData copy() {
        return new DictionaryWordData(word, hint, isCommonWord, isUserWord, isRemoved);
    }

    @Override
    public int compareTo(DictionaryWordData dictionaryWordData) {
        // Orders by String.compareTo, which compares UTF-16 code units and is case-sensitive. A
        // null word throws.
        return word.compareTo(dictionaryWordData.word);
    }
}
