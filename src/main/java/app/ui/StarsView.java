/*
 * Draws a row of stars centred on a field bitmap, which is picked to match the star count.
 * setStarsCount chooses the field, computes where the row starts and triggers a redraw. Until it
 * is called, starsCount is -1, nothing is drawn and getFieldWidth has no field to measure.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class StarsView extends View {

    private int starSpacing;
    private int starY;
    private Bitmap fieldBitmap;
    private int starsCount = -1;
    private int starsStartX;

    public StarsView(Context context) {
        super(context);
        // The gap between stars is 0.8 of a star's width.
        starSpacing = (int) (GameBitmaps.star.getWidth() * 0.8);

        // The vertical position is centred on starBorder3 for every field chosen later.
        starY = (GameBitmaps.starBorder3.getHeight() - GameBitmaps.star.getHeight()) / 2;
    }

    public int getFieldHeight() {
        return GameBitmaps.starBorder3.getHeight();
    }

    public int getFieldWidth() {
        return fieldBitmap.getWidth();
    }

    public int getStarsCount() {
        return starsCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A count of zero or less skips the field, and the loop below then draws no stars.
        if (starsCount > 0) {
            canvas.drawBitmap(fieldBitmap, 0, 0, PaintHolder.imagePaint);
        }
        int offsetX = starsStartX;
        for (int i = 0; i < starsCount; i++) {
            canvas.drawBitmap(GameBitmaps.star, offsetX, starY, PaintHolder.imagePaint);
            // Each star advances by its width plus the spacing, matching the total width computed
            // in setStarsCount.
            offsetX += GameBitmaps.star.getWidth() + starSpacing;
        }
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
        if (starsCount == 2) {
            fieldBitmap = GameBitmaps.starBorder2;
        } else if (starsCount == 3) {
            fieldBitmap = GameBitmaps.starBorder3;
        } else {
            fieldBitmap = GameBitmaps.starBorder1;
        }

        // With star width 50 and spacing 40, three stars take 150 + 80 = 230, so on a 330-wide
        // field the row starts at 50. Counts other than 2 or 3 use starBorder1.
        int totalWidth = GameBitmaps.star.getWidth() * starsCount + starSpacing * (starsCount - 1);

        starsStartX = (fieldBitmap.getWidth() - totalWidth) / 2;
        invalidate();
    }
}
