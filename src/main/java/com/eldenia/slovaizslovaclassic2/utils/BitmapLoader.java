/*
 * Turns asset images into bitmaps scaled to a wanted size and paints labels onto button bitmaps.
 * loadBitmap and getAspectRatio both build the asset path through path and close the asset stream
 * before using what was decoded. drawOutlinedText draws on a bitmap the caller already holds,
 * using the font and colours from GameBitmaps.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from the assets, scaled with their aspect ratio kept, and draws labels on buttons.
 */
public abstract class BitmapLoader {

    /**
     * Without the asset folder the file name is the whole path; folder "images", subFolder "dark"
     * and "a.png" give "images/dark/a.png", and a null subFolder gives "images/a.png".
     */
    private static String path(boolean useAssetFolder, String folder, String subFolder, String fileName) {
        if (!useAssetFolder) {
            return fileName;
        }
        return folder + "/" + (subFolder == null ? "" : subFolder + "/") + fileName;
    }

    /**
     * Scales the image to the given height, or to the given width when sizeIsWidth. invert
     * inverts the colours (dark mode) and keeps the alpha.
     */
    public static Bitmap loadBitmap(AssetManager assetManager, boolean useAssetFolder, String folder, String subFolder,
                                    String fileName, int size, boolean sizeIsWidth, boolean invert) throws IOException {
        InputStream in = assetManager.open(path(useAssetFolder, folder, subFolder, fileName));
        Bitmap source;
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (source == null) {
            throw new IOException("Cannot decode " + fileName);
        }
        // The other side follows the source ratio: a 200x100 image with size 50 becomes 100x50, or
        // 50x25 when sizeIsWidth; Math.max keeps each side at least one pixel, since a zero-sized
        // bitmap cannot be created.
        float ratio = (float) source.getWidth() / source.getHeight();
        int width = Math.max(1, sizeIsWidth ? size : Math.round(size * ratio));
        int height = Math.max(1, sizeIsWidth ? Math.round(size / ratio) : size);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (invert) {
            // Each colour channel becomes 255 minus its value, so red 200 turns to 55, while the
            // last row copies alpha unchanged.
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})));
        }
        // A null source rectangle stretches the whole image into the target; the filter flag
        // smooths that scaling.
        new Canvas(bitmap).drawBitmap(source, null, new Rect(0, 0, width, height), paint);
        return bitmap;
    }

    /** Width divided by height, read without decoding the pixels. */
    public static float getAspectRatio(AssetManager assetManager, String folder, String fileName) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = assetManager.open(path(true, folder, null, fileName));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // With inJustDecodeBounds only the size fields are filled; a height of zero or less means
        // the header could not be read, and the check also keeps the division below from dividing
        // by zero.
        if (options.outHeight <= 0) {
            throw new IOException("Cannot decode " + fileName);
        }
        return (float) options.outWidth / options.outHeight;
    }

    /**
     * Draws text centred on a mutable button base in the buttons font, outlined when outline is
     * set, smaller when small (numbers).
     */
    public static Bitmap drawOutlinedText(Bitmap base, String text, boolean outline, boolean small) {
        Canvas canvas = new Canvas(base);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(GameBitmaps.buttonsFont);
        paint.setTextSize(base.getHeight() * (small ? 0.5f : 0.6f));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the measured glyph box: width 200 with bounds 2..102 gives x 48, ink 50..150;
        // top is negative above the baseline, so height 100 with bounds -40..0 gives baseline 70.
        float x = (base.getWidth() - bounds.right - bounds.left) / 2f;
        float y = (base.getHeight() - bounds.bottom - bounds.top) / 2f;
        // The stroke is drawn first and the black fill over it, so only the outline's outer half
        // shows; its width is a twentieth of the height.
        if (outline) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(base.getHeight() / 20f);
            paint.setColor(GameBitmaps.panelColor);
            canvas.drawText(text, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(GameBitmaps.blackColor);
        canvas.drawText(text, x, y, paint);
        return base;
    }
}
