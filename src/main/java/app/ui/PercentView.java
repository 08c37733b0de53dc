/*
 * Shows a percentage on the badge bitmap. The constructor builds the text, such as 57%, and
 * computes its position once; onDraw then draws the badge and the text at that fixed spot.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

/**
 * Draws the badge bitmap with the percentage text centred on it. The text and its position are fixed
 * at construction.
 */
public class PercentView extends View {

    private int textX;
    private int textY;
    private String text;

    public PercentView(Context context, int percent) {
        super(context);

        text = percent + "%";
        Rect bounds = new Rect();
        PaintHolder.percentTextPaint.getTextBounds(text, 0, text.length(), bounds);
        // Text bounds are relative to the drawing origin, so this centres the glyphs: badge width
        // 100 with bounds left 2 and right 42 gives textX 28, spanning 30 to 70. Vertically,
        // height 100 with top -30 and bottom 0 gives baseline 65.
        textX = (GameBitmaps.badge.getWidth() - bounds.right - bounds.left) / 2;
        textY = (GameBitmaps.badge.getHeight() - bounds.bottom - bounds.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(GameBitmaps.badge, 0, 0, PaintHolder.bitmapPaint);
        canvas.drawText(text, textX, textY, PaintHolder.percentTextPaint);
    }
}
