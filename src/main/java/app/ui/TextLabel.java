package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;

/**
 * Draws a single line of text, centered on MainActivity.originalWidth rather than on the view's
 * own width. The baseline is fixed once from the height of "Й", so tall glyphs start near the
 * view's top.
 */
public class TextLabel extends View {
	private Paint paint;
	private Rect bounds;
	private String text;
	private int textX;
	private int baseline;
	
	public TextLabel(Context context, float textSize, int textColor) {
		super(context);
		text = "";
		paint = new Paint();
		paint.setTypeface(GameBitmaps.gameFont);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		bounds = new Rect();
		paint.getTextBounds("Й", 0, 1, bounds);
		// When the bottom of the "Й" bounds is 0, drawing at this y puts its top exactly at y = 0.
		baseline = bounds.bottom - bounds.top;
	}
	
	public String getText() {
		return text;
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(text, textX, baseline, paint);
	}
	
	public void setText(String text) {
		this.text = text;		
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Centers the drawn ink rather than the advance width. With width 1080 and bounds 4..404,
		// x = 336, so the ink spans 340..740 around 540.
		textX = (MainActivity.originalWidth - bounds.right - bounds.left) / 2;
		invalidate();
	}		
}
