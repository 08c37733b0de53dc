/*
 * Hosts the game. onCreate waits for the first layout pass to measure the screen, derives the
 * static play-area size and offsets, and starts GameRestoreTask. Once loading is done,
 * onResourcesLoaded creates the Google sign-in client, and a successful sign-in fills the
 * achievements and leaderboards clients, syncs the cloud saves once and submits the score. Saved
 * games travel as Play Games snapshots: saveSnapshot opens them and writeSnapshot fills them,
 * loadSnapshot reads and applies them on a worker thread, and the restore chain hands both
 * autosaves to SnapshotConflictResolver. Back presses, lifecycle calls and unmatched activity
 * results are all routed through currentScreen, and new screens are built off the UI thread and
 * installed on it.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.utils.AdManager;
import com.eldenia.slovaizslovaclassic2.utils.BillingManager;
import com.eldenia.slovaizslovaclassic2.utils.DictionaryDatabase;
import com.eldenia.slovaizslovaclassic2.utils.FirebaseHelper;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.GameRestoreTask;
import com.eldenia.slovaizslovaclassic2.utils.GameSaveUtils;
import com.eldenia.slovaizslovaclassic2.utils.GameView;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;
import com.eldenia.slovaizslovaclassic2.utils.ScorePrefs;
import com.eldenia.slovaizslovaclassic2.utils.ScreenshotUtils;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePreferences;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.dialog.AlertDialogBuilder;
import app.dialog.OrientationErrorDialog;
import app.dialog.SnapshotConflictResolver;
import app.dialog.TipsDialog;
import app.level.BackAdScreen;
import app.level.FloatingMenu;
import app.level.LevelScreen;
import app.level.Screen;
import app.level.SplashScreen;
import app.ui.GridBoardLayout;
import app.ui.ToastView;

import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {
    /**
     * Measured size of the root layout, shared statically with the rest of the game.
     * initScreenSize sets it and may replace it with a fallback size.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Play-area size. originalWidth always equals screenWidth, and originalHeight is capped so
     * that the width-to-height ratio is at least 1.6.
     */
    public static int originalWidth;
    public static int originalHeight;
    /**
     * Offsets that center the play area inside the screen, written by computeOffsets.
     */
    public static int offsetX;
    public static int offsetY;

    private GameView gameView;

    /**
     * Two message slots used by showMessage. Both stay null until addToastViews runs, and until
     * then messages go through a system Toast.
     */
    private ToastView toastViewA = null;
    private ToastView toastViewB = null;
    /**
     * Read from the preference key s82 in onCreate; when it is true, the navigation bar is painted
     * black.
     */
    public static boolean blackNavigationBar;
    /**
     * Written by adjustForCutout once the decor view has insets. It stays 0 below API 28 or when
     * the display has no cutout.
     */
    public static int cutoutRight;

    /**
     * Null until initSignInClient runs, so silentSignIn and signIn do nothing before resources are
     * loaded.
     */
    private GoogleSignInClient signInClient;
    /**
     * Set by onSignedIn and cleared by onSignedOut. The show methods and unlockAchievement test
     * these clients before using them.
     */
    private AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;
    private BillingManager billingManager;
    /**
     * The active screen. It is set through setCurrentScreen by the runnables that install screens,
     * and it is read by back handling, the lifecycle methods and result routing.
     */
    Screen currentScreen;
    /**
     * Created by checkAppUpdate. While it is null, onResume skips the check for an update already
     * in progress.
     */
    private AppUpdateManager updateManager;
    /**
     * Description taken from the game autosave's metadata in restoreGameState, then passed to
     * SnapshotConflictResolver.
     */
    private String snapshotDescription;

    private void adjustForCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            // Posted to the decor view so that it runs after the view is attached and root insets
            // exist. getRootWindowInsets can still return null, and in that case cutoutRight is
            // left as it was.
            decorView.post(() -> {
                final WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        for (Rect r : cutout.getBoundingRects()) {
                            if (r.height() > cutoutRight) {
                                cutoutRight = r.right;
                            }
                            Log.d("Cutout", "Cutout rect: " + r.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses the bytes to write by snapshot name. The two autosave names are serialized quietly;
     * any other name is treated as a user save, whose commit result is shown as a message.
     */
    private void writeSnapshot(Snapshot snapshot) {
        final String snapshotName = snapshot.getMetadata().getUniqueName();
        final byte[] data;
        final boolean isSilent;
        if ("autosave_slova_iz_slova".equals(snapshotName)) {
            data = GameSaveUtils.serializeSaveData(this, true);
            isSilent = true;
        } else if ("autosave_dictionary".equals(snapshotName)) {
            data = GameSaveUtils.getCompressedDictionaryData(this);
            isSilent = true;
        } else {
            data = GameSaveUtils.getSaveDataOrError(this);
            isSilent = false;
        }
        SnapshotsClient clientSnapshot = Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        // When the serializer returns null nothing is written or committed: the snapshot is
        // discarded.
        if (data != null) {
            snapshot.getSnapshotContents().writeBytes(data);
            SnapshotMetadataChange metadataChange = GameSaveUtils.buildSnapshotMetadata(this, snapshotName);
            // commitAndClose stores the contents together with the new metadata. For the quiet
            // autosaves, the outcome is not reported at all.
            clientSnapshot.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                    if (!isSilent) {
                        if (task.isSuccessful()) {
                            showMessage("Игра сохранена", 2000, (byte) 1);
                        } else {
                            Exception e = task.getException();
                            String msg;
                            if (e != null) {
                                msg = "Ошибка при сохранении игры: " + e.getMessage();
                            } else {
                                msg = "Невозможно сохранить игру";
                            }
                            showMessage(msg, 2000, (byte) 2);
                        }
                    }
                }
            });
        } else {
            clientSnapshot.discardAndClose(snapshot);
        }
    }

    /**
     * Moves both message slots into the given layout on the UI thread. A slot that already exists
     * is first removed from its old parent, because addView rejects a child that still has a
     * parent.
     */
    public void addToastViews(final GridBoardLayout layout) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toastViewA == null) {
                    toastViewA = new ToastView(MainActivity.this);
                } else {
                    ((ViewGroup) toastViewA.getParent()).removeView(toastViewA);
                }
                layout.addView(toastViewA);
                if (toastViewB == null) {
                    toastViewB = new ToastView(MainActivity.this);
                } else {
                    ((ViewGroup) toastViewB.getParent()).removeView(toastViewB);
                }
                layout.addView(toastViewB);
            }
        });
    }

    /**
     * Requests games sign-in together with the app-folder Drive scope that saved games use, then
     * tries a silent sign-in right away.
     */
    public void initSignInClient() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build();
        signInClient = GoogleSignIn.getClient(this, signInOptions);
        silentSignIn();
    }

    /**
     * Example: with screenHeight 768 and originalHeight 640, offsetY = (768 - 640) / 2 = 64.
     * offsetX is 0 because initScreenSize always makes originalWidth equal screenWidth.
     */
    private void computeOffsets() {
        offsetX = (screenWidth - originalWidth) / 2;
        offsetY = (screenHeight - originalHeight) / 2;
    }

    /**
     * Unregisters the tips package receiver before finishing. System.exit(0) then ends the whole
     * process, not just the activity.
     */
    private void exitApp() {
        TipsDialog.unregisterPackageReceiver(this);
        finish();
        System.exit(0);
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    public GameView getGameView() {
        return gameView;
    }

    /**
     * Only a LevelScreen qualifies. Its level group goes into a BackAdCallback, whose onAction
     * closes the level and loads the BackAdScreen for that group.
     */
    public void showBackButtonAd() {
        if (currentScreen instanceof LevelScreen) {
            int group = ((LevelScreen) currentScreen).getLevelGroup();
            AdManager.maybeShowInterstitial(this, "back_button", new BackAdCallback(this, group));
        }
    }

    /**
     * Closes the current screen and builds a new FloatingMenu's view through ScreenLoaderRunnable
     * on an AsyncTask thread. Until ScreenShowRunnable runs on the UI thread, currentScreen still
     * refers to the closed screen.
     */
    public void reloadScreen() {
        currentScreen.close();
        FloatingMenu menu = new FloatingMenu(this);
        AsyncTask.execute(new ScreenLoaderRunnable(this, menu));
    }

    /**
     * Signed in here means only that a last signed-in account exists; the scopes granted to that
     * account are not checked.
     */
    public boolean isSignedIn() {
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            return true;
        }
        return false;
    }

    /**
     * First step of the restore chain. It reads the dictionary autosave without creating it, and
     * when that read completes it calls restoreGameState with the bytes, or with null if the task
     * failed.
     */
    private void loadDictionarySnapshot() {
        if (isSignedIn()) {
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this));
            if (snapshotsClient != null) {
                snapshotsClient.open("autosave_dictionary", false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).continueWith(
                        new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                                byte[]>() {
                            @Override
                            public byte[] then(@NonNull final Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                // An unsuccessful open returns null here. That completes the
                                // continuation successfully with null, so restoreGameState(null)
                                // is reached through the success branch below.
                                if (task.isSuccessful()) {
                                    final Snapshot snapshot = task.getResult().getData();
                                    try {
                                        return snapshot.getSnapshotContents().readFully();
                                    } catch (Exception e) {
                                        // handle failures
                                        FirebaseHelper.logError(e);
                                    } finally {
                                        // Discarding in finally closes the snapshot whether the
                                        // read succeeds or throws; only the bytes already read are
                                        // kept.
                                        snapshotsClient.discardAndClose(snapshot);
                                    }
                                }
                                return null;
                            }
                        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        if (task.isSuccessful()) {
                            byte[] snapshotData = task.getResult();
                            restoreGameState(snapshotData);
                        } else {
                            restoreGameState(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called from initScreenSize only after the play-area size and the offsets have been set.
     */
    private void startLoadTask() {
        new GameRestoreTask(this).execute();
    }

    /**
     * Second step of the restore chain. data holds the dictionary autosave bytes, or null. The
     * game autosave is then read the same way, and the resolver receives both arrays plus the
     * description unless both arrays are null.
     */
    private void restoreGameState(final byte data[]) {
        if (isSignedIn()) {
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this));
            if (snapshotsClient != null) {
                snapshotsClient.open("autosave_slova_iz_slova", false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).continueWith(
                        new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                                byte[]>() {
                            @Override
                            public byte[] then(@NonNull final Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                if (task.isSuccessful()) {
                                    final Snapshot snapshot = task.getResult().getData();
                                    try {
                                        // The description is read before the snapshot is discarded
                                        // in finally, so it is still available to the resolver
                                        // afterwards.
                                        snapshotDescription = snapshot.getMetadata().getDescription();
                                        return snapshot.getSnapshotContents().readFully();
                                    } catch (Exception e) {
                                        // handle failures
                                        FirebaseHelper.logError(e);
                                    } finally {
                                        snapshotsClient.discardAndClose(snapshot);
                                    }
                                }
                                return null;
                            }
                        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        byte[] snapshotData = null;
                        if (task.isSuccessful()) {
                            snapshotData = task.getResult();
                        }
                        if (snapshotData != null || data != null) {
                            SnapshotConflictResolver.resolve(MainActivity.this, snapshotData, data, snapshotDescription);
                        }
                    }
                });
            }
        }
    }

    /**
     * Order matters here. The clients are stored first so that later calls find them, games popups
     * are attached to the content view at the top center, and only then do the one-time cloud sync
     * and the score submission run.
     */
    private void onSignedIn(GoogleSignInAccount account) {
        achievementsClient = Games.getAchievementsClient(this, account);
        leaderboardsClient = Games.getLeaderboardsClient(this, account);
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        syncCloudIfNeeded();
        submitScore();
    }

    /**
     * Clearing the clients makes showAchievements and showLeaderboards fall back to sign-in, and
     * makes unlockAchievement do nothing.
     */
    private void onSignedOut() {
        achievementsClient = null;
        leaderboardsClient = null;
    }

    /**
     * Opens the named snapshot, creating it if it is missing, and hands it to writeSnapshot.
     * Nothing happens when no account is signed in.
     */
    public void saveSnapshot(final String snapshotName) {
        if (isSignedIn()) {
            SnapshotsClient clientSnapshot = Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this));
            clientSnapshot.open(snapshotName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                @Override
                public void onComplete(@NonNull final Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                    if (task.isSuccessful()) {
                        try {
                            final Snapshot snapshot = task.getResult().getData();
                            // getData is null when the open result is a conflict rather than data.
                            // That case, an exception, and a failed open all fall through to the
                            // error branch below.
                            if (snapshot != null) {
                                writeSnapshot(snapshot);
                                return;
                            }
                        } catch (Exception e) {
                            FirebaseHelper.logError(new Exception("Can not save snapshot: " + snapshotName + " isSignedIn: " + isSignedIn(), e));
                        }
                    }
                    // Failures of the two autosaves stay silent; only user saves report the error.
                    if (!"autosave_dictionary".equals(snapshotName) && !"autosave_slova_iz_slova".equals(snapshotName)) {
                        showMessage("Ошибка при сохранении игры", 2000, (byte) 2);
                    }
                }
            });
        }
    }

    public void setBillingManager(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void setCurrentScreen(Screen screen) {
        currentScreen = screen;
    }

    /** Called by LoadingTask on the UI thread once everything is loaded, before the menu shows. */
    public void onResourcesLoaded() {
        // Sign-in becomes possible only from here, because this call creates signInClient. The
        // rules dialog then appears only on the first run.
        initSignInClient();
        app.dialog.GameRulesDialog.showRulesOnFirstRun(this);
    }

    /**
     * Only a SplashScreen displays the text; on any other screen the message is dropped.
     */
    public void sendScreenMessage(String msg) {
        if (currentScreen instanceof SplashScreen) {
            ((SplashScreen) currentScreen).setMessage(msg);
        }
    }

    public void setGameView(GameView gameView) {
        this.gameView = gameView;
    }

    /**
     * Three cases. With no client yet, it tries a silent sign-in and shows the sign-in prompt
     * message. With a client but no signed-in account, it only retries silently. Otherwise it
     * fetches the achievements intent, starts it through startIntentSafely, and shows an error
     * dialog if fetching fails.
     */
    public void showAchievements() {
        if (achievementsClient != null) {
            if (isSignedIn()) {
                achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    public void onSuccess(Intent intent) {
                        startIntentSafely(intent);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception e) {
                        showApiError(e);
                    }
                });
            } else {
                silentSignIn();
            }
        } else {
            silentSignIn();
            showMessageRes(R.string.sign_in_first, 2000, (byte) 2);
        }
    }

    /**
     * Runs once, from the first global layout. Only when both measured sides are non-zero does it
     * go on to the orientation check, the size derivation and the load task.
     */
    private void initScreenSize() {
        RelativeLayout layout = findViewById(R.id.relativeLayout);
        if (layout != null) {
            int sWidth;
            int sHeight;
            sWidth = layout.getWidth();
            sHeight = layout.getHeight();
            originalWidth = screenWidth = sWidth;
            screenHeight = sHeight;
            if (sWidth != 0 && sHeight != 0) {
                // A portrait measurement shows the orientation error dialog but does not stop the
                // rest of the setup.
                if (screenWidth < screenHeight) {
                    OrientationErrorDialog.showOrientationError(this);
                }
                // Fall back to a 16:9 size, or 320x240, when the measured layout is too small.
                if (screenWidth < 210 || screenHeight < 210) {
                    showMessage("Невозможно определить размера экрана!", 2000, (byte) 2);
                    // Example: a 180 x 400 layout becomes 711 x 400, since (int) (1.7777777 * 400)
                    // = 711. A 400 x 100 layout becomes 400 x 225, since (int) (400 / 1.7777777) =
                    // 225.
                    if (screenHeight > 210) {
                        originalWidth = screenWidth = (int) (1.7777777f * screenHeight);
                    } else if (screenWidth > 280) {
                        originalHeight = screenHeight = (int) (screenWidth / 1.7777777f);
                    } else {
                        originalWidth = screenWidth = 320;
                        originalHeight = screenHeight = 240;
                    }
                }
                // Caps the aspect ratio at no less than 1.6. For 1024 x 768 the ratio is 1.33, so
                // originalHeight = (int) (1024 / 1.6) = 640. For 2340 x 1080 the ratio is 2.17, so
                // originalHeight stays 1080.
                if ((float) originalWidth / screenHeight < 1.6f) {
                    originalHeight = (int) (originalWidth / 1.6f);
                } else {
                    originalHeight = screenHeight;
                }
                // The offsets need the final sizes, and the load task starts only after both sizes
                // and offsets are set.
                computeOffsets();
                adjustForCutout();
                startLoadTask();
            }
        }
    }

    /**
     * Hides the action bar and requests sticky immersive fullscreen. onResume and
     * onConfigurationChanged call it again, reapplying these flags after those events.
     */
    private void hideSystemUi() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * statusCode stays 0 when the exception is not an ApiException. The code and the exception
     * text fill the api_error string shown in the dialog.
     */
    private void showApiError(Exception exception) {
        int statusCode = 0;
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            statusCode = apiException.getStatusCode();
        }
        String message = getString(R.string.api_error, statusCode, exception);
        showErrorDialog(message);
    }

    /**
     * The dialog is built and shown only while the activity is not finishing, and this is checked
     * both before and after create.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialogBuilder(MainActivity.this, R.style.CustomTheme)
                .setMessage(message)
                .setPositiveButton("ОК", null);
        if (!isFinishing()) {
            Dialog d = builder.create();
            if (!isFinishing()) {
                d.show();
            }
        }
    }

    /**
     * Launches with request code 5001. onActivityResult does not match that code itself, so the
     * result is passed on to currentScreen. A missing activity is only reported, while a
     * SecurityException also triggers a retry of silent sign-in.
     */
    private void startIntentSafely(Intent intent) {
        try {
            startActivityForResult(intent, 5001);
        } catch (ActivityNotFoundException e) {
            String msg = getString(R.string.games_not_available);
            showMessage(msg, 2000, (byte) 2);
            FirebaseHelper.logError(new Exception(msg, e));
        } catch (SecurityException e) {
            String msg = getString(R.string.sign_in_failed);
            showMessage(msg, 2000, (byte) 2);
            FirebaseHelper.logError(new Exception(msg, e));
            silentSignIn();
        }
    }

    /**
     * Runs the restore chain only while the flag under key s81 is unset. The flag is committed
     * right after the load is started, whatever its outcome, so later sign-ins skip the sync.
     */
    private void syncCloudIfNeeded() {
        SharedPreferences pref = SecurePrefs.getPreferences(this);
        if (!pref.getBoolean("s81", false)) {
            loadDictionarySnapshot();
            pref.edit().putBoolean("s81", true).commit();
        }
    }

    /**
     * Each listed incremental achievement is set to at least steps, which is the total score. A
     * value of 0 or less changes nothing.
     */
    private void unlockStepAchievements(int steps) {
        if (steps > 0) {
            AchievementsClient acl = Games.getAchievementsClient(this,
                    GoogleSignIn.getLastSignedInAccount(this));
            acl.setSteps("YOUR_ACHIEVEMENT_ID_1", steps);
            acl.setSteps("YOUR_ACHIEVEMENT_ID_2", steps);
            acl.setSteps("YOUR_ACHIEVEMENT_ID_3", steps);
            acl.setSteps("YOUR_ACHIEVEMENT_ID_4", steps);
            acl.setSteps("YOUR_ACHIEVEMENT_ID_5", steps);
            acl.setSteps("YOUR_ACHIEVEMENT_ID_6", steps);
        }
    }

    /**
     * Starts an immediate update flow only when an update is available and the immediate type is
     * allowed. It keeps updateManager so that onResume can resume a flow already in progress, and
     * the flow's result arrives under 7001, which onActivityResult passes to currentScreen.
     */
    public void checkAppUpdate() {
        updateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfo = updateManager.getAppUpdateInfo();
        appUpdateInfo.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, MainActivity.this, 7001);
                        } catch (IntentSender.SendIntentException e) {
                            FirebaseHelper.logError(e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the named snapshot without creating it. If the open fails, the failure listener
     * reports it and the continuation yields null, so nothing more is shown. Bytes that are read
     * are parsed and applied on a new thread, after which the UI thread reloads the menu and
     * reports the outcome.
     */
    public void loadSnapshot(final String snapshotName) {
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        if (snapshotsClient != null) {
            snapshotsClient.open(snapshotName, false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnFailureListener(new OnFailureListener() {
                public void onFailure(Exception e) {
                    showMessage("Невозможно открыть сохранение", 2000, (byte) 2);
                }
            }).continueWith(
                    new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                            byte[]>() {
                        public byte[] then(@NonNull final Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                            if (task.isSuccessful()) {
                                final Snapshot snapshot = task.getResult().getData();
                                try {
                                    return snapshot.getSnapshotContents().readFully();
                                } catch (Exception e) {
                                    showMessage("Невозможно загрузить сохранение", 2000, (byte) 2);
                                    return null;
                                } finally {
                                    snapshotsClient.discardAndClose(snapshot);
                                }
                            }
                            return null;
                        }
                    }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                public void onComplete(@NonNull Task<byte[]> task) {
                    if (task.isSuccessful()) {
                        final byte[] data = task.getResult();
                        // Null data means either the open failed or the read failed, and both were
                        // already reported, so nothing more happens here.
                        if (data != null) {
                            new Thread(new Runnable() {
                                public void run() {
                                    boolean loaded = false;
                                    boolean err = false;
                                    // The game autosave and user saves both go through
                                    // parseSaveData and differ only in its boolean argument. The
                                    // dictionary autosave is restored straight from the raw bytes.
                                    if ("autosave_slova_iz_slova".equals(snapshotName)) {
                                        final Map<String, ?> snapshotData = GameSaveUtils.parseSaveData(data, true);
                                        if (snapshotData == null) {
                                            err = true;
                                        } else {
                                            GameSaveUtils.applySaveData(MainActivity.this, snapshotData);
                                            loaded = true;
                                        }
                                    } else if ("autosave_dictionary".equals(snapshotName)) {
                                        loaded = GameSaveUtils.restoreFromBytes(MainActivity.this, data);
                                        if (!loaded) {
                                            err = true;
                                        }
                                    } else {
                                        final Map<String, ?> snapshotData = GameSaveUtils.parseSaveData(data, false);
                                        if (snapshotData == null) {
                                            err = true;
                                        } else {
                                            GameSaveUtils.applySaveData(MainActivity.this, snapshotData);
                                            loaded = true;
                                        }
                                    }
                                    // Level data is reloaded only after save data has actually
                                    // been applied.
                                    if (loaded) {
                                        LevelsManagerV2.reload(MainActivity.this, true);
                                    }
                                    final String msg = err ?
                                            "Ошибка при загрузке сохранения" :
                                            "Сохранение загружено";
                                    final byte type = err ? (byte) 2 : (byte) 1;
                                    // The menu is rebuilt on the UI thread whether or not loading
                                    // succeeded, and the message type is 2 for an error and 1
                                    // otherwise.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            reloadScreen();
                                            showMessage(msg, 2000, type);
                                        }
                                    });
                                }
                            }).start();
                        }
                    } else {
                        Exception e = task.getException();
                        String msg;
                        if (e != null) {
                            msg = "Ошибка при загрузке сохранения: " + e.getMessage();
                        } else {
                            msg = "Ошибка при загрузке сохранения";
                        }
                        showMessage(msg, 2000, (byte) 2);
                    }
                }
            });
        }
    }

    /**
     * Follows the same three cases as showAchievements. Before the list opens, the two stored best
     * scores are submitted so that the leaderboards include them.
     */
    public void showLeaderboards() {
        if (leaderboardsClient != null) {
            if (isSignedIn()) {
                submitBestScores();
                leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    public void onSuccess(Intent intent) {
                        startIntentSafely(intent);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception e) {
                        showApiError(e);
                    }
                });
            } else {
                silentSignIn();
            }
        } else {
            silentSignIn();
            showMessageRes(R.string.sign_in_first, 2000, (byte) 2);
        }
    }

    public void showMessageRes(int resId, int duration, byte status) {
        showMessage(getString(resId), duration, status);
    }

    /**
     * Two ToastView slots: a ready slot is claimed atomically with compareAndSet. When both are
     * busy, the one shown earlier is reused. After showing, the other slot is dismissed if it is
     * still busy, so only the newest message stays visible. Before addToastViews has created both
     * slots, a system Toast is used, and only while the activity is not finishing.
     */
    public void showMessage(String message, int duration, byte status) {
        if (toastViewA == null || toastViewB == null) {
            if (!isFinishing()) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } else if (toastViewA.getReadyFlag().compareAndSet(true, false)) {
            toastViewA.show(this, message, duration, status, GameBitmaps.panelTop);
            if (!toastViewB.getReadyFlag().get()) {
                toastViewB.dismiss();
            }
        } else if (toastViewB.getReadyFlag().compareAndSet(true, false)) {
            toastViewB.show(this, message, duration, status, GameBitmaps.panelTop);
            if (!toastViewA.getReadyFlag().get()) {
                toastViewA.dismiss();
            }
        } else if (toastViewA.getLastShowTime() < toastViewB.getLastShowTime()) {
            toastViewA.cancelAnimations();
            toastViewA.show(this, message, duration, status, GameBitmaps.panelTop);
            if (!toastViewB.getReadyFlag().get()) {
                toastViewB.dismiss();
            }
        } else {
            toastViewB.cancelAnimations();
            toastViewB.show(this, message, duration, status, GameBitmaps.panelTop);
            if (!toastViewA.getReadyFlag().get()) {
                toastViewA.dismiss();
            }
        }
    }

    /**
     * Does nothing until initSignInClient has run. Because the listener is bound to this activity,
     * it is removed when the activity stops. Success stores the clients through onSignedIn, and
     * failure clears them through onSignedOut.
     */
    public void silentSignIn() {
        if (signInClient != null) {
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        onSignedIn(task.getResult());
                    } else {
                        onSignedOut();
                    }
                }
            });
        }
    }

    /**
     * Starts interactive sign-in. The result returns to onActivityResult under request code 9001.
     */
    public void signIn() {
        if (signInClient != null) {
            Intent intent = signInClient.getSignInIntent();
            startActivityForResult(intent, 9001);
        }
    }

    /**
     * Routes results by request code: 9001 for sign-in, 9009 for a snapshot choice and 9010 for
     * dictionary changes. Every other code, including 5001 and 7001, goes to the current screen if
     * one is set.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            FirebaseHelper.logError(new Exception("Stupid issue with google sign-in. NullPointer, no fix found."));
        }
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onSignedIn(account);
            } catch (ApiException apiException) {
                int statusCode = apiException.getStatusCode();
                // These two status codes only show the sign-in-failed message and leave the stored
                // clients as they are. Any other code clears the clients and shows a dialog with
                // the exception message, or with sign_in_error when that message is null or empty.
                if (statusCode == 12500 || statusCode == 12501) {
                    showMessageRes(R.string.sign_in_failed, 2000, (byte) 2);
                } else {
                    String message = apiException.getMessage();
                    if (message == null || message.isEmpty()) {
                        message = getString(R.string.sign_in_error);
                    }
                    onSignedOut();
                    showErrorDialog(message);
                }
            }
        } else if (requestCode == 9009 && data != null) {
            if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                // Load a snapshot.
                SnapshotMetadata snapshotMetadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                String currentSaveName = snapshotMetadata.getUniqueName();
                loadSnapshot(currentSaveName);
            } else if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                // Create a new snapshot named with a unique string
                String unique = UUID.randomUUID().toString();
                // A UUID name matches neither autosave name, so writeSnapshot serializes it as a
                // user save and reports the result.
                saveSnapshot(unique);
            }
        } else if (requestCode == 9010) {
            if (data != null) {
                // When the dictionary changed, an open level is told through
                // addDictionaryWord(null), and the dictionary autosave is then written silently.
                if (data.getBooleanExtra("dictionary_changed", false)) {
                    if (currentScreen instanceof LevelScreen) {
                        ((LevelScreen) currentScreen).addDictionaryWord(null);
                    }
                    saveSnapshot("autosave_dictionary");
                }
            }
        } else {
            // Screens.
            if (currentScreen != null) {
                currentScreen.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Splash and menu screens exit the app. The BackAdScreen returns to a new FloatingMenu that is
     * built on an AsyncTask thread. A level first closes an open popup and otherwise goes through
     * the back-button ad. Any other screen, or no screen at all, exits.
     */
    @Override
    public void onBackPressed() {
        if (currentScreen instanceof SplashScreen) {
            currentScreen.close();
            exitApp();
        } else if (currentScreen instanceof FloatingMenu) {
            currentScreen.close();
            exitApp();
        } else if (currentScreen instanceof BackAdScreen) {
            currentScreen.close();
            FloatingMenu menu = new FloatingMenu(this);
            AsyncTask.execute(new SetScreenRunnable(this, menu));
        } else if (currentScreen instanceof LevelScreen) {
            if (((LevelScreen)currentScreen).hasOpenPopup()) {
                ((LevelScreen)currentScreen).closePopup();
            } else {
                showBackButtonAd();
            }
        } else {
            exitApp();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideSystemUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blackNavigationBar = SecurePrefs.getPreferences(this).getBoolean("s82", false);
        if (blackNavigationBar) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        hideSystemUi();
        final View decor = getWindow().getDecorView();
        // This replaces the flags hideSystemUi just set, leaving out the navigation-hiding ones.
        // onResume, which follows onCreate, applies the full set again.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on the first call, so initScreenSize runs only once,
                // when the layout has real dimensions.
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initScreenSize();
            }
        });
        setContentView(R.layout.activity_main);
    }

    /**
     * Releases the game view, the billing connection and the current screen, skipping any that are
     * null, before unregistering the receiver and closing the dictionary database.
     */
    @Override
    protected void onDestroy() {
        if (gameView != null) {
            gameView.release();
        }
        if (billingManager != null) {
            billingManager.endConnection();
        }
        if (currentScreen != null) {
            currentScreen.close();
        }
        TipsDialog.unregisterPackageReceiver(this);
        DictionaryDatabase.closeDatabase();
        super.onDestroy();
    }

    /**
     * Stops the ad timer, pauses the game view and lets an open level pause, all before the
     * superclass pause.
     */
    @Override
    protected void onPause() {
        AdManager.stopTimerIfEnabled();
        if (gameView != null) {
            gameView.pause();
        }
        if (currentScreen != null && currentScreen instanceof LevelScreen) {
            ((LevelScreen) currentScreen).onPause();
        }
        super.onPause();
    }

    /**
     * Handles only request code 6001. A granted first permission shares a screenshot; a denial, or
     * an empty result array, shows a message for 3500.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ScreenshotUtils.shareScreenshot(this);
            } else {
                String message = "Необходимо разрешение, чтобы сохранить скриншот игры.";
                showMessage(message, 3500, (byte) 2);
            }
        }
    }

    /**
     * Mirrors onPause by restarting the ad timer, reapplying fullscreen, resuming the game view
     * and resuming a level's hint. It also restarts an immediate update that reports
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, and it retries silent sign-in on every resume.
     */
    @Override
    protected void onResume() {
        AdManager.startTimer();
        hideSystemUi();
        if (gameView != null) {
            gameView.resume();
        }
        if (currentScreen != null && currentScreen instanceof LevelScreen) {
            ((LevelScreen) currentScreen).resumeHint();
        }
        super.onResume();
        if (updateManager != null) {
            Task<AppUpdateInfo> appUpdateInfo = updateManager.getAppUpdateInfo();
            appUpdateInfo.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo info) {
                    if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, MainActivity.this, 7001);
                        } catch (IntentSender.SendIntentException e) {
                            FirebaseHelper.logError(e);
                        }
                    }
                }
            });
        }
        silentSignIn();
    }

    /**
     * Submits the stored score only when it is above the last submitted one, then records it and
     * sets the step achievements to it. For example, with old 120 and new 150, 150 is submitted
     * and stored, and a second call with 150 does nothing. A SecurityException skips the record,
     * so the next call tries again.
     */
    public void submitScore() {
        if (isSignedIn()) {
            SecurePreferences pref = SecurePrefs.getPreferences(this);
            int old = ScorePrefs.getSubmittedScore(pref);
            int newScore = ScorePrefs.getScore(pref);
            if (newScore > old) {
                try {
                    Games.getLeaderboardsClient(this,
                            GoogleSignIn.getLastSignedInAccount(this)).submitScore("YOUR_LEADERBOARD_ID_1", newScore);
                    ScorePrefs.setSubmittedScore(pref, newScore);
                    unlockStepAchievements(newScore);
                } catch (SecurityException e) {
                    FirebaseHelper.logError(new Exception(getString(R.string.sign_in_failed), e));
                }
            }
        }
    }

    /**
     * Submits the values stored under keys s43 and s45, or 0 when a key is absent, to two
     * leaderboards on every call, without comparing them to earlier submissions.
     */
    public void submitBestScores() {
        SharedPreferences pref = SecurePrefs.getPreferences(this);

        long score = pref.getLong("s43", 0);
        long score2 = pref.getLong("s45", 0);

        try {
            Games.getLeaderboardsClient(this,
                    GoogleSignIn.getLastSignedInAccount(this)).submitScore("YOUR_LEADERBOARD_ID_2", score);
            Games.getLeaderboardsClient(this,
                    GoogleSignIn.getLastSignedInAccount(this)).submitScore("YOUR_LEADERBOARD_ID_3", score2);
        } catch (SecurityException e) {
            FirebaseHelper.logError(new Exception(getString(R.string.sign_in_failed), e));
        }
    }

    /**
     * Unlocks only when a client is stored and an account is signed in; otherwise the call is
     * dropped.
     */
    public void unlockAchievement(String id) {
        if (achievementsClient != null) {
            if (isSignedIn()) {
                achievementsClient.unlock(id);
            }
        }
    }
}
