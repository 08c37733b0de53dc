/*
 * Builds every shared Paint in one pass of init from the screen height and the colours and fonts
 * in GameBitmaps, and stores them in public static fields that drawing code reads directly.
 * Calling init again replaces each field with a new object, so a Paint kept from an earlier call
 * keeps its old sizes.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

/**
 * Every shared Paint of the game. init must run after GameBitmaps.load (fonts, colours) and
 * before the first screen or loadBitmaps uses them. Sizes scale with MainActivity.originalHeight.
 */
public abstract class PaintHolder {

    public static Paint bitmapPaint, imagePaint, disabledBitmapPaint, disabledPaint, inactivePagePaint;
    public static Paint gridPaint, fieldBorderPaint, fieldBackgroundPaint, fillPaint, tooltipPaint, framePaint,
            disabledFramePaint;
    public static Paint tooltipTextPaint, textPaint, disabledTextPaint, buttonTextPaint, timerTextPaint, tipsPaint,
            percentTextPaint, numberPaint, labelPaint, basePaint, widePaint, bonusPaint, bonusWidePaint,
            ribbonTextPaint;

    public static void init() {
        int h = MainActivity.originalHeight;
        // Most text sizes are fractions of this button unit; with a height of 1500 it is 200, so
        // textPaint gets 40 px and numberPaint 80 px.
        float button = h / 7.5f;
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The copy constructor carries over the bitmap filtering and anti-aliasing flags.
        imagePaint = new Paint(bitmapPaint);
        // Grey and half transparent: switched-off toggles, a hint button counting down, bought
        // shop tiles.
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 turns every colour to grey.
        grey.setSaturation(0);
        disabledBitmapPaint = new Paint(bitmapPaint);
        disabledBitmapPaint.setColorFilter(new ColorMatrixColorFilter(grey));
        // Alpha 110 of 255 draws these bitmaps at about 43% opacity.
        disabledBitmapPaint.setAlpha(110);
        // The copies keep the grey filter and the alpha; only inactivePagePaint is then raised to
        // 150, which makes it a little less see-through.
        disabledPaint = new Paint(disabledBitmapPaint);
        inactivePagePaint = new Paint(disabledBitmapPaint);
        inactivePagePaint.setAlpha(150);

        gridPaint = new Paint();
        // The red, green and blue of the secondary text colour with alpha 35, which gives a faint
        // grid line.
        gridPaint.setColor(Color.argb(35, Color.red(GameBitmaps.secondaryTextColor),
                Color.green(GameBitmaps.secondaryTextColor), Color.blue(GameBitmaps.secondaryTextColor)));
        // This is integer division, so heights under 900 give 0 and the max keeps the stroke at
        // least 1 px; 1920 gives 2.
        gridPaint.setStrokeWidth(Math.max(1, h / 900));
        fieldBorderPaint = fill(GameBitmaps.borderColor);
        fieldBackgroundPaint = fill(GameBitmaps.panelColor);
        fillPaint = fill(Color.WHITE);
        tooltipPaint = fill(GameBitmaps.accentColor);
        framePaint = fill(GameBitmaps.accentColor);
        disabledFramePaint = fill(Color.rgb(170, 170, 170));

        Typeface font = GameBitmaps.gameFont;
        // Tooltip, label and the large word sizes are taken from the height directly rather than
        // from the button unit; h/16 at a height of 1600 is 100 px.
        tooltipTextPaint = text(font, h / 40f, GameBitmaps.panelColor);
        textPaint = text(font, button * 0.2f, GameBitmaps.blackColor);
        disabledTextPaint = text(font, button * 0.2f, Color.rgb(150, 150, 150));
        buttonTextPaint = text(GameBitmaps.buttonsFont, button * 0.2f, GameBitmaps.panelColor);
        timerTextPaint = text(font, button * 0.2f, GameBitmaps.blackColor);
        tipsPaint = text(font, button * 0.25f, GameBitmaps.blackColor);
        percentTextPaint = text(font, button / 6f, Color.WHITE);
        numberPaint = text(font, button * 0.4f, GameBitmaps.blackColor);
        labelPaint = text(font, h / 25f, GameBitmaps.blackColor);
        basePaint = text(font, h / 16f, GameBitmaps.blackColor);
        widePaint = text(font, h / 20f, GameBitmaps.blackColor);
        bonusPaint = text(font, h / 16f, GameBitmaps.accentColor);
        bonusWidePaint = text(font, h / 20f, GameBitmaps.accentColor);
        ribbonTextPaint = text(font, h / 20f, Color.WHITE);
    }

    /**
     * An anti-aliased solid fill in one colour, used for frames, panels and backgrounds.
     */
    private static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private static Paint text(Typeface font, float size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setTextSize(size);
        paint.setColor(color);
        return paint;
    }
}
