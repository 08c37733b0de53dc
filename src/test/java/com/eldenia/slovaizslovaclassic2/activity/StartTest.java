package com.eldenia.slovaizslovaclassic2.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.level.FloatingMenu;
import app.level.SplashScreen;

/**
 * The start: splash with its loading messages, then the main menu. Writes splash.png and menu.png
 * to target/screenshots (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTestSupport.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Whether the picture holds at least 100 pixels of the given colour (a placeholder's fill). */
    private static boolean shows(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if ((bitmap.getPixel(x, y) & 0xffffff) == (color & 0xffffff)) {
                    count++;
                }
            }
        }
        return count >= 100;
    }

    @Test
    public void startsWithSplashAndReachesMainMenu() {
        // Animation frames run only as the clock moves on, so the stars are caught mid-fall.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MainActivity activity = GameTestSupport.start();
        GameTestSupport.waitForScreen(activity, SplashScreen.class);
        GameTestSupport.runFor(400);
        Bitmap splash = GameTestSupport.screenshot(activity, "splash");
        // title and logo
        assertTrue(shows(splash, 0x3f51b5) && shows(splash, 0xff9800));

        GameTestSupport.waitForScreen(activity, FloatingMenu.class);
        GameTestSupport.runFor(3000);
        Bitmap menu = GameTestSupport.screenshot(activity, "menu");
        // play, leaderboard and achievement buttons, settings toggle
        assertTrue(shows(menu, 0x43a047) && shows(menu, 0x1e88e5) && shows(menu, 0xfb8c00)
                && shows(menu, 0x607d8b));
    }
}
