/*
 * Builds and controls a full-screen shop overlay of eight purchase cells in two rows of four. Each
 * cell has an info button that opens a message dialog about that item, and discounted cells also
 * carry a percent badge. The grid is built while fields initialise and is hidden at the end of
 * construction. showPanel first greys out items that the billing flags mark as owned, then makes
 * the grid visible, and the open or closed state lives only in the grid's visibility.
 */
package app.panel;

import android.view.View;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.BillingManager;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import app.level.Screen;

import app.ui.BitmapView;
import app.ui.ClickListener;
import app.ui.GridBoardLayout;
import app.ui.PercentView;
import app.ui.ShopItemView;

import app.dialog.MessageDialog;

public class HintsPanel extends Screen {
    private ShopItemView accelerateButton;
    private ShopItemView disableAdsButton;
    private ShopItemView openAllButton;
    private ShopItemView kit1Button;
    private ShopItemView kit2Button;
    /**
     * buildPanel runs here, after the super constructor, and assigns the button fields and
     * closeButton. Those fields have no initialisers of their own, and initialisers run in
     * declaration order, so giving closeButton (declared below this line) any initialiser, even
     * null, would overwrite the view buildPanel stored.
     */
    private GridBoardLayout panel = buildPanel();
    private BitmapView closeButton;

    public HintsPanel(MainActivity mainActivity) {
        super(mainActivity);
        // The grid already exists from field initialisation, so this only sets its visibility to
        // start hidden.
        hidePanel();
    }

