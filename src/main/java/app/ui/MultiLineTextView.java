/*
 * Draws one line of text, or several lines split on newlines, each centred horizontally in a field
 * as wide as the widest line's ink, and sizes its own layout params to fit. setTextSize must run
 * before setText, because it creates the paint and sets the baseline and reference line height
 * that setText uses to place every line. setText then measures the lines, stores a position for
 * each one, resizes the layout and requests a redraw, and onDraw paints from those stored
 * positions. The single-line constructors allocate one-slot arrays up front, while a multiline
 * view gets new arrays on each setText.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;

public class MultiLineTextView extends View {

    private Paint paint;
    private Rect textBounds = new Rect();
    private String[] lines;
    private Rect[] lineBounds;
    private int[] lineX;
    private int[] lineY;
    private int fieldWidth = 0;
    private int baseline;
    private int lineHeight;
    /**
     * Fixed at construction; decides whether setText splits on newlines and which height
     * getFieldHeight counts per line.
     */
    private final boolean multiline;
    private String  text;

    public MultiLineTextView(Context context) {
        super(context);
        multiline = false;
        lines = new String[1];
        lineBounds = new Rect[1];
        lineX = new int[1];
        lineY = new int[1];
    }

    public MultiLineTextView(Context context, boolean multiline) {
        super(context);
        this.multiline =  multiline;
        if(!multiline){
            lines = new String[1];
            lineBounds = new Rect[1];
            lineX = new int[1];
            lineY = new int[1];
        }
    }

    /**
     * Overwrites width and height with the measured field size, or creates RelativeLayout params
     * of that size when the view has none; only the existing-params branch applies them to the
     * view itself.
     */
    private ViewGroup.LayoutParams getOrCreateLayoutParams() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(getFieldWidth(), getFieldHeight());
        } else {
            if (layoutParams.width != getFieldWidth()) {
                layoutParams.width = getFieldWidth();
            }
            if (layoutParams.height != getFieldHeight()) {
                layoutParams.height = getFieldHeight();
            }
            this.setLayoutParams(layoutParams);
        }
        return layoutParams;
    }

    public int getFieldHeight() {
        // Before the first setText only the reference line height is known. Afterwards each line
        // counts 1.9 times its own ink height, or, in a multiline view, whose lines are stepped by
        // the reference height, 1.9 times that.
        if (lineBounds == null || lineBounds[0] == null) {
            return lineHeight;
        } else {
            int totalHeight = 0;
            for (int i = 0; i < lineBounds.length; i++) {
                totalHeight += (int) ((multiline ? lineHeight : lineBounds[i].height()) * 1.9f);
            }
            return totalHeight;
        }
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setText has run at least once.
        if (text == null) {
            return;
        }
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], lineX[i], lineY[i], paint);
        }
    }

    /**
     * The cast needs any existing params to be RelativeLayout params, so the view belongs in a
     * RelativeLayout parent.
     */
    public void setCentered(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getOrCreateLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, topMargin, 0, 0);
        setLayoutParams(params);
    }

    public void setText(String text) {
        // Null is stored as the empty string, so getText never returns null after a setText call.
        if (text == null) {
            text = "";
        }

        this.text = text;

        if (multiline) {
            // In a single-line view a newline is not split and stays inside the one drawn line.
            lines = text.split("\n");
            lineBounds = new Rect[lines.length];
            lineX = new int[lines.length];
            lineY = new int[lines.length];

        }else {
            lines[0] = text;
        }

        int maxWidth = 0;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            Rect bounds = new Rect();
            // The paint comes from setTextSize, which must already have been called.
            paint.getTextBounds(line, 0, line.length(), bounds);
            lineBounds[i] = bounds;
            if (maxWidth < bounds.width()) {
                maxWidth = bounds.width();
            }
        }
        fieldWidth = maxWidth;

        for (int i = 0; i < lines.length; i++) {
            // Cancels each line's left bearing and centres its ink. Field 100 and a line with
            // bounds left 2, width 60 give x = -2 + 20 = 18, so the ink spans 20 to 80.
            lineX[i] = -lineBounds[i].left + (fieldWidth - lineBounds[i].width()) / 2;
            // Lines step down by 1.4 reference heights, whatever their own height. Baseline 30 and
            // height 20 give y 30, 58, 86.
            lineY[i] = (int) (baseline + lineHeight * i * 1.4f);
        }
        // Applies the params in both branches of getOrCreateLayoutParams, including newly created
        // ones.
        setLayoutParams(getOrCreateLayoutParams());
        invalidate();
    }

    public void setTextSize(int fontSize) {
        if (paint == null) {
            paint = new Paint();
            paint.setTypeface(GameBitmaps.gameFont);
            paint.setColor(GameBitmaps.blackColor);
            paint.setAntiAlias(true);
        }

        paint.setTextSize(fontSize);
        // One tall capital glyph supplies the baseline and the reference line height for every
        // line.
        paint.getTextBounds("Й", 0, 1, textBounds);
        baseline = -textBounds.top;
        lineHeight = textBounds.height();
    }
}
