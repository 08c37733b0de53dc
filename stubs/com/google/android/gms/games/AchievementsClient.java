// Stand-in for Play Games v1's AchievementsClient (play-services-games): keeps unlocked ids and
// the highest steps set in Games.storeDir(); the achievements screen is Play Games' own.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Throws SecurityException when signed out, as setSteps does. */
    public void unlock(String id) {
        Games.checkSignedIn(account);
        Games.keepMax("achievements_unlocked", id, 1);
    }

    /** Steps never go down. */
    public void setSteps(String id, int numSteps) {
        Games.checkSignedIn(account);
        Games.keepMax("achievements_steps", id, numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        Task<Intent> failed = Games.signInRequired(account);
        return failed != null ? failed : Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    /** For tests: the steps kept for the achievement, 0 if none. */
    public static long keptSteps(String id) {
        Long steps = Games.kept("achievements_steps", id);
        return steps == null ? 0 : steps;
    }
}
