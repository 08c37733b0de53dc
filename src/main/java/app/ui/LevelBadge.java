package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class LevelBadge extends View {
	private boolean active = false;
	private int level;
	private String label;
	private Bitmap icon;
	private int textX, textY;
	private Paint textPaint;
	public LevelBadge(Context context, int levelNum, boolean active, int stars) {
		super(context);
		level = levelNum;
		this.active = active;
		if (active) {
			// Any stars count above 3 reuses the fourth bitmap. An inactive badge always shows the
			// locked bitmap, whatever the stars count.
			if (stars == 0)
				icon = GameBitmaps.openedLevel;
			else if (stars == 1)
				icon = GameBitmaps.completedLevel1;
			else if(stars==2)
				icon = GameBitmaps.completedLevel2;
			else if (stars == 3)
				icon = GameBitmaps.completedLevel3;
			else 
				icon = GameBitmaps.completedLevel3;
		} else
			icon = GameBitmaps.lockedLevel;
		label = String.valueOf(levelNum);
		// Labels of three or more digits use the wide paints and a different baseline. A stars count
		// of 3 uses the bonus variants.
		if (levelNum >= 100) {
			textY = (int) (MainActivity.originalHeight / 15 * 1.35);
			if (stars == 3) textPaint =PaintHolder.bonusWidePaint; else 
				textPaint =PaintHolder.widePaint;
		} else {
			textY = (int) (MainActivity.originalHeight / 13 * 1.2);
			if (stars == 3) textPaint =PaintHolder.bonusPaint; else 
				textPaint =PaintHolder.basePaint;
		}
		Rect bounds = new Rect();
		textPaint.getTextBounds(label, 0, label.length(), bounds);
		// Centres the label glyph bounds horizontally on the icon.
		textX = (icon.getWidth() - bounds.right - bounds.left) / 2;
	}

	public boolean isActive() {
		return active;
	}

	public int getLevel() {
		return level;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(icon, 0, 0, PaintHolder.bitmapPaint);
		canvas.drawText(label, textX, textY, textPaint);
	}
}
