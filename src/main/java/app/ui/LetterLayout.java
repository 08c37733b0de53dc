package app.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.BitmapLoader;
import com.eldenia.slovaizslovaclassic2.utils.FirebaseHelper;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.LineSplitter;

import java.io.IOException;
import java.util.List;

/**
 * Computes the text paints, metrics and placeholder bitmaps that every WordView draws with. The
 * constructor takes base sizes from MainActivity.originalHeight, then calls fitText, which raises
 * rowCount or shrinks textScale until the words fit. The resulting scale then sets the letter
 * paint size and the bitmap sizes. Fields stay public so that views read them directly.
 */
public class LetterLayout {
	private int baseTextSize;
	public int baseHeight;
	public int letterWidth;
	public int lineHeight;
	private int textSize;
	private float textScale;
	public Paint wordPaint;
	public Paint letterPaint;
	public int rowCount = 6;
	public Bitmap letterBitmap;
	public Bitmap dotBitmap;

	public LetterLayout(Activity activity, List<String> words, int width, int height) {
		letterBitmap = null;
		dotBitmap = null;		
		// With originalHeight 1920, the word text starts at 128 and the hint letters at 101,
		// before scaling.
		baseTextSize = MainActivity.originalHeight / 15;
		textSize = MainActivity.originalHeight / 19;
		textScale = 1;		
		wordPaint = new Paint();
		wordPaint.setTypeface(GameBitmaps.gameFont);
		wordPaint.setColor(GameBitmaps.blackColor);
		wordPaint.setAntiAlias(true);				
		fitText(words, width, height);
		// The compound assignment truncates back to int, so 101 at scale 0.95 gives 95.
		textSize *= textScale;
		letterPaint = new Paint();
		letterPaint.setTextSize(textSize);
		letterPaint.setTypeface(GameBitmaps.gameFont);
		letterPaint.setColor(GameBitmaps.accentColor);
		letterPaint.setAntiAlias(true);		
		Rect bounds = new Rect();
		wordPaint.getTextBounds("м", 0, 1, bounds);
		// Each letter slot is 80% of the right edge of "м" in the fitted word paint.
		letterWidth = (int)Math.round(bounds.right * 0.8);
		// All 33 lowercase letters are measured together so that lineHeight spans the tallest
		// ascender and the deepest descender.
		wordPaint.getTextBounds("абвгдеёжзийклмнопрстуфхцчшщыьъэюя", 0, 33, bounds);
		lineHeight = bounds.height();
		wordPaint.getTextBounds("a", 0, 1, bounds);
		baseHeight = bounds.height();
		AssetManager am = activity.getAssets();
		// At scale 1 and height 1920, the letter image is 80 px and the dot is 96 px.
		int letterSize = (int)(textScale * MainActivity.originalHeight / 24);
		int dotSize = (int)(textScale * MainActivity.originalHeight / 20);		
		try {
			letterBitmap = BitmapLoader.loadBitmap(am, true, "game", null, "letter4.png", letterSize,
				false, MainActivity.blackNavigationBar);			
			dotBitmap = BitmapLoader.loadBitmap(am, true, "game", null, "dot.png", dotSize,
				false, MainActivity.blackNavigationBar);			
		} catch (IOException e) {
			FirebaseHelper.logError(e);
		}
	}

	/**
	 * Accepts one more row only if the gaps between rows can still each hold a word height. The
	 * space left after newRowCount words is divided by the current rowCount. With height 1000,
	 * word height 50 and 6 rows: (1000 − 7·50)/6 = 108 ≥ 50, so rowCount becomes 7.
	 */
	private boolean addRowIfFits(int height) {		
		int newRowCount = rowCount + 1;		
		Rect bounds = new Rect();
		wordPaint.getTextBounds("м", 0, 1, bounds);
		int wordHeight = bounds.height();				
		if ((height - newRowCount * wordHeight) / rowCount >= wordHeight) {
			rowCount = newRowCount;
			return true;
		}		
		return false;
	}

	/**
	 * Treats each group from LineSplitter as a band as wide as its widest word, with nrows−1 gaps
	 * across the width. Each gap must be at least twice the width of "а". With width 1000, bands
	 * totalling 800 and 3 groups, the gap is 100 against a minimum of 50, so it fits. Fewer than
	 * two groups always fit, which also avoids dividing by zero.
	 */
	private boolean fitsWidth(List<String> words, int width) {
		List<List<String>> rows = LineSplitter.split(words, rowCount);
		int nrows = rows.size();
		if (nrows < 2)
			return true;
		Rect bounds = new Rect();
		int totalWordWidth = 0;
		for (int r = 0; r < nrows; r++) {
			List<String> row = rows.get(r);
			int maxWordWidth = 0;
			for (String word : row) {
				wordPaint.getTextBounds(word, 0, word.length(), bounds);
				if (bounds.width() > maxWordWidth)
					maxWordWidth = bounds.width();
			}
			totalWordWidth += maxWordWidth;
		}		
		wordPaint.getTextBounds("а", 0, 1, bounds);
		int minSpace = bounds.width() * 2;		
		int space = (width - totalWordWidth) / (nrows - 1);
		return space >= minSpace;
	}

	// Adds a row or shrinks the text until the words fit the width
	private void fitText(List<String> words, int width, int height) {
		// The size is rebuilt from the base each pass, so the shrink follows textScale alone and
		// is never applied twice.
		wordPaint.setTextSize(baseTextSize * textScale);
		if (!fitsWidth(words, width)) {
			if (!addRowIfFits(height))
				textScale *= 0.95f;
			// Recurses until fitsWidth passes, and each failed pass either adds a row or cuts the
			// scale by 5%.
			fitText(words, width, height);
		}
	}
}
