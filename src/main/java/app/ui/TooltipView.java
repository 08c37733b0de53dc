/*
 * Shows a speech-bubble tooltip: a rounded box holding one or more centred text lines, with a
 * triangular arrow on one of four sides whose tip lands on a given point. The view starts hidden,
 * and any tap on it hides it again. show measures the lines with the shared tooltip text paint and
 * computes the bubble size and each line's baseline. It then builds the bubble rectangle and arrow
 * path for the chosen side, positions the view through ViewUtils.placeView and makes it visible.
 * dispatchDraw only paints what show stored.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

public class TooltipView extends RelativeLayout {

    private String[] lines;
    private int[] lineX;
    private int[] lineY;
    private int horizontalPadding;
    private int verticalPadding;
    private int lineSpacing;
    private int arrowSize;
    private int cornerRadius;
    private int textHeight;
    private byte arrowSide;
    private RectF bubbleRect;
    private Path arrowPath;
    private int tooltipHeight;
    private int tooltipWidth;

    public TooltipView(MainActivity activity) {
        super(activity);
        // Spacing values scale with the tooltip text size; size 40 gives padding 36, line spacing
        // 26, arrow 32 and corner radius 20.
        horizontalPadding = (int) (PaintHolder.tooltipTextPaint.getTextSize() * 0.9);
        verticalPadding = (int) (PaintHolder.tooltipTextPaint.getTextSize() * 0.9);
        lineSpacing = (int) (PaintHolder.tooltipTextPaint.getTextSize() * 0.65);
        arrowSize = (int) (PaintHolder.tooltipTextPaint.getTextSize() * 0.8);
        cornerRadius = (int) PaintHolder.tooltipTextPaint.getTextSize() / 2;

        Rect textBounds = new Rect();
        String exampleText = "ПРИВЕТ";
        PaintHolder.tooltipTextPaint.getTextBounds(exampleText, 0, exampleText.length(), textBounds);
        // The ink height of a reference word, which show compares with the first line's own
        // height.
        textHeight = ((textBounds.bottom - textBounds.top));

        this.setVisibility(GONE);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show(String text, int x, int y, byte arrowSide) {

        this.arrowSide = arrowSide;
        // Each newline starts a new drawn line.
        lines = text.split("\n");

        int[] lineHeight = new int[lines.length];
        int[] lineWidth = new int[lines.length];
        Rect[] lineBounds = new Rect[lines.length];

        lineX = new int[lines.length];
        lineY = new int[lines.length];

        int maxTextWidth = 0;
        int totalTextHeight = 0;

        int index = 0;

        for (String line : lines) {
            Rect bounds = new Rect();
            PaintHolder.tooltipTextPaint.getTextBounds(line, 0, line.length(), bounds);
            int textWidth = bounds.right - bounds.left;

            if (textWidth > maxTextWidth) {
                maxTextWidth = textWidth;
            }

            lineHeight[index] = bounds.bottom - bounds.top;
            lineWidth[index] = textWidth;
            lineBounds[index] = bounds;
            totalTextHeight += (bounds.bottom - bounds.top);
            index++;
        }

        int firstLineShift = (lineHeight[0] - textHeight) / 2;

        // Puts the first line's ink top at the padding. Padding 18, bounds.top -20 and a line
        // height of 26 against 20 give firstLineShift 3 and a baseline of 35.
        int startY = verticalPadding - lineBounds[0].top - firstLineShift;

        // With arrow side 2 the bubble begins arrowSize below the view's top, so the text moves
        // down with it.
        if (2 == arrowSide) {//стрелка с верху
            startY += arrowSize;
        }

        tooltipHeight = verticalPadding * 2 + totalTextHeight + (lines.length - 1) * lineSpacing;
        tooltipWidth = maxTextWidth + horizontalPadding * 2;

        int lineTextXCenter;

        for (int i = 0; i < lines.length; i++) {

            // Centres each line by its ink width alone. Side 4 shifts the line by arrowSize
            // because the bubble starts there.
            lineTextXCenter = (tooltipWidth - lineWidth[i]) / 2;

            if (4 == arrowSide) {//стрелка слева
                lineTextXCenter += arrowSize;
            }

            lineX[i] = lineTextXCenter;
            lineY[i] = startY;
            // The next baseline is this one plus this line's ink height and the spacing.
            startY += lineHeight[i] + lineSpacing;
        }

        arrowPath = new Path();

        // Side 1 hangs the arrow below the bubble; the view's top is set so that the tip, at the
        // full height, lands on y, centred on x.
        if (1 == arrowSide) {//стрелка с низу
            bubbleRect = new RectF(0, 0, tooltipWidth, tooltipHeight);
            arrowPath.moveTo(tooltipWidth / 2 - arrowSize / 2, tooltipHeight);
            arrowPath.lineTo(tooltipWidth / 2, tooltipHeight + arrowSize);
            arrowPath.lineTo(tooltipWidth / 2 + arrowSize / 2, tooltipHeight);
            arrowPath.close();
            ViewUtils.placeView(this, getTooltipWidth(), getTooltipHeight(),x - tooltipWidth / 2, y - getTooltipHeight());
        } else if (2 == arrowSide) {//стрелка с верху
            bubbleRect = new RectF(0, arrowSize, tooltipWidth, tooltipHeight + arrowSize);
            arrowPath.moveTo(tooltipWidth / 2 - arrowSize / 2, arrowSize);
            arrowPath.lineTo(tooltipWidth / 2, 0);
            arrowPath.lineTo(tooltipWidth / 2 + arrowSize / 2, arrowSize);
            arrowPath.close();
            ViewUtils.placeView(this, getTooltipWidth(), getTooltipHeight(),x - tooltipWidth / 2, y);
        }else if (3 == arrowSide) {//стрелка справа
            bubbleRect = new RectF(0, 0, tooltipWidth, tooltipHeight);
            arrowPath.moveTo(tooltipWidth, tooltipHeight / 2 - arrowSize / 2);
            arrowPath.lineTo(tooltipWidth + arrowSize, tooltipHeight / 2);
            arrowPath.lineTo(tooltipWidth, tooltipHeight / 2 + arrowSize / 2);
            arrowPath.close();
            ViewUtils.placeView(this, getTooltipWidth(), getTooltipHeight(),x - getTooltipWidth(), y - tooltipHeight / 2);
        }else if (4 == arrowSide) {//стрелка слева
            bubbleRect = new RectF(arrowSize, 0, tooltipWidth + arrowSize, tooltipHeight);
            arrowPath.moveTo(arrowSize, tooltipHeight / 2 - arrowSize / 2);
            arrowPath.lineTo(0, tooltipHeight / 2);
            arrowPath.lineTo(arrowSize, tooltipHeight / 2 + arrowSize / 2);
            arrowPath.close();
            ViewUtils.placeView(this, getTooltipWidth(), getTooltipHeight(),x, y - tooltipHeight / 2);
        }

        this.setVisibility(VISIBLE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Bubble and arrow share one paint and meet at the arrow's base, forming one shape; the
        // text is drawn over both.
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, PaintHolder.tooltipPaint);
        canvas.drawPath(arrowPath, PaintHolder.tooltipPaint);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], lineX[i], lineY[i], PaintHolder.tooltipTextPaint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * A vertical arrow adds arrowSize to the height and a horizontal one adds it to the width;
     * placeView receives these totals.
     */
    public int getTooltipHeight() {
        if (1 == arrowSide || 2 == arrowSide) {
            return tooltipHeight + arrowSize;
        }
        return tooltipHeight;
    }

    public int getTooltipWidth() {
        if (3 == arrowSide|| 4 == arrowSide) {
            return tooltipWidth + arrowSize;
        }
        return tooltipWidth;
    }
}
