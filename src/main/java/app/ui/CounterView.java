package app.ui;

import android.content.Context;

import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;

public class CounterView extends BitmapView {
	private int counter;
	public CounterView(Context context,int value) {
		super(context);
		// Clamping keeps the bitmap index valid. A value of buttonBitmaps.length or more still
		// throws.
		if (value < 0) value = 0;
		counter = value;
		setImageBitmap(GameBitmaps.buttonBitmaps[counter]);
	}
	
	public void decrement() {
		// Stops at 0 and never goes negative.
		if (counter >= 1)
			setImageBitmap(GameBitmaps.buttonBitmaps[--counter]);
	}

	public void reset() {
		counter = 0;
		setImageBitmap(GameBitmaps.buttonBitmaps[counter]);	
	}
	
	public int getCounter() {
		return counter;
	}
}
