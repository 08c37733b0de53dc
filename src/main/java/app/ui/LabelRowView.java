/*
 * Draws one row of label text: a left string, a star bitmap after it, a middle string, and a right
 * string that ends at the view's right edge. setTexts stores the strings, then measure caches
 * their x positions and baseline from the shared label paint, and onDraw reads those cached
 * values. setTexts must run before the first draw, and after the layout params are set.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class LabelRowView extends View {
	private String leftText, rightText, middleText;
	private float baseline;

	public LabelRowView(Context context) {
		super(context);
	}

	
	private float iconX = 0, middleX = 0, rightX = 0;

	/**
	 * The star sits 0.1 star widths past the left text and the middle text 1.2 widths past it. For
	 * example, a left width of 100 and a star width of 50 give iconX 105 and middleX 160. rightX
	 * works out to the layout width minus bounds.right, so the right text ends flush with the
	 * edge.
	 */
	private void measure() {
		Rect rightBounds = new Rect();
		Rect leftBounds = new Rect();
		PaintHolder.labelPaint.getTextBounds(leftText, 0, leftText.length(), leftBounds);
		PaintHolder.labelPaint.getTextBounds(rightText, 0, rightText.length(), rightBounds);
		iconX = leftBounds.width()+0.1f*GameBitmaps.star.getWidth();
		middleX = leftBounds.width()+1.2f*GameBitmaps.star.getWidth();
		rightX = getLayoutParams().width - rightBounds.width() - rightBounds.left;
		baseline = PaintHolder.labelPaint.getTextSize();
	}

	public void setTexts(String left, String right, String middle) {
		leftText = left;
		rightText = right;
		middleText = middle;
		measure();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(leftText, 0, baseline, PaintHolder.labelPaint);
		canvas.drawBitmap(GameBitmaps.star, iconX,GameBitmaps.star.getHeight()/13,null);
		canvas.drawText(middleText, middleX, baseline, PaintHolder.labelPaint);
		canvas.drawText(rightText, rightX, baseline, PaintHolder.labelPaint);	}
}
