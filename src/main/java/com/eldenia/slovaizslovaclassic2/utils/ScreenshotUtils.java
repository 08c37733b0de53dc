/*
 * Draws snapshot cover images and shares screenshots of the live screen. createAutosaveBitmap
 * paints a white grid page with the game title, a stack of colored text bands chosen by snapshot
 * type and an optional diagonal ribbon; drawBannerLine draws each band. These methods read and
 * recolor the shared PaintHolder paints, so fillPaint keeps whatever color was set last.
 * shareScreenshot captures the content view, saveScreenshot writes it as a PNG in app storage, and
 * ShareUtils opens the share chooser with its URI.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ScreenshotUtils {

    /**
     * Draws at MainActivity.originalWidth by originalHeight and needs GameBitmaps.gameTitle already
     * loaded. Any type other than the two autosave strings gets the two-line card without the
     * ribbon.
     */
    public static Bitmap createAutosaveBitmap(Activity context, String screenshotType) {
        Bitmap bitmap = Bitmap.createBitmap(MainActivity.originalWidth, MainActivity.originalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The title sits a 17th of the height from the top, e.g. 112 pixels at a height of 1920,
        // and startX centers it horizontally.
        int startY = MainActivity.originalHeight / 17;
        // Each grid square is a 19th of the height, and the leftover pixels are split to center
        // the grid. At 1080 by 1920 the side is 101, leaving 1 pixel vertically, so top is 0.
        // Horizontally, 10 whole squares fill 1010 of 1080 pixels, so left is 35.
        int squareSide = (MainActivity.originalHeight) / 19;
        int height = MainActivity.originalHeight - squareSide * 19;
        int top = (height) / 2;
        int width = MainActivity.originalWidth - (MainActivity.originalWidth / squareSide) * squareSide;
        int left = (width) / 2;
        int startX = (MainActivity.originalWidth - GameBitmaps.gameTitle.getWidth()) / 2;

        canvas.drawColor(Color.WHITE);
        // Grid lines start at the centering offset and run up to the far edge inclusive.
        for (int y1 = top; y1 <= MainActivity.originalHeight; y1 += squareSide) {
            canvas.drawLine(0, y1, MainActivity.originalWidth, y1, PaintHolder.gridPaint);
        }
        for (int x1 = left; x1 <= MainActivity.originalWidth; x1 += squareSide) {
            canvas.drawLine(x1, 0, x1, MainActivity.originalHeight, PaintHolder.gridPaint);
        }

        canvas.drawBitmap(GameBitmaps.gameTitle, startX, startY, PaintHolder.bitmapPaint);

        // Each band is 11% of the image height, and bands start 1.3 band heights apart, leaving a
        // gap of 0.3 band between them.
        float lineHeight = bitmap.getHeight() * 0.11f;
        float lineStep = lineHeight * 1.3f;

        Rect bounds = new Rect();
        PaintHolder.textPaint.getTextBounds("М", 0, 1, bounds);
        // bounds.top is negative for glyphs above the baseline, so this offset centers a capital
        // letter in a band. With lineHeight 100, top -40 and bottom 0 it gives 70, so the glyph
        // spans 30 to 70. It is measured once and reused for every band.
        final float baseLine = (lineHeight - bounds.bottom - bounds.top) / 2;

        // The three branches start their stacks at 35%, 30% and 45% of the height, for stacks of
        // three, four and two bands.
        if ("autosave_slova_iz_slova".equals(screenshotType)) {
            float y = bitmap.getHeight() * 0.35f;
            final int textHeader = Color.parseColor("#e75fa55a");
            final int textCounter = Color.parseColor("#e701b4bc");
            final int textPlaythrough = Color.parseColor("#e7f6d51f");
            drawBannerLine(bitmap, canvas, String.format("СЛОВА ИЗ СЛОВА (АВТОСОХРАНЕНИЕ)"), y, lineHeight, baseLine, textHeader);
            y += lineStep;
            drawBannerLine(bitmap, canvas, String.format("ПРОЙДЕНО УРОВНЕЙ: %d", GameSaveUtils.countCompletedLevels()), y, lineHeight, baseLine, textCounter);
            y += lineStep;
            drawBannerLine(bitmap, canvas, GameSaveUtils.getProgressDescription(context), y, lineHeight, baseLine, textPlaythrough);
        } else if ("autosave_dictionary".equals(screenshotType)) {
            float y = bitmap.getHeight() * 0.30f;
            final int textHeader = Color.parseColor("#e75fa55a");
            final int textCounter = Color.parseColor("#e701b4bc");
            final int textPlaythrough = Color.parseColor("#e7f6d51f");
            final int textDeleted = Color.parseColor("#e7fa8925");
            // Entries 0, 1 and 2 of getStats fill the three counter bands, in that order.
            final int[] stats = GameDictionary.getStats(context);
            drawBannerLine(bitmap, canvas, "СЛОВАРЬ ИГРЫ (АВТОСОХРАНЕНИЕ)", y, lineHeight, baseLine, textHeader);
            y += lineStep;
            drawBannerLine(bitmap, canvas, String.format("ДОБАВЛЕНО СЛОВ: %d", stats[0]), y, lineHeight, baseLine, textCounter);
            y += lineStep;
            drawBannerLine(bitmap, canvas, String.format("УДАЛЕНО СЛОВ: %d", stats[1]), y, lineHeight, baseLine, textPlaythrough);
            y += lineStep;
            drawBannerLine(bitmap, canvas, String.format("ОТРЕДАКТИРОВАНО СЛОВ: %d", stats[2]), y, lineHeight, baseLine, textDeleted);
        } else {
            float y = bitmap.getHeight() * 0.45f;
            final int textCounter = Color.parseColor("#E78D3FD4");
            final int textPlaythrough = Color.parseColor("#E73F43D4");
            drawBannerLine(bitmap, canvas, String.format("ПРОЙДЕНО УРОВНЕЙ: %d", GameSaveUtils.countCompletedLevels()), y, lineHeight, baseLine, textCounter);
            // Uses the same step as lineStep, written out.
            y += lineHeight * 1.3f;
            drawBannerLine(bitmap, canvas, GameSaveUtils.getProgressDescription(context), y, lineHeight, baseLine, textPlaythrough);
            // no autosave ribbon for other snapshot types
            return bitmap;
        }

        int diagonal = (int) (bitmap.getHeight() * 0.5f);
        // The ribbon's length is the diagonal times √2. At a height of 1000 the diagonal is 500
        // and the side 707.
        int side = (int) Math.sqrt(2 * Math.pow(diagonal, 2));
        int startXRibbon = bitmap.getWidth() - diagonal;
        float startYRibbon = bitmap.getHeight();
        canvas.save();
        // Rotating by -45 degrees about (width - diagonal, height) points the rectangle's long
        // edge up and to the right. It runs from the bottom edge to about (width, height -
        // diagonal) on the right edge, cutting across the lower-right corner.
        canvas.rotate(-45, startXRibbon, startYRibbon);
        PaintHolder.fillPaint.setColor(Color.parseColor("#4caf50"));
        canvas.drawRect(startXRibbon, startYRibbon, startXRibbon + side, startYRibbon + lineHeight, PaintHolder.fillPaint);

        Rect tmpRect = new Rect();
        // 14 is the length of the ribbon text, so the whole word is measured.
        PaintHolder.ribbonTextPaint.getTextBounds("АВТОСОХРАНЕНИЕ", 0, 14, tmpRect);
        // The text is centered along the ribbon's length and, by the same baseline method as the
        // bands, across its thickness.
        canvas.drawText("АВТОСОХРАНЕНИЕ",
                startXRibbon + (side - tmpRect.width()) / 2,
                startYRibbon + (lineHeight - tmpRect.bottom - tmpRect.top) / 2,
                PaintHolder.ribbonTextPaint);
        // Undoes the rotation pushed by save.
        canvas.restore();
        return bitmap;
    }

    private static void drawBannerLine(Bitmap bitmap, Canvas canvas, String text, float y, float lineHeight, float baseline, int color) {
        Rect bounds = new Rect();
        // The text is centered horizontally by its own measured width; its vertical offset comes
        // from the caller's shared baseline.
        PaintHolder.textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Sets the color on the shared fillPaint, where it stays after return.
        PaintHolder.fillPaint.setColor(color);
        // Every band spans 10% to 90% of the width whatever the text length, so long text can
        // extend past the band.
        canvas.drawRect(bitmap.getWidth() * 0.1f, y, bitmap.getWidth() * 0.9f, y + lineHeight, PaintHolder.fillPaint);
        canvas.drawText(text,
                (bitmap.getWidth() - bounds.width()) / 2,
                y + baseline,
                PaintHolder.textPaint);
    }

    private static void showScreenshotError(MainActivity context) {
        context.showMessage("Не могу сделать скриншот экрана", 2000, (byte) 2);
    }

    public static void shareScreenshot(MainActivity context) {
        View rootView = context.getWindow().getDecorView().findViewById(android.R.id.content);
        // Turning the cache off releases the view's cached bitmap, so it is first copied into an
        // immutable RGB_565 bitmap.
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        if (bitmap != null) {
            Bitmap copyBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
            rootView.setDrawingCacheEnabled(false);
            File screenshot = saveScreenshot(context, copyBitmap);
            if (screenshot != null) {
                // The FileProvider authority is the package name, so the manifest's provider must
                // use that authority and expose the external_files folder.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), screenshot);
                // A null result code means the chooser is started without expecting a result.
                ShareUtils.shareWithChooser(context, uri, "Пожалуйста, помогите мне угадать оставшиеся слова!", "Поделиться через", null);
            } else {
                showScreenshotError(context);
            }
        } else {
            showScreenshotError(context);
        }
    }

    private static File saveScreenshot(Activity context, Bitmap bitmap) {
        try {
            // Every share overwrites the same external_files/screenshot.png under the app's files
            // directory.
            File imagesFolder = new File(context.getFilesDir(), "external_files");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdir();
            }
            File imageFile = new File(imagesFolder.getPath(), "screenshot.png");
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument of 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            return imageFile;
        } catch (IOException e) {
            // Any IOException yields null, which shareScreenshot reports as an error message.
            return null;
        }
    }
}
