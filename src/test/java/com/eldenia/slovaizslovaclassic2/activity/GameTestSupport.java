package com.eldenia.slovaizslovaclassic2.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.level.FloatingMenu;
import app.level.Screen;

/**
 * Starts the game as a player would and waits for what its worker threads hand back to the UI
 * thread. Test classes that use it run with {@link #QUALIFIERS}: the game needs a landscape screen.
 */
public final class GameTestSupport {
    public static final String QUALIFIERS = "w800dp-h480dp-land-mdpi";

    private GameTestSupport() {
    }

    /** Starts MainActivity and waits until the main menu is shown. */
    public static MainActivity startToMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitForScreen(activity, FloatingMenu.class);
        return activity;
    }

    public static Screen screen(MainActivity activity) {
        return activity.currentScreen;
    }

    /** Waits until the current screen is of the given class, and returns it. */
    public static <T extends Screen> T waitForScreen(MainActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(activity.currentScreen), 20000);
        return type.cast(activity.currentScreen);
    }

    /** Runs the UI thread's queue until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not reached in " + timeoutMs + " ms", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the UI thread run for the given time, e.g. for animations and timers. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** Writes what the activity shows to target/screenshots/name.png (needs GraphicsMode NATIVE). */
    public static File screenshot(MainActivity activity, String name) {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static File screenshot(View view, String name) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
            dir.mkdirs();
            File file = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
