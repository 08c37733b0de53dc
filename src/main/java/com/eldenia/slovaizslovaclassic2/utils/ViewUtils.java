package com.eldenia.slovaizslovaclassic2.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

import app.ui.ClickListener;

/**
 * Places views in a RelativeLayout and gives buttons their press effect.
 */
public abstract class ViewUtils {

    /**
     * Scales the view to scale while it is pressed; on release it plays the click sound and calls
     * l.onClick with the same view.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setPressScaleListener(final MainActivity activity, final View view, final float scale,
                                             final ClickListener l) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                float s = action == MotionEvent.ACTION_DOWN ? scale
                        : action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 1f : v.getScaleX();
                v.setScaleX(s);
                v.setScaleY(s);
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getGameView() != null) {
                    activity.getGameView().playClickSound();
                }
                l.onClick(v);
            }
        });
    }

    /** Size w x h (-2 is WRAP_CONTENT) with its top left corner at x, y. */
    public static void placeView(View view, int w, int h, int x, int y) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
    }

    /**
     * The bitmap's size at x, y. The negative right and bottom margins keep the full size for
     * images that hang past the right or bottom edge, which RelativeLayout would squeeze.
     */
    public static void placeBitmapView(View view, Bitmap bitmap, int x, int y) {
        placeView(view, bitmap.getWidth(), bitmap.getHeight(), x, y);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.rightMargin = -bitmap.getWidth();
        lp.bottomMargin = -bitmap.getHeight();
    }

    /** At y, across the whole width when fullWidth, else centred horizontally at its own width. */
    public static void placeCentered(View view, int y, boolean fullWidth) {
        placeView(view, fullWidth ? MainActivity.originalWidth : RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, 0, y);
        if (!fullWidth) {
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }
}
