/*
 * Shows the large help bitmap with the tips count drawn over it. setTipsCount recomputes the text
 * position and sets the bitmap. onDraw paints the bitmap first, then the text.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class TipsBadge extends BitmapView {
	private String tipsText;
	private int textX,textY;
	public TipsBadge(Context context,int tipsUsed) {
		super(context);
		setTipsCount(tipsUsed);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(tipsText, textX, textY, PaintHolder.tipsPaint);
	}

	public void setTipsCount(int count) {
		tipsText = String.valueOf(count);
		Rect bounds = new Rect();
		PaintHolder.tipsPaint.getTextBounds(tipsText, 0, tipsText.length(), bounds);	
		// The baseline sits one text height plus a twentieth of the bitmap width down. textX
		// centres the text across the bitmap width.
		textY = (bounds.bottom - bounds.top) + GameBitmaps.helpLarge.getWidth()/20;
		textX = (GameBitmaps.helpLarge.getWidth() - bounds.right - bounds.left) / 2;
		setImageBitmap(GameBitmaps.helpLarge);
	}
}
