/*
 * Robolectric tests of the level selection screen, BackAdScreen. Play opens it from the
 * FloatingMenu, badges start levels, and Back goes from a level to the selection and from there to
 * the menu. The unlock rule is checked through BackAdScreen.isLevelOpen, using faked level
 * progress, the static BillingManager.allLevelsOwned and LevelRules.openedGroupsCount.
 */
package app.level;

import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.badge;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.field;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.idle;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.tapPlay;
import static com.eldenia.slovaizslovaclassic2.activity.GameTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.eldenia.slovaizslovaclassic2.activity.GameTestSupport;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.BillingManager;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.rules.LevelRules;

/**
 * The level selection screen (issue 3): reached with Play, left with Back, and its unlock rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectionTest {

    /**
     * The tests change these static fields; restoring no purchase and 3 open groups keeps them
     * from leaking into later tests.
     */
    @After
    public void resetStatics() {
        BillingManager.allLevelsOwned = false;
        LevelRules.openedGroupsCount = 3;
    }

    @Test
    public void playChoosesLevelsAndBackReturnsToTheLevelsGroup() {
        MainActivity activity = GameTestSupport.startToMenu();
        tapPlay(activity);
        assertTrue(badge(activity, 1).isActive());
        assertFalse(badge(activity, 2).isActive());

        // Level 2 is still locked, so its badge leaves the selection on screen.
        badge(activity, 2).performClick();
        GameTestSupport.runFor(300);
        assertTrue(GameTestSupport.screen(activity) instanceof BackAdScreen);

        badge(activity, 1).performClick();
        LevelScreen level = waitForScreen(activity, LevelScreen.class);
        assertEquals(1, level.getLevelNumber());
        // level 1 passed (LevelPlayTest passes it word by word)
        LevelsManagerV2.getLevelData(1).setOpenedWordsCount(LevelRules.getLevelWordsCount(1));
        // Progress is faked, without playing, by setting the opened count to the level's full word
        // count and recounting the stars.
        LevelsManagerV2.getLevelData(1).recalculateStars();
        activity.onBackPressed();
        waitForScreen(activity, BackAdScreen.class);
        // Back from the level rebuilds the selection, where level 2 is now open.
        assertTrue(badge(activity, 2).isActive());
        idle(500);
        GameTestSupport.screenshot(activity, "level_selection");

        // a level of the second group, chosen with its dot, returns to that group
        BillingManager.allLevelsOwned = true;
        activity.onBackPressed();
        waitForScreen(activity, FloatingMenu.class);
        BackAdScreen selection = tapPlay(activity);
        ((ViewGroup) field(selection, "pagingView")).getChildAt(1).performClick();
        // Badge 40 is tapped after the dot of the second page; with every level owned, it opens
        // even though levels 2 to 39 were never played.
        badge(activity, 40).performClick();
        assertEquals(40, waitForScreen(activity, LevelScreen.class).getLevelNumber());
        activity.onBackPressed();
        selection = waitForScreen(activity, BackAdScreen.class);
        // The scroll back to the group only moves while the window is drawn, so frames are drawn
        // for 1 s of looper time before the position is read.
        drawFrames(activity, 1000);
        View scroll = (View) field(selection, "scrollView");
        // A scroll of exactly one page width means the selection came back on the second group,
        // the group that level 40 belongs to.
        assertEquals((int) field(selection, "pageWidth"), scroll.getScrollX());

        activity.onBackPressed();
        assertSame(FloatingMenu.class, waitForScreen(activity, FloatingMenu.class).getClass());
    }

    /** Draws the window every 16 ms of looper time, so that running scrolls move on as on a device. */
    private static void drawFrames(MainActivity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        // A canvas over a bitmap of the window's size, reused for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
    }

    @Test
    public void levelOpensAfterThePreviousOneWithinTheOpenGroups() {
        GameTestSupport.startToMenu();
        assertTrue(BackAdScreen.isLevelOpen(1));
        assertFalse(BackAdScreen.isLevelOpen(2));
        LevelsManagerV2.getLevelData(1).setOpenedWordsCount(LevelRules.getLevelWordsCount(1) - 1);
        // One word short of the level's total leaves level 2 locked; the full total opens it.
        assertFalse(BackAdScreen.isLevelOpen(2));
        LevelsManagerV2.getLevelData(1).setOpenedWordsCount(LevelRules.getLevelWordsCount(1));
        assertTrue(BackAdScreen.isLevelOpen(2));

        BillingManager.allLevelsOwned = true;
        assertTrue(BackAdScreen.isLevelOpen(96));
        // With every level owned and 3 open groups, level 96 is the last open one; the limits of
        // 96 for 3 groups and 160 for 5 groups fit 32 levels a group.
        assertFalse(BackAdScreen.isLevelOpen(97));

        // level 96 passed: five groups
        LevelRules.openedGroupsCount = 5;
        assertTrue(BackAdScreen.isLevelOpen(160));
    }
}
