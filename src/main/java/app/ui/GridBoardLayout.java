package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

/**
 * Screen background. It fills the colour, draws the grid unless blackNavigationBar is set, adds
 * the banner and icon when showTitle is true, and then draws the children on top.
 */
public class GridBoardLayout extends RelativeLayout {

  private final int height;
  private final int width;
  private final boolean showTitle;
  private final float bannerY;
  private final int topOffset;
  private final int cellSize;
  private final int firstRowY;
  private final int gridStartX;
  private final int iconX;

  public GridBoardLayout(Context context, boolean showTitle) {
    super(context);
    this.showTitle = showTitle;
    width = MainActivity.screenWidth;
    height = MainActivity.screenHeight;
    topOffset = height / 90 + MainActivity.offsetY;

    // В конструкторе рассчитываем Y-положения
    // для баннера и иконки ОДИН раз.

    // Положение баннера (рассчитывается по иконке)
    float bannerTopOffset = GameBitmaps.gameTitle.getHeight() * 0.85f;
    // The banner starts 85% of the icon's height below the icon's top, so the icon, drawn after
    // it, overlaps the banner's upper part.
    bannerY = topOffset + bannerTopOffset;

    cellSize = MainActivity.originalHeight / 19;
    // This is half the leftover from integer division. For example, originalHeight 1000 gives
    // cellSize 52 and firstRowY 6.
    firstRowY = (MainActivity.originalHeight - (cellSize * 19)) / 2;


    int numberOfCells = width / cellSize;
    int actualBoardWidth = numberOfCells * cellSize;
    // Centres the whole columns. Width 1080 with cellSize 52 fits 20 cells (1040 px), so
    // gridStartX is 20.
    gridStartX = (width - actualBoardWidth) / 2;

    iconX = (width - GameBitmaps.gameTitle.getWidth()) / 2;
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    canvas.drawColor(GameBitmaps.backgroundColor);

    if (!MainActivity.blackNavigationBar) {
      // --- Горизонтальные линии (Y-координаты) ---
      for (int y = firstRowY; y <= height; y += cellSize) {
        canvas.drawLine(0, y, width, y, PaintHolder.gridPaint);
      }

      // --- Вертикальные линии (X-координаты) ---
      for (int x = gridStartX; x <= width; x += cellSize) {
        canvas.drawLine(x, 0, x, height, PaintHolder.gridPaint);
      }
    }

    if (showTitle) {

      if (GameBitmaps.christmasBalls != null) {
        canvas.drawBitmap(GameBitmaps.christmasBalls, iconX, bannerY, PaintHolder.bitmapPaint);
      }

      canvas.drawBitmap(GameBitmaps.gameTitle, iconX, topOffset, PaintHolder.bitmapPaint);
    }

    super.dispatchDraw(canvas);
  }
}
