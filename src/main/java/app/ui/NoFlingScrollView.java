/*
 * A horizontal scroll view that ignores fling gestures, so it moves only while being dragged.
 */
package app.ui;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class NoFlingScrollView extends HorizontalScrollView {

	public NoFlingScrollView(Context context) {
		super(context);
	}

	@Override
	public void fling(int velocityX) {
		// flinging is disabled
	}
}
