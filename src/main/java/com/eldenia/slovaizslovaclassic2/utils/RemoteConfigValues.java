package com.eldenia.slovaizslovaclassic2.utils;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

/**
 * Tunable values of the game (ad pacing, stages, rewards). There is no remote source, so the
 * defaults below stay in force. Times are in milliseconds.
 */
public abstract class RemoteConfigValues {
    public static boolean increaseAdShowDelayForDay1 = true;
    public static int adShowDelay1 = 180000;
    public static int adShowDelayShort1 = 90000;
    public static int adShowDelay2 = 240000;
    public static int adShowDelayShort2 = 120000;
    public static int shortAdMaxTime = 5000;
    public static int timerAdDelay = 600000;
    public static int maxNoobLevelNumber = 3;
    public static int maxNoviceLevelNumber = 10;
    public static int[] rateAppDialogShowLevels = {5, 15, 40};
    public static int dailyBonusTips = 3;

    /** Keeps the defaults. */
    public static void fetchRemoteConfig(MainActivity activity) {
    }
}
