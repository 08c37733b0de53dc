/*
 * Draws a rounded board of hCellsCount by vCellsCount cells, each a nineteenth of
 * MainActivity.originalHeight, as a border frame with an inner background inset by padding.
 * setCells recomputes the pixel size and both rectangles, so calling it later resizes the field
 * for the next draw. dispatchDraw paints the frame, background and optional grid before the
 * children, so the children appear on top.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class FieldLayout extends RelativeLayout {

    public final int cellSize;
    private int vCellsCount;
    private int hCellsCount;
    private int radius;
    private float innerRadius;
    private RectF outerRect;
    private RectF innerRect;
    private int fieldWidth, fieldHeight;
    private int padding;

    public FieldLayout(final Context context, final int hCellsCount, final int vCellsCount) {
        super(context);

        // Example: originalHeight 1900 gives cellSize 100, radius 25, innerRadius 17.5 and padding
        // 12 (integer division).
        cellSize = MainActivity.originalHeight / 19;
        radius = cellSize / 4;
        innerRadius = radius * 0.7f;
        padding = cellSize / 8;

        setCells(hCellsCount, vCellsCount);
    }

    public void setCells(final int hCellsCount, final int vCellsCount) {
        this.hCellsCount = hCellsCount;
        this.vCellsCount = vCellsCount;

        // Padding counts on both sides: 5 cells of 100 with padding 12 give width 524, and
        // innerRect then spans 12 to 512.
        fieldWidth = hCellsCount * cellSize + padding * 2;
        fieldHeight = vCellsCount * cellSize + padding * 2;

        outerRect = new RectF(0, 0, fieldWidth, fieldHeight);
        innerRect = new RectF(padding, padding, fieldWidth - padding, fieldHeight - padding);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        canvas.drawRoundRect(outerRect, radius, radius, PaintHolder.fieldBorderPaint);
        canvas.drawRoundRect(innerRect, innerRadius, innerRadius, PaintHolder.fieldBackgroundPaint);

        if (!MainActivity.blackNavigationBar) {
            // Lines go only on inner cell boundaries, starting one cell past the padding; n cells
            // need n-1 lines, so a one-cell field draws none.
            int y = cellSize + padding;

            for (int i = 0; i < vCellsCount - 1; i++) {
                canvas.drawLine(padding, y, fieldWidth - padding, y, PaintHolder.gridPaint);
                y += cellSize;
            }
            int x = cellSize + padding;

            for (int i = 0; i < hCellsCount - 1; i++) {
                canvas.drawLine(x, padding, x, fieldHeight - padding, PaintHolder.gridPaint);
                x += cellSize;
            }
        }

        // Calling super last draws the child views over the field graphics.
        super.dispatchDraw(canvas);
    }

    public int getFieldHeight() {
        return fieldHeight;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public int getHCellsCount() {
        return hCellsCount;
    }

    public int getRadius() {
        return radius;
    }
}
