/*
 * Draws a fixed bitmap at the top-left corner, using the normal paint while enabledState is true
 * and PaintHolder.disabledBitmapPaint otherwise. The view starts enabled; setEnabledState changes
 * the state and requests a redraw, and isEnabledState reports it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class ToggleImageView extends View {

    private Bitmap bitmap;
    private boolean enabledState = true;

    public ToggleImageView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public boolean isEnabledState() {
      return enabledState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (enabledState) {
            canvas.drawBitmap(bitmap, 0, 0, PaintHolder.bitmapPaint);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, PaintHolder.disabledBitmapPaint);
        }
    }

    /**
     * This changes only how the bitmap is drawn; View's own enabled flag is left as it is.
     */
    public void setEnabledState(boolean enabledState) {
        this.enabledState = enabledState;
        invalidate();
    }
}
