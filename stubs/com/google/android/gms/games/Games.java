// Stand-in for Play Games v1's Games (play-services-games): hands out the clients. What a game
// server would keep (saved games, scores, achievements) lives in storeDir(), apart from the app's data.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class Games {
    private Games() {
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient(account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(account);
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    /**
     * The player's store on this device: system property "playgames.dir", read at every call so a
     * test can point it at its own folder; by default java.io.tmpdir/playgames.
     */
    public static File storeDir() {
        File dir = new File(System.getProperty("playgames.dir",
                new File(System.getProperty("java.io.tmpdir"), "playgames").getPath()));
        dir.mkdirs();
        return dir;
    }

    static <T> Task<T> signInRequired(GoogleSignInAccount account) {
        return account != null ? null
                : Tasks.<T>forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    static void checkSignedIn(GoogleSignInAccount account) {
        if (account == null) {
            throw new SecurityException("Not signed in to Play Games");
        }
    }

    /** The value kept under key in the named store file, or null. */
    static synchronized Long kept(String file, String key) {
        String value = load(file).getProperty(key);
        return value == null ? null : Long.valueOf(value);
    }

    /** Keeps value under key unless a greater one is kept already. */
    static synchronized void keepMax(String file, String key, long value) {
        Properties p = load(file);
        String old = p.getProperty(key);
        if (old == null || value > Long.parseLong(old)) {
            p.setProperty(key, Long.toString(value));
            try (OutputStream out = new FileOutputStream(new File(storeDir(), file + ".properties"))) {
                p.store(out, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Properties load(String file) {
        Properties p = new Properties();
        File f = new File(storeDir(), file + ".properties");
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }
}
