package com.eldenia.slovaizslovaclassic2.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.eldenia.slovaizslovaclassic2.model.LevelWords;
import com.eldenia.slovaizslovaclassic2.utils.DictionaryDatabase;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;

import app.level.BackAdScreen;
import app.level.FloatingMenu;
import app.level.LevelScreen;
import app.level.Screen;
import app.rules.LevelRules;
import app.ui.LevelBadge;
import app.ui.ToastView;
import app.ui.ToggleImageView;
import app.ui.WordView;

/**
 * Starts the game as a player would and waits for what its worker threads hand back to the UI
 * thread. Test classes that use it run with {@link #QUALIFIERS}: the game needs a landscape screen.
 */
public final class GameTestSupport {
    public static final String QUALIFIERS = "w800dp-h480dp-land-mdpi";
    /** How long a test waits for what worker threads hand back: generous, for a busy machine. */
    private static final long TIMEOUT = 20000;

    private GameTestSupport() {
    }

    /** Starts MainActivity and waits until the main menu is shown. */
    public static MainActivity startToMenu() {
        MainActivity activity = start();
        waitForScreen(activity, FloatingMenu.class);
        return activity;
    }

    /** Starts MainActivity (created, started, resumed, laid out) without waiting for its screens. */
    public static MainActivity start() {
        // A new start is a new process: the dictionary database opens again, in this test's folder.
        DictionaryDatabase.closeDatabase();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    public static Screen screen(MainActivity activity) {
        return activity.currentScreen;
    }

    /** Waits until the current screen is of the given class, and returns it. */
    public static <T extends Screen> T waitForScreen(MainActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(activity.currentScreen));
        return type.cast(activity.currentScreen);
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, TIMEOUT);
    }

    /**
     * Runs the UI thread's queue until the condition holds; fails after timeoutMs. The UI thread's
     * clock moves on with real time, so that delayed tasks run while worker threads work.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /**
     * Writes what the activity shows to target/screenshots/name.png (needs GraphicsMode NATIVE) and
     * returns the picture.
     */
    public static Bitmap screenshot(MainActivity activity, String name) {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static Bitmap screenshot(View view, String name) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return bitmap;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Advances the UI thread's clock by millis at once, running what falls due (timers, animations). */
    public static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the game, taps Play and the level's badge; returns the level once its letters take taps. */
    public static LevelScreen startToLevel(int level) {
        MainActivity activity = startToMenu();
        tapPlay(activity);
        badge(activity, level).performClick();
        LevelScreen screen = waitForScreen(activity, LevelScreen.class);
        idle(1000);
        return screen;
    }

    /** Taps Play on the main menu; returns the level selection screen once it is shown. */
    public static BackAdScreen tapPlay(MainActivity activity) {
        ((View) field(activity.currentScreen, "playButton")).performClick();
        BackAdScreen selection = waitForScreen(activity, BackAdScreen.class);
        idle(500);
        return selection;
    }

    /** The level's badge on the level selection screen. */
    public static LevelBadge badge(MainActivity activity, int level) {
        for (LevelBadge badge : views(activity.getWindow().getDecorView(), LevelBadge.class)) {
            if (badge.getLevel() == level) {
                return badge;
            }
        }
        throw new AssertionError("no badge " + level);
    }

    /** Types the word on the level's letter tiles and taps Submit. */
    public static void submit(LevelScreen level, String word) {
        List<?> tiles = (List<?>) field(level, "letterTiles");
        for (char c : word.toUpperCase().toCharArray()) {
            tiles.stream().map(ToggleImageView.class::cast)
                    .filter(t -> t.isEnabledState() && t.getTag().equals(String.valueOf(c)))
                    .findFirst().orElseThrow().performClick();
        }
        ((View) field(level, "submitButton")).performClick();
        idle(10);
    }

    /** Passes the level by submitting the words it asks for; returns their number. */
    public static int passLevel(LevelScreen level) {
        int required = LevelRules.getLevelWordsCount(level.getLevelNumber());
        for (String word : words(level).subList(0, required)) {
            submit(level, word);
        }
        return required;
    }

    /** The text of the message shown last (MainActivity.showMessage). */
    public static String lastMessage(MainActivity activity) {
        ToastView last = null;
        for (ToastView view : views(activity.getWindow().getDecorView(), ToastView.class)) {
            // two messages in one millisecond: the newer one dismissed the other
            if (last == null || view.getLastShowTime() > last.getLastShowTime()
                    || view.getLastShowTime() == last.getLastShowTime() && ((AtomicBoolean) field(last, "hideRequested")).get()) {
                last = view;
            }
        }
        // a long message is wrapped into lines that keep their spaces
        return String.join(" ", (List<String>) field(last, "lines")).replaceAll(" +", " ").trim();
    }

    /** Every view of the type under root. */
    public static <T> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A field of the object, declared in its class or a superclass, read through reflection. */
    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The level's words, common ones first. */
    public static List<String> words(LevelScreen level) {
        return words(level.getActivity(), level.getLevelNumber());
    }

    public static List<String> words(MainActivity activity, int level) {
        LevelWords words = LevelsManagerV2.getLevelWords(activity, level);
        List<String> all = new ArrayList<>(words.getWords());
        all.addAll(words.getWords2());
        return all;
    }

    /** The view that shows the given word on the level's pages, or null. */
    public static WordView wordView(LevelScreen level, String word) {
        for (WordView view : views(level.getActivity().getWindow().getDecorView(), WordView.class)) {
            if (view.getWord().equals(word)) {
                return view;
            }
        }
        return null;
    }
}
