package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

import java.util.List;

/**
 * Draws one word using a shared LetterLayout. While active, each letter is a placeholder, the
 * letter image in tips mode and the dot otherwise, except that indexes in hintedIndexes are drawn
 * as real letters. Once deactivated, the whole word is drawn in wordPaint. The hint list is the
 * caller's own reference, and revealLetter adds to it.
 */
public class WordView extends View {
	private int baseline;
	private boolean hasHint;
	private LetterLayout layout;	
	private List<Integer> hintedIndexes;
	private boolean tipsMode;
	private boolean active;
	private String word;	
	
	private Rect wordBounds = new Rect();
	private Rect letterBounds = new Rect();
	
	public WordView(Context context, String word, boolean active,
					List<Integer> hintedIndexes,
					boolean tipsMode, LetterLayout layout) {
		super(context);
		this.hintedIndexes = hintedIndexes;
		this.word = word;
		this.active = active;
		this.tipsMode = tipsMode;
		this.layout = layout;
		baseline = layout.lineHeight;
		layout.wordPaint.getTextBounds(word, 0, word.length(), wordBounds);
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * The hint flag is only stored and read back, and drawing never uses it.
	 */
	public boolean isHasHint() {
		return hasHint;
	}
	
	public void revealLetter(int index) {
		hintedIndexes.add(index);
		invalidate();
	}
	
	public void deactivate() {
		active = false;
		invalidate();
	}
	
	public String getWord() {
		return word;
	}
	
	public int getWordHeight() {
		// Takes the larger of the placeholder's reach below the text top and the word's own ink
		// height, always using letterBitmap's height.
		return Math.max(baseline - layout.baseHeight + layout.letterBitmap.getHeight(), wordBounds.height() + baseline + wordBounds.top);		
	}
	
	public int getWordWidth() {
		// With 5 letters and 40 px slots, the placeholder row needs 200 px, unless the plain word
		// reaches further right.
		return Math.max(layout.letterWidth * word.length(), wordBounds.right);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (active) {
			Bitmap letterBitmap = tipsMode ? layout.letterBitmap : layout.dotBitmap;
			// Centers the bitmap in the first slot, and each later slot moves one letterWidth
			// right.
			float letterX = (layout.letterWidth - letterBitmap.getWidth()) / 2;
			int wlen = word.length();
			for (int i = 0; i < wlen; i++) {
				if (hintedIndexes.contains(i)) {
					String hintLetter = String.valueOf(word.charAt(i));
					layout.letterPaint.getTextBounds(hintLetter, 0, 1, letterBounds);										
					// The letter is pushed down to at least its own top extent so a tall letter is
					// not clipped at y = 0.
					int letterY = Math.max(baseline, -letterBounds.top);
					canvas.drawText(hintLetter, letterX - (letterBounds.width() - letterBitmap.getWidth()) / 2, letterY,
									layout.letterPaint);
				}
				else {
					// The placeholder is centered vertically in the band of height baseHeight that
					// ends at the baseline.
					canvas.drawBitmap(letterBitmap, letterX, baseline - layout.baseHeight +
								(layout.baseHeight - letterBitmap.getHeight()) / 2, PaintHolder.bitmapPaint);
				}
				letterX += layout.letterWidth;
			}
		}
		else {
			canvas.drawText(word, 0, baseline, layout.wordPaint);
		}
	}

	public void setHasHint(boolean hasHint) {
		this.hasHint = hasHint;
	}

	public void setTipsMode(boolean tipsMode) {
		this.tipsMode = tipsMode;
		invalidate();	
	}
	
}
