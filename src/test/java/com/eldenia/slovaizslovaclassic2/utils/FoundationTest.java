/*
 * Checks rules of ActivityHelper and ViewUtils under Robolectric: month-day ranges that may wrap
 * past the new year, Russian word comparison and checks, the bounds of randomInt, and placing a
 * bitmap view that reaches past its parent's edge.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

/** Rules of the shared helpers that the start and the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private static int[] monthDay(int daysFromToday) {
        // Calendar.add rolls over month and year, so offsets at a month's end still give a real
        // date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar months start at 0; adding 1 gives the 1 to 12 that isDateInRange is passed.
        return new int[]{c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    @Test
    public void dateRangeWrapsTheNewYear() {
        int[] today = monthDay(0), tomorrow = monthDay(1), yesterday = monthDay(-1);
        // today .. yesterday runs through the new year and holds every day
        assertTrue(ActivityHelper.isDateInRange(today[0], today[1], yesterday[0], yesterday[1]));
        // tomorrow .. yesterday holds every day but today
        assertFalse(ActivityHelper.isDateInRange(tomorrow[0], tomorrow[1], yesterday[0], yesterday[1]));
        // Yesterday to tomorrow holds today, also when that span crosses the new year.
        assertTrue(ActivityHelper.isDateInRange(yesterday[0], yesterday[1], tomorrow[0], tomorrow[1]));
    }

    @Test
    public void wordRules() {
        // ё counts as е, and case is ignored.
        assertTrue(ActivityHelper.isSameWord("ёлка", "ЕЛКА"));
        assertTrue(ActivityHelper.containsAll(new HashSet<>(Arrays.asList("кот", "ёж")), Arrays.asList("еж", "кот")));
        assertFalse(ActivityHelper.containsAll(new HashSet<>(Arrays.asList("кот")), Arrays.asList("кот", "ток")));
        assertTrue(ActivityHelper.hasOnlyRussianLetters("Ёжик") && !ActivityHelper.hasOnlyRussianLetters("ёжиk"));
        assertTrue(ActivityHelper.isPlausibleWord("стол"));
        assertFalse(ActivityHelper.isPlausibleWord("сткл") || ActivityHelper.isPlausibleWord("сааал"));
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 200; i++) {
            // seen has four slots, so a value above 3 would throw, and seeing 3 shows the upper
            // bound is included.
            seen[ActivityHelper.randomInt(0, 3)] = true;
        }
        // Both ends must turn up; with even odds, missing one in 200 draws has a chance of
        // (3/4)^200.
        assertTrue(seen[0] && seen[3]);
    }

    @Test
    public void imagePastTheEdgeKeepsItsSize() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout parent = new RelativeLayout(context);
        View view = new View(context);
        parent.addView(view);
        // A 100×60 bitmap at 150,170 in a 200×200 parent reaches to 250 and 230, past both edges.
        ViewUtils.placeBitmapView(view, Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), 150, 170);
        parent.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        assertEquals(150, view.getLeft());
        assertEquals(100, view.getWidth());
        // The view keeps its position and full size instead of being shrunk to fit.
        assertEquals(60, view.getHeight());
    }
}
