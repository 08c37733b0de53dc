/*
 * Reads and writes score values in SharedPreferences under fixed keys: s38 for the total score,
 * s39 for the record, s40 for the last submitted score, s8 for a counter and one wordLength key
 * per length. It also maps a score to a rank label.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.content.SharedPreferences;

public abstract class ScorePrefs {

    /**
     * Reads the committed value, not the editor's pending one: with 10 stored, calling addScore
     * with 5 and then 3 on one editor leaves 13 pending, not 18. The caller commits.
     */
    public static void addScore(SharedPreferences sharedPreferences,
                                final SharedPreferences.Editor editor, int score) {
        int scorePoints = sharedPreferences.getInt("s38", 0) + score;
        editor.putInt("s38", scorePoints);
    }

    public static int getRecord(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("s39", 0);
    }

    public static int getScore(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("s38", 0);
    }

    /**
     * s40 holds the last score sent to the leaderboard.
     */
    public static int getSubmittedScore(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("s40", 0);
    }

    public static void setSubmittedScore(SharedPreferences sharedPreferences, int score) {
        // commit() writes synchronously before returning.
        sharedPreferences.edit().putInt("s40", score).commit();
    }

    public static int getCounter(SharedPreferences sharedPreferences) {
        return  sharedPreferences.getInt("s8", 0);
    }

    /**
     * Only stages the value; the caller commits.
     */
    public static void setCounter(SharedPreferences.Editor editor, int counter) {
        editor.putInt("s8", counter);
    }

    /**
     * Commits at once, unlike the editor overload below.
     */
    public static void setScore(SharedPreferences sharedPreferences, int points) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("s38", points);
        editor.commit();
    }

    /**
     * Into the caller's editor, so the score is written in the caller's single commit.
     */
    public static void setScore(SharedPreferences.Editor editor, int points) {
        editor.putInt("s38", points);
    }

    /**
     * Counts found words by length, one key per length ("wordLength" + length). The caller commits.
     */
    public static void addWordLengthStat(SharedPreferences sharedPreferences, SharedPreferences.Editor editor, int length) {
        // Like addScore, this reads the committed count, so two calls for the same length before a
        // commit add only one.
        editor.putInt("wordLength" + length, sharedPreferences.getInt("wordLength" + length, 0) + 1);
    }

    /**
     * The bands are half-open: under 100 gives an empty string, 299 falls in the second band and
     * 300 in the third, and 5500 or more gets the last label.
     */
    public static String getRankTitle(long score) {
        String rankTitle;
        if (score < 100) {
            rankTitle = "";
        } else if (score < 300) {
            rankTitle = "(\u041d\u041e\u0412\u0418\u0427\u041e\u041a)";
        } else if (score < 1000) {
            rankTitle = "(\u0423\u041c\u041d\u0418\u041a)";
        } else if (score < 2000) {
            rankTitle = "(\u0417\u041d\u0410\u0422\u041e\u041a)";
        } else if (score < 4000) {
            rankTitle = "(\u042d\u0420\u0423\u0414\u0418\u0422)";
        } else if (score < 5500) {
            rankTitle = "(\u042d\u041a\u0421\u041f\u0415\u0420\u0422)";
        } else {
            rankTitle = "(\u041c\u0410\u0421\u0422\u0415\u0420)";
        }
        return rankTitle;
    }

    /**
     * Overwrites s39 without comparing it to the stored record; callers decide whether the new
     * value is higher.
     */
    public static void setRecord(SharedPreferences sharedPreferences, int record) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("s39", record);
        editor.commit();
    }

}
