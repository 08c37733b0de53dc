/*
 * A HorizontalScrollView whose fling override does nothing, so releasing a drag starts no momentum
 * scroll; both constructors just pass through to the parent.
 */
package com.eldenia.slovaizslovaclassic2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollViewNoFling extends HorizontalScrollView  {

    @Override
    public void fling(int velocityX) {
        // Flinging is disabled.
    }

    public ScrollViewNoFling(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewNoFling(final Context context) {
        super(context);
    }

}
