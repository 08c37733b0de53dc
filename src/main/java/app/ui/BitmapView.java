/*
 * Draws one bitmap at the view's top-left corner. The two-argument constructor and setImageBitmap
 * store the bitmap and request a redraw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class BitmapView extends View {

    private Bitmap image;

    public BitmapView(Context context) {
        super(context);
    }

    public BitmapView(Context context, Bitmap image) {
        super(context);
        this.image = image;
        invalidate();
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view built with the one-argument constructor has no bitmap until setImageBitmap is
        // called, so onDraw draws nothing until then.
        if (image != null) {
            canvas.drawBitmap(image, 0, 0, PaintHolder.bitmapPaint);
        }
    }
}
