/*
 * Builds the main menu and runs a small tap game on it. buildView creates the buttons, picks
 * snowflakes or stars through snowMode, makes six reusable bubble views, lays everything out and
 * wires the clicks. scheduleSpawn then drives a Handler loop that drops a free bubble from a
 * random x every 450 ms, each falling and spinning for 2900 ms. Each tap raises a per-mode total
 * kept in SecurePrefs, and on a day the bonus is unclaimed ten taps show RewardDialog and add
 * lives. The spawn loop, the tap handler, cancelAnimations and onPause share the bubble tags, the
 * animators map and handler.
 */
package app.level;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import app.dialog.RewardDialog;
import app.ui.BitmapView;
import app.ui.ClickListener;
import app.ui.GridBoardLayout;
import app.ui.MultiLineTextView;
import app.ui.TooltipView;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.ActivityHelper;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.LinkOpener;
import com.eldenia.slovaizslovaclassic2.utils.LivesUtils;
import com.eldenia.slovaizslovaclassic2.utils.RemoteConfigValues;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FloatingMenu extends SettingsScreen {
    private BitmapView            menuToggleButton;
    private BitmapView            moreAppsButton;
    private MultiLineTextView     statusLabel;
    private BitmapView            leaderboardButton;
    private BitmapView            playButton;
    private BitmapView            achievementsButton;
    /**
     * Six views that are reused for every drop; each tag holds a Long with the time the bubble was
     * last launched, and 0 means it has never been launched.
     */
    private BitmapView[]          bubbles;
    private Handler               delayHandler;
    /**
     * One animator per bubble, made on first launch and reused after that; the tap handler and
     * cancelAnimations find a bubble's animator here to end it.
     */
    private Map<View, ObjectAnimator> animators = new HashMap<>();
    /**
     * Only the spawn runnable uses this, as the index of its scan for a free bubble; it is reset
     * to 0 at the start of each scan.
     */
    private int                   slotIndex;
    private MultiLineTextView     moreAppsLabel;
    /**
     * Starts false to match layoutViews, which hides every drawer item.
     */
    private boolean               menuOpen      = false;
    private boolean               snowMode;
    private TooltipView           hintView;
    /**
     * Counts taps toward the daily bonus, but only while isNewDay is true; it lives in memory
     * only, so it starts at 0 with each new FloatingMenu and goes back to 0 once the reward is
     * given.
     */
    private int                   tapCount;
    private Random                random        = new Random();
    private Handler               handler       = new Handler();
    /**
     * onPause clears this so a spawn runnable that is already running does not post the next one.
     */
    private boolean               running       = true;
    /**
     * The x ranges left and right of the central button column where bubbles may start;
     * layoutViews sets them and pickX picks from one of them.
     */
    private int                   rightMinX;
    private int                   rightMaxX;
    private int                   leftMaxX;
    private int                   leftMinX;
    /**
     * The last x that pickX returned, starting at 0; the next pick must be at least minGap away
     * from it.
     */
    private int                   lastX;
    private int                   minGap;
    /**
     * Bubbles start at y = footerHeight and move down by floatEndY = screenHeight - footerHeight,
     * so they end level with the bottom of the screen.
     */
    private int                   footerHeight;
    private int                   floatEndY;

    public FloatingMenu(MainActivity mainActivity) {
        super(mainActivity);
    }

    private void setupClickListeners() {
        ViewUtils.setPressScaleListener(getActivity(), this.moreAppsButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View view) {
                LinkOpener.openMoreApps(FloatingMenu.this.getActivity());
            }
        });
        ViewUtils.setPressScaleListener(getActivity(), this.menuToggleButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View view) {
                // An open drawer is closed: its items are hidden and the toggle turns back to 0
                // degrees. A closed drawer is opened: its items are shown and the toggle turns to
                // 180 degrees.
                int rotation = 0;
                int visibility;
                if (FloatingMenu.this.menuOpen) {
                    visibility = View.INVISIBLE;
                } else {
                    rotation = 180;
                    visibility = View.VISIBLE;
                }
                // The rotation animates to an absolute angle, so repeated taps swing between 0 and
                // 180 and the angle does not build up.
                FloatingMenu.this.rotateToggle(rotation);
                FloatingMenu.this.musicToggle.setVisibility(visibility);
                FloatingMenu.this.soundToggle.setVisibility(visibility);
                FloatingMenu.this.vibrationToggle.setVisibility(visibility);
                FloatingMenu.this.privacyButton.setVisibility(visibility);
                FloatingMenu.this.savedGamesButton.setVisibility(visibility);
                FloatingMenu.this.resetProgressButton.setVisibility(visibility);
                FloatingMenu.this.darkModeToggle.setVisibility(visibility);
                FloatingMenu.this.menuOpen = !FloatingMenu.this.menuOpen;
            }
        });
        ViewUtils.setPressScaleListener(getActivity(), this.leaderboardButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = FloatingMenu.this.getActivity();
                // When no one is signed in, the tap only starts sign-in; the leaderboard is not
                // opened on that tap.
                if (activity.isSignedIn()) {
                    activity.showLeaderboards();
                } else {
                    activity.signIn();
                }
            }
        });
        // Play pauses the menu and builds the next screen in the background.
        ViewUtils.setPressScaleListener(getActivity(), this.playButton, 1.07f, new LaunchListener(this));
        ViewUtils.setPressScaleListener(getActivity(), this.achievementsButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = FloatingMenu.this.getActivity();
                if (activity.isSignedIn()) {
                    activity.showAchievements();
                } else {
                    activity.signIn();
                }
            }
        });
    }

    /**
     * Returns true when no bonus time is stored (0), or when today's date is later than the stored
     * one. Year, then month, then day are compared, so a stored 31 December is beaten by any date
     * in the next year.
     */
    private boolean isNewDay() {
        long bonusTime = SecurePrefs.getPreferences(getActivity()).getLong("s44", 0);
        if (bonusTime > 0) {
            Calendar instance = Calendar.getInstance();
            int day = instance.get(Calendar.DAY_OF_MONTH);
            int month = instance.get(Calendar.MONTH);
            int year = instance.get(Calendar.YEAR);
            instance.setTimeInMillis(bonusTime);
            int bonusDay = instance.get(Calendar.DAY_OF_MONTH);
            int bonusMonth = instance.get(Calendar.MONTH);
            int bonusYear = instance.get(Calendar.YEAR);
            // False when today is on or before the stored date. With a stored 10 March, today 10
            // March gives false and 11 March gives true; a clock set back to 9 March also gives
            // false.
            if (year <= bonusYear && (year != bonusYear || month <= bonusMonth) && (year != bonusYear || month != bonusMonth || day <= bonusDay)) {
                return false;
            }
        }
        return true;
    }

    private void layoutViews() {
        // i is the text size of the more-apps label, for example 30 for an originalHeight of 1140.
        // It is reused further down as the drawer step.
        int i = MainActivity.originalHeight / 38;
        this.moreAppsLabel.setTextSize(i);
        this.moreAppsLabel.setText("MORE APPS");
        int statusTextSize = MainActivity.originalHeight / 22;
        this.statusLabel.setTextSize(statusTextSize);
        // This reads snowMode to choose the counter, so buildView has to set snowMode before
        // calling layoutViews.
        updateCounterText(false);
        Bitmap bitmap = GameBitmaps.play;
        Bitmap bitmap2 = GameBitmaps.leaderboard;
        Bitmap bitmap3 = GameBitmaps.rewards;
        this.playButton.setImageBitmap(bitmap);
        this.leaderboardButton.setImageBitmap(bitmap2);
        this.achievementsButton.setImageBitmap(bitmap3);
        // Play, leaderboard and achievements stack down from 35% of gameHeight, centred. Each step is a
        // button height plus a third, so a 90 px button gives a 120 px step.
        int y = (int) (MainActivity.originalHeight * 0.35f);
        // width is the left x of the centred button column; the bubble bands below are measured
        // from it.
        int width = (MainActivity.screenWidth - bitmap.getWidth()) / 2;
        int height = bitmap.getHeight() + (bitmap.getHeight() / 3);
        ViewUtils.placeBitmapView(this.playButton, bitmap, width, y);
        y += height;
        ViewUtils.placeBitmapView(this.leaderboardButton, bitmap2, width, y);
        ViewUtils.placeBitmapView(this.achievementsButton, bitmap3, width, y + height);
        bitmap = GameBitmaps.settings;
        bitmap2 = GameBitmaps.logoSmall;
        this.menuToggleButton.setImageBitmap(bitmap);
        this.moreAppsButton.setImageBitmap(bitmap2);
        int width2 = bitmap.getWidth() / 2;
        // The bottom row (settings toggle and logo) sits one logo height plus a fortieth of
        // originalHeight above the bottom.
        int bottomY = (MainActivity.originalHeight - GameBitmaps.logoSmall.getHeight()) - (MainActivity.originalHeight / 40);
        int moreAppsX = (MainActivity.screenWidth - width2) - GameBitmaps.logoSmall.getWidth();
        // Half the height difference, which centres the settings icon vertically on the logo.
        int toggleOffsetY = (GameBitmaps.logoSmall.getHeight() - GameBitmaps.settings.getHeight()) / 2;
        y = bottomY;
        ViewUtils.placeBitmapView(this.menuToggleButton, bitmap, width2, toggleOffsetY + y);
        ViewUtils.placeBitmapView(this.moreAppsButton, bitmap2, moreAppsX, y);
        // The label's width is estimated as 5.2 times its text size and centred over the logo:
        // text size 30 gives about 156 px, so with a 100 px logo it starts 28 px left of
        // moreAppsX.
        ViewUtils.placeView(this.moreAppsLabel, -2, -2, (int) (moreAppsX - (i * 5.2f - bitmap2.getWidth()) / 2.0f), y - (MainActivity.originalHeight / 25));
        // The drawer starts closed, which matches menuOpen = false.
        this.musicToggle.setVisibility(View.INVISIBLE);
        this.soundToggle.setVisibility(View.INVISIBLE);
        this.vibrationToggle.setVisibility(View.INVISIBLE);
        this.privacyButton.setVisibility(View.INVISIBLE);
        this.savedGamesButton.setVisibility(View.INVISIBLE);
        this.resetProgressButton.setVisibility(View.INVISIBLE);
        this.darkModeToggle.setVisibility(View.INVISIBLE);
        // From here i is the drawer step, 1.05 times the settings icon height: a 60 px icon gives
        // a 63 px step.
        i = (int) (bitmap.getHeight() * 1.05f);
        // width3 is half the width the settings icon has over the vibro icon; adding it centres
        // the narrower drawer icons in the settings column.
        int width3 = (bitmap.getWidth() - GameBitmaps.vibro.getWidth()) / 2;
        width2 = width2 + width3;
        // The column starts a tenth of a step above the toggle. Music, sound, vibro and dark mode
        // then sit 4, 3, 2 and 1 steps higher.
        y = (toggleOffsetY + y) - ((int) (i * 0.1f));
        ViewUtils.placeBitmapView(this.musicToggle, GameBitmaps.music, width2, y - (i * 4));
        ViewUtils.placeBitmapView(this.soundToggle, GameBitmaps.sound, width2, y - (i * 3));
        ViewUtils.placeBitmapView(this.vibrationToggle, GameBitmaps.vibro, width2, y - (i * 2));
        ViewUtils.placeBitmapView(this.darkModeToggle, GameBitmaps.darkMode, width2, y - i);
        // Privacy, save and reset go in a row to the right of the toggle, at 1, 2 and 3 steps,
        // each centred on the toggle's height.
        y = (toggleOffsetY + bottomY) + (bitmap.getHeight() - GameBitmaps.privacyPolicy.getHeight()) / 2;
        ViewUtils.placeBitmapView(this.privacyButton, GameBitmaps.privacyPolicy, width2 + i, y);
        ViewUtils.placeBitmapView(this.savedGamesButton, GameBitmaps.save, width2 + (i * 2), y);
        ViewUtils.placeBitmapView(this.resetProgressButton, GameBitmaps.resetProgress, width2 + (i * 3), y);
        // The left band runs from just right of the settings column to just left of the play
        // column. The right band runs from the play column's right edge to a mirror of leftMinX,
        // widened by a fifth of snowflakeSize.
        this.leftMinX = GameBitmaps.settings.getWidth() + width2;
        this.leftMaxX = (width - GameBitmaps.snowflakes[0].getWidth()) + (GameBitmaps.play.getWidth() / 30) + (GameBitmaps.snowflakeSize / 10);
        this.rightMinX = (width + GameBitmaps.play.getWidth()) - (GameBitmaps.play.getWidth() / 40);
        this.rightMaxX = (MainActivity.screenWidth - this.leftMinX) - GameBitmaps.snowflakes[0].getWidth();
        rightMaxX = this.rightMaxX + (GameBitmaps.snowflakeSize / 5);
        // On a narrow screen a band can come out reversed; the minimum is then used as the
        // maximum, so the band shrinks to a single x.
        if (this.leftMinX > this.leftMaxX) {
            this.leftMaxX = this.leftMinX;
        }
        if (this.rightMinX > this.rightMaxX) {
            this.rightMaxX = this.rightMinX;
        }
        // A left band of 300 px gives a minGap of 100 px, so two drops in a row are at least 100
        // px apart.
        this.minGap = (this.leftMaxX - this.leftMinX) / 3;
        this.footerHeight = (int) (((double) GameBitmaps.gameTitle.getHeight()) * 0.9d);
        this.floatEndY = MainActivity.screenHeight - this.footerHeight;
        this.statusLabel.setCentered((MainActivity.offsetY + MainActivity.originalHeight) - (statusTextSize * 2));
    }

    private void createBubbles(GridBoardLayout gridBoardLayout) {
        int count = 6;
        this.bubbles = new BitmapView[count];
        for (int i = 0; i < count; i++) {
            // Each bubble gets a random image of the current mode once; a bubble keeps the same
            // image for all its drops.
            Bitmap bitmap = this.snowMode ? GameBitmaps.snowflakes[ActivityHelper.randomInt(0, 3)] : GameBitmaps.stars[ActivityHelper.randomInt(0, 1)];
            BitmapView bitmapView = new BitmapView(getActivity());
            bitmapView.setVisibility(View.INVISIBLE);
            // A tag of 0 makes every bubble free on the first spawn scan.
            bitmapView.setTag(Long.valueOf(0L));
            bitmapView.setImageBitmap(bitmap);
            // A hardware layer smooths the translation and rotation.
            bitmapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            bitmapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getVisibility() == View.VISIBLE) {
                        // Hiding the bubble and ending its animator removes it at once. Its tag is
                        // left unchanged, so the slot stays taken until 2900 ms after its launch.
                        view.setVisibility(View.INVISIBLE);
                        FloatingMenu.this.getActivity().getGameView().playClickSound();
                        ObjectAnimator objectAnimator = FloatingMenu.this.animators.get(view);
                        if (objectAnimator != null) {
                            objectAnimator.end();
                        }
                        // The total counter goes up for every tap, whatever the bonus state.
                        FloatingMenu.this.updateCounterText(true);
                        if (FloatingMenu.this.isNewDay()) {
                            FloatingMenu.this.tapCount = FloatingMenu.this.tapCount + 1;
                            // The tenth tap of a bonus day stops spawning and, after 100 ms, shows
                            // the reward dialog. Closing it restarts the loop after 200 ms,
                            // because cancelAnimations removed the next spawn post.
                            if (FloatingMenu.this.tapCount == 10) {
                                FloatingMenu.this.cancelAnimations();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RewardDialog.show(FloatingMenu.this.getActivity(), FloatingMenu.this.snowMode, new ClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                FloatingMenu.this.scheduleSpawn(200);
                                            }
                                        });
                                        FloatingMenu.this.tapCount = 0;
                                        // Storing the current time makes isNewDay false until the
                                        // next calendar day, so this reward can be given only once
                                        // a day.
                                        SecurePrefs.getPreferences(FloatingMenu.this.getActivity()).edit().putLong("s44", System.currentTimeMillis()).commit();
                                        LivesUtils.addLives(FloatingMenu.this.getActivity(), RemoteConfigValues.dailyBonusTips, false);
                                    }
                                }, 100);
                            }
                        }
                    }
                }
            });
            gridBoardLayout.addView(bitmapView);
            this.bubbles[i] = bitmapView;
        }
    }

    private void animateBubble(BitmapView bitmapView) {
        ObjectAnimator objectAnimator = this.animators.get(bitmapView);
        if (objectAnimator == null) {
            // TRANSLATION_Y is given only its end value, so each run starts from the current
            // translation. scheduleSpawn resets that to 0 before every start, and the bubble spins
            // 0 to 360 degrees at a constant speed along the way.
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(bitmapView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, (float) this.floatEndY), PropertyValuesHolder.ofFloat(View.ROTATION, 0.0f, 360.0f)}).setDuration(2900);
            objectAnimator.setInterpolator(new LinearInterpolator());
            this.animators.put(bitmapView, objectAnimator);
        }
        objectAnimator.start();
    }

    private int pickX() {
        int k;
        if (this.random.nextBoolean()) {
            // Picks a side at random with even odds, then an x within that side's band.
            k = ActivityHelper.randomInt(this.leftMinX, this.leftMaxX);
        } else {
            k = ActivityHelper.randomInt(this.rightMinX, this.rightMaxX);
        }
        // A pick closer than minGap to the previous one is thrown away and retried by recursion
        // until one lies far enough away.
        if (Math.abs(this.lastX - k) < this.minGap) {
            return pickX();
        }
        this.lastX = k;
        return this.lastX;
    }

    private void rotateToggle(int degrees) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.menuToggleButton, View.ROTATION, new float[]{(float) degrees});
        ofFloat.setDuration(350);
        ofFloat.start();
    }

    /**
     * Removing the pending posts stops the spawn loop, because each post schedules the next one.
     * Ending each animator jumps its bubble to the end values; running stays true.
     */
    private void cancelAnimations() {
        this.handler.removeCallbacksAndMessages(null);
        for (ObjectAnimator animator : this.animators.values()) {
            animator.end();
        }
    }

    /**
     * Shows the stored count for the current mode; with increment true it first adds one and commits. Snow
     * and stars keep separate totals in s43 and s45.
     */
    private void updateCounterText(boolean increment) {
        SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
        if (this.snowMode) {
            long count = prefs.getLong("s43", 0);
            if (increment) {
                count++;
                prefs.edit().putLong("s43", count).commit();
            }
            this.statusLabel.setText(String.format("УНИЧТОЖЕНО СНЕГА: %d", count));
            return;
        }
        long count = prefs.getLong("s45", 0);
        if (increment) {
            count++;
            prefs.edit().putLong("s45", count).commit();
        }
        this.statusLabel.setText(String.format("СОБРАНО ЗВЕЗД: %d", count));
    }

    public GridBoardLayout buildView() {
        GridBoardLayout gridBoardLayout = new GridBoardLayout(getActivity(), true);
        this.statusLabel = new MultiLineTextView(getActivity());
        this.moreAppsLabel = new MultiLineTextView(getActivity());
        this.moreAppsButton = new BitmapView(getActivity());
        this.menuToggleButton = new BitmapView(getActivity());
        this.leaderboardButton = new BitmapView(getActivity());
        this.playButton = new BitmapView(getActivity());
        this.achievementsButton = new BitmapView(getActivity());
        this.hintView = new TooltipView(getActivity());
        initViews(gridBoardLayout);
        // These three controls come from the base screen and are hidden on this menu.
        this.faqButton.setVisibility(View.GONE);
        this.keepScreenToggle.setVisibility(View.GONE);
        this.singlePageToggle.setVisibility(View.GONE);
        // Set before createBubbles, which chooses the images by it, and before layoutViews, which
        // chooses the counter by it.
        this.snowMode = ActivityHelper.isDateInRange(11, 5, 2, 8);
        // The bubbles are added before the buttons, so they come first in the child order.
        createBubbles(gridBoardLayout);
        layoutViews();
        gridBoardLayout.addView(this.moreAppsButton);
        gridBoardLayout.addView(this.menuToggleButton);
        gridBoardLayout.addView(this.leaderboardButton);
        gridBoardLayout.addView(this.playButton);
        gridBoardLayout.addView(this.achievementsButton);
        gridBoardLayout.addView(this.statusLabel);
        gridBoardLayout.addView(this.moreAppsLabel);
        gridBoardLayout.addView(this.hintView);
        getActivity().addToastViews(gridBoardLayout);
        // Listeners are attached last, once every button exists and has been placed.
        setupClickListeners();
        return gridBoardLayout;
    }

    /**
     * Shows the bonus hint after delayMillis ms, only on a day the bonus is unclaimed and at most three
     * times in total. The count is raised when the hint is scheduled, so a hint cancelled by
     * onPause still counts.
     */
    public void showHint(int delayMillis) {
        if (isNewDay()) {
            SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
            int shownCount = prefs.getInt("s72", 0);
            if (shownCount < 3) {
                this.delayHandler = new Handler();
                this.delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The hint is anchored at the horizontal centre and at the top margin of
                        // the status label. The cast only works because the label's layout params
                        // are RelativeLayout ones.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FloatingMenu.this.statusLabel.getLayoutParams();
                        int x = MainActivity.screenWidth / 2;
                        int y = layoutParams.topMargin;
                        String text = FloatingMenu.this.snowMode ? "УНИЧТОЖЬ 10 СНЕЖИНОК, ЧТОБЫ ПОЛУЧИТЬ\nЕЖЕДНЕВНЫЙ БОНУС" : "СОБЕРИ 10 ЗВЕЗД, ЧТОБЫ ПОЛУЧИТЬ\nЕЖЕДНЕВНЫЙ БОНУС";
                        FloatingMenu.this.hintView.show(text, x, y, (byte) 1);
                    }
                }, delayMillis);
                SharedPreferences.Editor edit = prefs.edit();
                shownCount++;
                edit.putInt("s72", shownCount).commit();
            }
        }
    }

    /**
     * Spawn loop: after delayMillis ms it launches a free bubble, then repeats every 450 ms while running.
     */
    public void scheduleSpawn(int delayMillis) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BitmapView bitmapView;
                long currentTimeMillis = System.currentTimeMillis();
                // Takes the first bubble that is free, in array order.
                FloatingMenu.this.slotIndex = 0;
                while (true) {
                    if (FloatingMenu.this.slotIndex >= FloatingMenu.this.bubbles.length) {
                        bitmapView = null;
                        break;
                    }
                    bitmapView = FloatingMenu.this.bubbles[FloatingMenu.this.slotIndex];
                    // A bubble is free once more than 2900 ms, the length of its fall, have passed
                    // since its tag time. With launches at 0, 450 … 2250 ms, the run at 2700 ms
                    // finds all six taken and drops nothing; at 3150 ms slot 0 is free again.
                    if (currentTimeMillis > ((Long) bitmapView.getTag()).longValue() + 2900) {
                        bitmapView.setTag(Long.valueOf(currentTimeMillis));
                        break;
                    }
                    FloatingMenu.this.slotIndex = FloatingMenu.this.slotIndex + 1;
                }
                // When every bubble is taken, this run only reschedules itself.
                if (bitmapView != null) {
                    int pickX = FloatingMenu.this.pickX();
                    int size = GameBitmaps.snowflakeSize;
                    ViewUtils.placeView(bitmapView, size, size, pickX, FloatingMenu.this.footerHeight);
                    // Puts the bubble back at its start point, because the last run left it at
                    // floatEndY.
                    bitmapView.setTranslationY(0.0f);
                    bitmapView.setVisibility(View.VISIBLE);
                    FloatingMenu.this.animateBubble(bitmapView);
                }
                if (FloatingMenu.this.running) {
                    FloatingMenu.this.scheduleSpawn(450);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onPause() {
        // Clears running, drops any pending spawn, and cancels the hint from the latest showHint
        // call.
        this.running = false;
        this.handler.removeCallbacksAndMessages(null);
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacksAndMessages(null);
        }
    }
}
