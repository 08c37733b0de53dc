/*
 * Keeps a level's number, main word and word counts, and derives the star thresholds and the star
 * count from them. The constructor and recalculateLevelData store the counts and then run
 * recalculateStars. The plain setters change fields without recomputing, so stars reflect the
 * counts as of the last recalculation.
 */
package com.eldenia.slovaizslovaclassic2.model;

import app.rules.LevelRules;

public class LevelData {

    private int number;
    private String mainWord;
    private int commonWordsCount;
    private int openedWordsCount;

    private int stars;
    private int threeStarsOpenedWordsCount;
    private int twoStarsOpenedWordsCount;

    public LevelData(int number, String mainWord, int commonWordsCount, int openedWordsCount) {
        this.number = number;
        this.mainWord = mainWord;
        recalculateLevelData(commonWordsCount, openedWordsCount);
    }

    /**
     * Words still needed to reach requiredWordsCount, never below 0. For example, 20 required with
     * 23 opened gives 0.
     */
    private int getWordsNumberForCompleteLevel(int requiredWordsCount) {
        int count = requiredWordsCount - openedWordsCount;
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    public int getCommonWordsCount() {
        return commonWordsCount;
    }

    public String getMainWord() {
        return mainWord;
    }

    public int getNumber() {
        return number;
    }

    public int getOpenedWordsCount() {
        return openedWordsCount;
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

    /**
     * True once openedWordsCount is at least whiteWordsCount.
     */
    public boolean isLevelCompleted(int whiteWordsCount) {
        return getWordsNumberForCompleteLevel(whiteWordsCount) == 0;
    }

    public void recalculateLevelData(int commonWordsCount, int openedWordsCount) {
        this.commonWordsCount = commonWordsCount;
        this.openedWordsCount = openedWordsCount;
        recalculateStars();
    }

    public void recalculateStars() {
        int oneStarsNumber = LevelRules.getOneStarOpenedWordsCount(number);
        // The three-star threshold leaves out 20% of the words above the one-star count. Example:
        // 50 common words and a one-star count of 10 give 50 - round(40*0.2) = 42. The two-star
        // threshold is (10+42)/2 = 26.
        threeStarsOpenedWordsCount = commonWordsCount - (int) Math.round((commonWordsCount - oneStarsNumber) * 0.2);
        twoStarsOpenedWordsCount = (oneStarsNumber + threeStarsOpenedWordsCount) / 2;

        // Checks run from low to high, so the highest threshold reached wins. With the numbers
        // above, 30 opened words give 2 stars.
        stars = 0;
        if (openedWordsCount >= oneStarsNumber) {
            stars = 1;
        }
        if (openedWordsCount >= twoStarsOpenedWordsCount) {
            stars = 2;
        }
        if (openedWordsCount >= threeStarsOpenedWordsCount) {
            stars = 3;
        }
    }

    public void setCommonWordsCount(int commonWordsCount) {
        this.commonWordsCount = commonWordsCount;
    }

    public void setMainWord(String mainWord) {
        this.mainWord = mainWord;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOpenedWordsCount(int openedWordsCount) {
        this.openedWordsCount = openedWordsCount;
    }
}
