/*
 * Exercises the level's shop, in-app purchases and ads under Robolectric. Billing is steered
 * through BillingClient.paidPurchases: when it is null, purchases are refused; when it is a list,
 * purchases go through and are recorded in it. Ad timing comes from the static delays in
 * RemoteConfigValues and the static clock in AdManager, which tests rewrite before acting. The
 * delays captured in DELAYS and the purchase list are put back after every test, so the next test
 * starts from the configured values. Shown ads are read from Appodeal.shownPlacements, which tests
 * clear before counting.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.field;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.lastMessage;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appodeal.ads.Appodeal;
import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.utils.AdManager;
import com.eldenia.slovaizslovaclassic2.utils.BillingManager;
import com.eldenia.slovaizslovaclassic2.utils.RemoteConfigValues;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.level.BackAdScreen;
import app.level.LevelScreen;
import app.panel.HintsPanel;
import app.ui.ActionCallback;
import app.ui.PercentView;
import app.ui.ShopItemView;

/** The shop, purchases and ads (issue 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    /**
     * Read once when the class loads, before any test changes them, so restore() can bring back
     * the configured values.
     */
    private static final int[] DELAYS = {RemoteConfigValues.adShowDelay1, RemoteConfigValues.adShowDelayShort1,
            RemoteConfigValues.adShowDelay2, RemoteConfigValues.adShowDelayShort2};

    @After
    public void restore() {
        // Null again, so the next test starts with purchases refused unless it sets a list.
        BillingClient.paidPurchases = null;
        // setDelays also overwrites both short delays, so they are set back after it; in the other
        // order they would keep the long values.
        setDelays(DELAYS[0], DELAYS[2]);
        RemoteConfigValues.adShowDelayShort1 = DELAYS[1];
        RemoteConfigValues.adShowDelayShort2 = DELAYS[3];
    }

    private static void setDelays(int levelChange, int other) {
        // The first pair governs level changes and the second the other placements: with
        // setDelays(0, 3600000) a change_level ad shows at once while back_button waits.
        RemoteConfigValues.adShowDelay1 = RemoteConfigValues.adShowDelayShort1 = levelChange;
        RemoteConfigValues.adShowDelay2 = RemoteConfigValues.adShowDelayShort2 = other;
    }

    /** AdManager keeps its clock in statics, while the test clock restarts with each test. */
    private static void resetAdClock(boolean firstRun) throws ReflectiveOperationException {
        Field first = AdManager.class.getDeclaredField("firstRun");
        first.setAccessible(true);
        // Both fields are static, so the receiver is null.
        first.setBoolean(null, firstRun);
        Field last = AdManager.class.getDeclaredField("lastAdTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static SharedPreferences prefs(MainActivity activity) {
        return SecurePrefs.getPreferences(activity);
    }

    /** Taps the level's shop button; the eight tiles, in the shop's order. */
    private static List<ShopItemView> openShop(LevelScreen level) {
        ((View) field(level, "shopButton")).performClick();
        // Gives the panel 300 ms to open before it is checked.
        GameTestSupport.idle(300);
        assertTrue(((HintsPanel) field(level, "shopPanel")).isShowing());
        // Collected in view-tree order, which the tests take as the shop's order: tile 0 first,
        // tile 7 last.
        return GameTestSupport.views(level.getActivity().getWindow().getDecorView(), ShopItemView.class);
    }

    private static boolean enabled(ShopItemView tile) {
        // Reads the tile's own enabled field, not View.isEnabled.
        return (Boolean) field(tile, "enabled");
    }

    @Test
    public void shopShowsPricedTilesAndAnUnpaidPurchaseGrantsNothing() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        List<ShopItemView> tiles = openShop(level);
        GameTestSupport.screenshot(activity, "shop");
        assertEquals(8, tiles.size());
        assertEquals("89 ₽", field(tiles.get(0), "buttonText"));
        assertEquals("379 ₽", field(tiles.get(7), "buttonText"));
        assertEquals(4, GameTestSupport.views(activity.getWindow().getDecorView(), PercentView.class).size());

        ViewGroup panel = (ViewGroup) tiles.get(0).getParent();
        // The view just before tile 0 in its parent opens that tile's details dialog, whose title
        // names its 20 tips.
        panel.getChildAt(panel.indexOfChild(tiles.get(0)) - 1).performClick();
        GameTestSupport.idle(100);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.label_tv);
        assertEquals("20 подсказок", title.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        tiles.get(0).performClick();
        // With paidPurchases null, the purchase is refused with this message.
        waitFor(() -> "Внутренние покупки не доступны на устройстве".equals(lastMessage(activity)));
        // 5 is the default for an absent s10, so the tips are unchanged, and s64 was never
        // written.
        assertEquals(5, prefs(activity).getInt("s10", 5));
        assertFalse(prefs(activity).contains("s64"));

        ((View) field(field(level, "shopPanel"), "closeButton")).performClick();
        assertFalse(((HintsPanel) field(level, "shopPanel")).isShowing());
    }

    @Test
    public void paidPurchasesAreGrantedAcknowledgedOrConsumedAndRestoredAtStart() {
        // An empty list, not null, so purchases complete and are recorded in it.
        BillingClient.paidPurchases = new ArrayList<>();
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        List<ShopItemView> tiles = openShop(level);

        tiles.get(7).performClick(); // kit 2: ads off, accelerator, 100 tips
        // Waits until the kit's purchase is acknowledged, after which its grants are checked.
        waitFor(() -> BillingClient.paidPurchases.get(0).isAcknowledged());
        assertTrue(BillingManager.adsDisabled && BillingManager.hintsAcceleratorOwned);
        // 5 starting tips plus the kit's 100 gives 105.
        assertEquals(105, prefs(activity).getInt("s10", 5));
        assertEquals("Спасибо за покупку!", lastMessage(activity));
        assertTrue((Integer) field(field(level, "hintButton"), "secondsLeft") <= 10); // the accelerator's wait

        tiles.get(0).performClick(); // 20 tips, consumed
        // The consumed purchase is expected to leave the list, so only the kit remains.
        waitFor(() -> BillingClient.paidPurchases.size() == 1);
        // 105 plus 20 gives 125.
        assertEquals(125, prefs(activity).getInt("s10", 5));

        tiles = openShop(level);
        // With kit 2 owned, tile 0 can still be bought, while tiles 3, 4, 6 and 7 must be
        // disabled.
        assertTrue(enabled(tiles.get(0)));
        assertFalse(enabled(tiles.get(3)) || enabled(tiles.get(4)) || enabled(tiles.get(6)) || enabled(tiles.get(7)));

        // the app's data cleared: the owned kit comes back from the store at start, the tips do not
        prefs(activity).edit().clear().commit();
        // The new activity reads owned purchases from the store at start.
        MainActivity again = GameTestSupport.startToMenu();
        waitFor(() -> BillingManager.adsDisabled);
        assertTrue(prefs(again).getBoolean("s61", false) && prefs(again).getBoolean("s62", false));
        // Neither the consumed 20 tips nor the kit's 100 come back, so the tips read the default
        // 5.
        assertEquals(5, prefs(again).getInt("s10", 5));
    }

    @Test
    public void backFromALevelPassesTheBackButtonAdToLevelSelection() throws Exception {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        // false puts the clock past the first chance, and zero delays let the back-button ad show
        // at once.
        resetAdClock(false);
        setDelays(0, 0);
        Appodeal.shownPlacements.clear();
        activity.onBackPressed();
        GameTestSupport.waitForScreen(activity, BackAdScreen.class);
        // Exactly one ad, with the back_button placement.
        assertEquals(Collections.singletonList("back_button"), Appodeal.shownPlacements);
    }

    @Test
    public void rewardedVideoFromTheTipsDialogAddsItsTips() {
        LevelScreen level = GameTestSupport.startToLevel(1);
        MainActivity activity = level.getActivity();
        // Zero tips, so the tips dialog offers a video.
        prefs(activity).edit().putInt("s10", 0).commit();
        ((View) field(level, "tipsButton")).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.watch_video_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_video_button).performClick();
        // 0 tips plus 3 from the video.
        waitFor(() -> prefs(activity).getInt("s10", 5) == 3);
        assertEquals("Добавлено 3 подсказки", lastMessage(activity));
    }

    @Test
    public void interstitialsWaitForTheirDelayAndSkipWhenAdsAreOff() throws Exception {
        MainActivity activity = GameTestSupport.startToMenu();
        AtomicInteger done = new AtomicInteger();
        ActionCallback callback = done::incrementAndGet;
        // true makes the next call count as the first chance.
        resetAdClock(true);
        setDelays(0, 3600000);
        Appodeal.shownPlacements.clear();
        // the first chance only starts the clock; then a level change may show one at once,
        // while the other places wait for their own delay
        AdManager.maybeShowInterstitial(activity, "change_level", callback);
        // The callback ran at once, without an ad.
        assertEquals(1, done.get());
        GameTestSupport.runFor(50);
        AdManager.maybeShowInterstitial(activity, "change_level", callback);
        // Waits for the next interstitial to load, so a back_button ad that stays hidden is not
        // put down to nothing being loaded.
        waitFor(() -> Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        AdManager.maybeShowInterstitial(activity, "back_button", callback);
        GameTestSupport.runFor(50);
        assertEquals(Collections.singletonList("change_level"), Appodeal.shownPlacements);

        BillingManager.adsDisabled = true;
        done.set(0);
        AdManager.maybeShowInterstitial(activity, "change_level", callback);
        AdManager.maybeShowTimerAd(activity, callback);
        // With ads off, both calls finish through the callback without showing anything, giving 2.
        assertEquals(2, done.get());
        BillingManager.adsDisabled = false;

        // the played-time ad: shown once its time is reached, then the count starts again
        waitFor(() -> Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        Field played = AdManager.class.getDeclaredField("accumulatedMillis");
        played.setAccessible(true);
        // Played time set exactly to timerAdDelay, the point at which the timer ad is due.
        played.setLong(null, RemoteConfigValues.timerAdDelay);
        AdManager.maybeShowTimerAd(activity, callback);
        waitFor(() -> Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        // The count has restarted, so this call adds no second timer_ad.
        AdManager.maybeShowTimerAd(activity, callback);
        GameTestSupport.runFor(100);
        assertEquals(Arrays.asList("change_level", "timer_ad"), Appodeal.shownPlacements);
    }
}
