/*
 * Draws a vertical strip of index letters on a rounded background and reports which letter a
 * finger is on. The letter list comes from setNavigators, and the paints come from XML attributes
 * and color resources in initFromAttributes. onMeasure sizes the strip: the width fits the longest
 * label and the height gives each letter one line-spaced row. dispatchTouchEvent maps the touch y
 * to a row, keeps selectedIndex, redraws and calls the listener. onDraw splits the height into
 * equal slots and draws the selected row with selectedPaint.
 */
package com.eldenia.slovaizslovaclassic2.dictionary.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.R;

import java.util.ArrayList;
import java.util.List;

public class IndexBar extends View {

    private Paint textPaint;
    private Paint selectedPaint;
    private Paint backgroundPaint;
    /**
     * Amount every baseline is lifted. measureHeight sets it to the font's bottom times
     * lineSpacing, and only when the height is not EXACTLY, so under an exact height it keeps its
     * earlier value (0 at first).
     */
    private float textOffset;
    private float lineSpacing;
    /**
     * One equal-height row per entry, top to bottom. setNavigators keeps the caller's list itself,
     * not a copy.
     */
    private List<String> navigators;
    /**
     * Row painted with selectedPaint, or -1 for none. Touch input sets it, and release or cancel
     * resets it.
     */
    private int selectedIndex;
    private OnTouchingLetterChangedListener listener;

    /**
     * Callbacks for the letter under the finger: on press, when the row differs from the current
     * selection, and on release or cancel.
     */
    public interface OnTouchingLetterChangedListener {

        public void onLetterPressed(String letter);

        public void onLetterChanged(String letter);

        public void onLetterReleased(String letter);

    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * Maps y to a row by its share of the view height. For example, with height 600, 30 letters
     * and y 95: 95/600*30 = 4.75, which gives row 4. A drag past either edge is clamped to the
     * first or last row. With an empty list the upper clamp gives -1.
     */
    private int getLetterIndex(float y) {
        int index = (int) ((y / getHeight()) * navigators.size());
        if (index >= navigators.size()) {
            index = navigators.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        navigators = new ArrayList<String>(0);
        selectedIndex = -1;
        // Both attributes fall back to defaults: 8 px text size and 1.4 line spacing. The colors
        // come from resources, not attributes.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
        final float textSize = array.getDimension(R.styleable.IndexBar_indexBarTextSize, 8.0F);
        final int textColor = context.getResources().getColor(R.color.index_bar_letter);
        lineSpacing = array.getFloat(R.styleable.IndexBar_indexBarTextSpacing, 1.4f);
        int selectedTextColor = context.getResources().getColor(R.color.index_bar_selected_letter);
        int backColor = context.getResources().getColor(R.color.index_bar_background);
        // The TypedArray is returned to the system only after the last attribute read; the color
        // reads do not use it.
        array.recycle();
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        selectedPaint = new Paint();
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedPaint.setAntiAlias(true);
        // Fake bold on top of the bold typeface sets the selected letter apart from the plain
        // ones.
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(selectedTextColor);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backColor);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textHeight = (fm.bottom - fm.top);
            textOffset = fm.bottom * lineSpacing;
            // Example: 30 letters with a text height of 10 px and spacing 1.4 give 420 px, which
            // AT_MOST then caps at the offered size.
            int result = (int) (navigators.size() * textHeight * lineSpacing);
            if (specMode == MeasureSpec.AT_MOST) {
                return Math.min(result, specSize);
            } else {
                return result;
            }
        }
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            int result = getSuggestedMinWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                return Math.min(result, specSize);
            } else {
                return result;
            }
        }
    }

    /**
     * The longest label is chosen by character count, not by drawn width. An empty list measures
     * "" as the minimum width.
     */
    private int getSuggestedMinWidth() {
        String longestString = "";
        for (String navigator : navigators) {
            if (longestString.length() < navigator.length()) {
                longestString = navigator;
            }
        }
        // Adding 0.5 before the int cast rounds the text width to the nearest pixel.
        return (int) (textPaint.measureText(longestString) + 0.5);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        // The old selection is saved before the switch, because release or cancel resets
        // selectedIndex and a change is detected against this value.
        int oldSelectedIndex = selectedIndex;
        int index = getLetterIndex(y);
        switch (event.getAction()) {
            // A press falls through to the change check, so onLetterChanged follows
            // onLetterPressed whenever the row differs from the last selection. With no letters
            // (index -1) no listener is called.
            case MotionEvent.ACTION_DOWN:
                if (listener != null && index >= 0) {
                    listener.onLetterPressed(navigators.get(index));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (listener != null && index >= 0) {
                    listener.onLetterReleased(navigators.get(index));
                }
                // Returns early so that a release does not also run the change check below and
                // reselect a row.
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        if (oldSelectedIndex != index) {
            if (index >= 0 && index < navigators.size()) {
                if (listener != null) {
                    listener.onLetterChanged(navigators.get(index));
                }
                selectedIndex = index;
                invalidate();
            }
        }
        // Returns true for every action, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mHeight = getHeight();
        int mWidth = getWidth();
        // The background is inset by a sixth of the width on each side. For width 60 the margin is
        // 10, the rect spans 10 to 50 and the corner radius is 12.
        int mMargin = mWidth/6;
        // Before layout the height is 0, and with no letters there are no slots: nothing is drawn.
        if (mHeight != 0 && !navigators.isEmpty()) {
            // Integer slot height: 600 px for 30 letters gives 20 px per row.
            int height = mHeight / navigators.size();
            RectF rect = new RectF(mMargin, 0, mWidth-mMargin, mHeight);
            float radius = mWidth/5.0F;
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            for (int i = 0; i < navigators.size(); i++) {
                float xPos = mWidth / 2 - textPaint.measureText(navigators.get(i)) / 2;
                // The baseline sits at the bottom of slot i plus a quarter of the text size.
                // textOffset is subtracted when drawing, so row 0 with a 20 px slot starts at 20 +
                // size/4.
                float yPos = height * (i + 1) + textPaint.getTextSize() / 4;
                if (i == selectedIndex) {
                    canvas.drawText(navigators.get(i), xPos, yPos - textOffset, selectedPaint);
                } else {
                    canvas.drawText(navigators.get(i), xPos, yPos - textOffset, textPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result is replaced at once by the text-based width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setNavigators(List<String> navigators) {
        this.navigators = navigators;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

}
