/*
 * Serializable level record that holds the word lists and the set of opened words instead of
 * counts. recalculateStars derives the thresholds and stars from the sizes of words and
 * openedWords. Both must be set first, because the no-arg and two-argument constructors leave them
 * null. words2 is stored and returned but plays no part in the calculation.
 */
package com.eldenia.slovaizslovaclassic2.model;

import app.rules.LevelRules;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class LevelDataLegacy implements Serializable {

    private int number;
    private String mainWord;
    private List<String> words;
    private List<String> words2;
    private Set<String> openedWords;

    private int stars;
    private int oneStarsOpenedWordsCount;
    private int threeStarsOpenedWordsCount;
    private int twoStarsOpenedWordsCount;

    public LevelDataLegacy() {
    }

    /**
     * Result is the given count minus the number of opened words, clamped at 0. Example: 15 given
     * with 18 opened gives 0.
     */
    private int getWordsNumberForCompleteLevel(int openedWordsCount) {
        int count = openedWordsCount - openedWords.size();
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    public String getMainWord() {
        return mainWord;
    }

    public int getNumber() {
        return number;
    }

    public int getOneStarsOpenedWordsCount() {
        return oneStarsOpenedWordsCount;
    }

    public Set<String> getOpenedWords() {
        return openedWords;
    }

    public int getStars() {
        return stars;
    }

    public int getThreeStarsOpenedWordsCount() {
        return threeStarsOpenedWordsCount;
    }

    public int getTwoStarsOpenedWordsCount() {
        return twoStarsOpenedWordsCount;
    }

    public List<String> getWords() {
        return words;
    }

    public List<String> getWords2() {
        return words2;
    }

    /**
     * True once openedWords holds at least openedWordsCount entries. Throws if openedWords is
     * unset.
     */
    public boolean isLevelCompleted(int openedWordsCount) {
        return getWordsNumberForCompleteLevel(openedWordsCount) == 0;
    }

    public void recalculateStars() {
        int openedWordsSize = openedWords.size();
        oneStarsOpenedWordsCount = LevelRules.getOneStarOpenedWordsCount(number);
        // Same rule as the count-based level: the top 20% of the words above the one-star count
        // are spared. For example, 40 words and a one-star count of 8 give 40 - round(6.4) = 34.
        // The two-star threshold is then (8+34)/2 = 21.
        threeStarsOpenedWordsCount = words.size() - (int) Math.round((words.size() - oneStarsOpenedWordsCount) * 0.2);
        twoStarsOpenedWordsCount = (oneStarsOpenedWordsCount + threeStarsOpenedWordsCount) / 2;

        // The highest threshold reached wins. Anything set earlier through setStars is overwritten
        // here.
        stars = 0;
        if (openedWordsSize >= oneStarsOpenedWordsCount) {
            stars = 1;
        }
        if (openedWordsSize >= twoStarsOpenedWordsCount) {
            stars = 2;
        }
        if (openedWordsSize >= threeStarsOpenedWordsCount) {
            stars = 3;
        }
    }

    public void setMainWord(String mainWord) {
        this.mainWord = mainWord;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOpenedWords(Set<String> openedWords) {
        this.openedWords = openedWords;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public void setWords2(List<String> words2) {
        this.words2 = words2;
    }

    public LevelDataLegacy(int number, String mainWord) {
        this.number = number;
        this.mainWord = mainWord;
    }
}
