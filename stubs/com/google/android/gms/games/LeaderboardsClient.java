// Stand-in for Play Games v1's LeaderboardsClient (play-services-games): keeps each leaderboard's
// best submitted score in Games.storeDir(); the leaderboards screen is Play Games' own.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Throws SecurityException when signed out. */
    public void submitScore(String leaderboardId, long score) {
        Games.checkSignedIn(account);
        Games.keepMax("leaderboards", leaderboardId, score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Task<Intent> failed = Games.signInRequired(account);
        return failed != null ? failed : Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    /** For tests: the best score kept for the leaderboard, or null if none was submitted. */
    public static Long keptScore(String leaderboardId) {
        return Games.kept("leaderboards", leaderboardId);
    }
}