    // Собирает сеточную панель покупок и подсказок
    private GridBoardLayout buildPanel() {
        GridBoardLayout grid = new GridBoardLayout(getActivity(), false);
        grid.setLayoutParams(
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        grid.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // пустой обработчик для блокировки кликов
            }
        });

        // Cells are 25% wider and 10% taller than the item border bitmap, which leaves a gap
        // between neighbouring items.
        int cellWidth= (int)(GameBitmaps.shopItemBorder.getWidth() * 1.25);
        int cellHeight= (int)(GameBitmaps.shopItemBorder.getHeight() * 1.1);
        // Centres four columns, counting three full cell widths plus only the border width of the
        // last cell. Example: a 200 px border gives 250 px cells, and a 1280 px width gives (1280
        // - 950) / 2 = 165.
        int startX = (MainActivity.originalWidth - (cellWidth * 3 + GameBitmaps.shopItemBorder.getWidth())) / 2;
        int startY = MainActivity.originalHeight / 10;

        // The type byte selects both the item view and the tooltip text: 1 to 3 are hint packs, 4
        // the accelerator, 5 ad removal, 6 all levels, and 7 and 8 the kits. The last argument is
        // a discount percent, and 0 means no badge.
        addItemButton(grid, (byte)1, startX,          startY,           0);
        addItemButton(grid, (byte)2, startX+cellWidth,startY,           30);
        addItemButton(grid, (byte)3, startX+2*cellWidth,startY,         70);
        // Only items that disableLockedItems can switch off are kept in fields, so the three hint
        // packs are never disabled.
        accelerateButton = addItemButton(grid, (byte)4, startX+3*cellWidth,startY, 0);

        // The second row sits one cell height lower and reuses the same column positions.
        startY += cellHeight;
        disableAdsButton = addItemButton(grid, (byte)5, startX,          startY, 0);
        openAllButton    = addItemButton(grid, (byte)6, startX+cellWidth,startY, 0);
        kit1Button       = addItemButton(grid, (byte)7, startX+2*cellWidth,startY,15);
        kit2Button       = addItemButton(grid, (byte)8, startX+3*cellWidth,startY,25);

        closeButton = new BitmapView(getActivity(), GameBitmaps.close);
        grid.addView(closeButton);
        ViewUtils.placeBitmapView(
            closeButton,
            GameBitmaps.close,
            GameBitmaps.shopCloseX,
            GameBitmaps.shopCloseY
        );
        ViewUtils.setPressScaleListener(
            getActivity(),
            closeButton,
            1.07f,
            new ClickListener() {
                @Override public void onClick(View v) {
                    hidePanel();
                }
            }
        );
        return grid;
    }

    // Добавляет маленькую кнопку‑подсказку в ячейку
    private void addHintTooltip(GridBoardLayout grid, byte type, int x, int y) {
        // Pins the info button near the cell's right edge, a little below its middle. Example: a
        // 200 × 240 border gives hx = x + 186 and hy = y + 144.
        int hx = x + (int)(GameBitmaps.shopItemBorder.getWidth() * 0.93);
        int hy = y + (int)(GameBitmaps.shopItemBorder.getHeight() * 0.6);
        BitmapView btn = new BitmapView(getActivity());
        btn.setImageBitmap(GameBitmaps.itemInfo);
        grid.addView(btn);
        ViewUtils.placeBitmapView(btn, GameBitmaps.itemInfo, hx, hy);
        ViewUtils.setPressScaleListener(getActivity(), btn, 1.07f,
            new ClickListener() {
                @Override public void onClick(View v) {
                    // The text is chosen from the captured type byte when the button is tapped. An
                    // unknown type still opens a dialog, with an empty title and message.
                    String title, msg;
                    if (type == 1) {
                        title = "20 подсказок";
                        msg   = "Вы получите 20 подсказок, за которые можно будет открыть буквы в словах.";
                    } else if (type == 2) {
                        title = "50 подсказок";
                        msg   = "Вы получите 50 подсказок, за которые можно будет открыть буквы в словах.";
                    } else if (type == 3) {
                        title = "100 подсказок";
                        msg   = "Вы получите 100 подсказок, за которые можно будет открыть буквы в словах.";
                    } else if (type == 4) {
                        title = "Ускоритель подсказок";
                        // The 60 and 10 second figures are literal arguments here and are not read
                        // from any setting.
                        msg   = String.format(
                            "Ускоритель подсказок уменьшает время ожидания очередной подсказки с %d до %d секунд.",
                            60, 10
                        );
                    } else if (type == 6) {
                        title = "Открыть все уровни";
                        msg   = "Все уровни будут разблокированы, в том числе и бонусные уровни.";
                    } else if (type == 5) {
                        title = "Отключить рекламу";
                        msg   = "Реклама будет отключена навсегда";
                    } else if (type == 7) {
                        title = "Комплект 1";
                        msg   = "Комплект 1 дает отключение рекламы, а также ускоритель подсказок.";
                    } else if (type == 8) {
                        title = "Комплект 2";
                        msg   = "Комплект 2 дает отключение рекламы, ускоритель подсказок, а также 100 подсказок для открытия букв в словах.";
                    } else {
                        title = "";
                        msg   = "";
                    }
                    MessageDialog.showMessage(getActivity(), title, msg);
                }
            }
        );
    }

    // Добавляет кнопку покупки в ячейку
    private ShopItemView addItemButton(GridBoardLayout grid, byte type, int x, int y, int discount) {
        ShopItemView item = new ShopItemView(getActivity(), type);
        // The info button is added before the item view, so it comes earlier in the grid's child
        // order.
        addHintTooltip(grid, type, x, y);
        grid.addView(item);
        ViewUtils.placeBitmapView(item, GameBitmaps.shopItemBorder, x, y);
        if (discount != 0) {
            // The badge overlaps the cell's top-right corner, with 80% of its width inside the
            // border and a third of its height above it. Example: a 200 px border and an 80 × 60
            // badge give tx = x + 136 and ty = y - 20.
            int tx = x + GameBitmaps.shopItemBorder.getWidth() - (int)(GameBitmaps.badge.getWidth() * 0.8);
            int ty = y - GameBitmaps.badge.getHeight() / 3;
            PercentView ptag = new PercentView(getActivity(), discount);
            grid.addView(ptag);
            ViewUtils.placeBitmapView(ptag, GameBitmaps.badge, tx, ty);
        }
        return item;
    }

    public void bringPanelToFront() {
        // This moves the grid to the end of its parent's child order, so it draws over sibling
        // views that were added later.
        panel.bringToFront();
    }

    // Возвращает панель
    public GridBoardLayout getPanel() {
        return panel;
    }

    public void hidePanel() {
        panel.setVisibility(GridBoardLayout.GONE);
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing, so both INVISIBLE and GONE report false.
        return panel.getVisibility() == GridBoardLayout.VISIBLE;
    }

    public void showPanel() {
        // Ownership flags are rechecked on every opening, so purchases made while the panel was
        // hidden take effect before it appears.
        disableLockedItems();
        panel.setVisibility(GridBoardLayout.VISIBLE);
    }

    // Отключает кнопки уже купленных товаров
    public void disableLockedItems() {
        // Buttons are only disabled here and never re-enabled, so a flag that later turns false
        // leaves its button greyed.
        if (BillingManager.hintsAcceleratorOwned) {
            accelerateButton.setEnabledState(false);
        }
        if (BillingManager.adsDisabled) {
            disableAdsButton.setEnabledState(false);
        }
        if (BillingManager.allLevelsOwned) {
            openAllButton.setEnabledState(false);
        }
        // Both kits lock only when the accelerator and ad removal are both owned, so owning just
        // one leaves the kits purchasable. The 100 hints in kit 2 play no part in this check.
        if (BillingManager.hintsAcceleratorOwned && BillingManager.adsDisabled) {
            kit1Button.setEnabledState(false);
            kit2Button.setEnabledState(false);
        }
    }
}
