/*
 * Base for screens with shop, settings and dictionary buttons and four pop-up panels: hint, shop,
 * letters and settings. A subclass calls addPanelViews, addHintViews and addButtons while it
 * builds its view. hasOpenPopup and closePopup read all four panels, so those calls must come
 * first, although isHintShowing allows a missing hint panel. Panels are placed with a top of minus
 * five radii; all but the hint panel are centred on the screen.
 */
package app.level;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import app.panel.HintPanel;
import app.panel.HintsPanel;
import app.panel.LetterPanel;
import app.panel.SettingsPanel;
import app.ui.BitmapView;
import app.ui.ClickListener;
import app.ui.FieldLayout;
import app.ui.GridBoardLayout;
import app.ui.WordView;

import com.eldenia.slovaizslovaclassic2.activity.DictionaryActivity;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import java.util.List;

public abstract class MenuScreen extends Screen {
    private BitmapView    dictButton;
    private BitmapView    shopButton;
    private BitmapView    settingsButton;
    private HintPanel hintPanel;
    private Handler       handler       = null;
    private LetterPanel   letterPanel;
    private HintsPanel  shopPanel;
    private SettingsPanel settingsPanel;

    public MenuScreen(MainActivity mainActivity) {
        super(mainActivity);
    }

    /**
     * Runs only from showOverlay. It clears the letter panel, fills it with the new word data,
     * places it centred again and shows it.
     */
    private void drawOverlay(WordView wordView, String mainWord, String word, List letters) {
        this.letterPanel.reset();
        this.letterPanel.setContent(wordView, mainWord, word, letters);
        FieldLayout fieldLayout = this.letterPanel.getView();
        ViewUtils.placeView(fieldLayout, this.letterPanel.getPanelWidth(), this.letterPanel.getPanelHeight(), (MainActivity.screenWidth - fieldLayout.getFieldWidth()) / 2, fieldLayout.getRadius() * -5);
        this.letterPanel.show();
    }

    public void addPanelViews(GridBoardLayout gridBoardLayout) {
        this.shopPanel = new HintsPanel(getActivity());
        gridBoardLayout.addView(this.shopPanel.getPanel());
        this.settingsPanel = new SettingsPanel(getActivity());
        FieldLayout fieldLayout = this.settingsPanel.getPanel();
        // An empty listener still makes the panel clickable, so taps on it are taken by the panel
        // and do not reach the views behind it.
        fieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        gridBoardLayout.addView(fieldLayout);
        ViewUtils.placeView(fieldLayout, this.settingsPanel.getPanelWidth(), this.settingsPanel.getPanelHeight(), (MainActivity.screenWidth - fieldLayout.getFieldWidth()) / 2, fieldLayout.getRadius() * -5);
    }

    public void addHintViews(GridBoardLayout gridBoardLayout, int centerX) {
        this.hintPanel = new HintPanel(getActivity());
        FieldLayout fieldLayout = this.hintPanel.getView();
        fieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        gridBoardLayout.addView(fieldLayout);
        // The hint panel is centred horizontally on x = centerX.
        ViewUtils.placeView(fieldLayout, this.hintPanel.getPanelWidth(), this.hintPanel.getPanelHeight(), centerX - (fieldLayout.getFieldWidth() / 2), fieldLayout.getRadius() * -5);
        this.letterPanel = new LetterPanel(getActivity());
        fieldLayout = this.letterPanel.getView();
        gridBoardLayout.addView(fieldLayout);
        ViewUtils.placeView(fieldLayout, this.letterPanel.getPanelWidth(), this.letterPanel.getPanelHeight(), (MainActivity.screenWidth - fieldLayout.getFieldWidth()) / 2, fieldLayout.getRadius() * -5);
    }

    public void addButtons(RelativeLayout relativeLayout, boolean inRow, int x, int y) {
        this.shopButton = new BitmapView(getActivity(), GameBitmaps.shop);
        this.settingsButton = new BitmapView(getActivity(), GameBitmaps.headerSettings);
        this.dictButton = new BitmapView(getActivity(), GameBitmaps.dictionary);
        relativeLayout.addView(this.shopButton);
        relativeLayout.addView(this.settingsButton);
        relativeLayout.addView(this.dictButton);
        // Buttons are placed before their listeners are wired. A later layoutButtons call can move
        // them.
        layoutButtons(inRow, x, y);
        ViewUtils.setPressScaleListener(getActivity(), this.shopButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View view) {
                MenuScreen.this.onShopTap();
            }
        });
        ViewUtils.setPressScaleListener(getActivity(), this.settingsButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View view) {
                MenuScreen.this.onSettingsTap();
            }
        });
        ViewUtils.setPressScaleListener(getActivity(), this.dictButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuScreen.this.getActivity(), DictionaryActivity.class);
                // The dictionary opens for a result with request code 9010; MainActivity's
                // onActivityResult receives that result.
                MenuScreen.this.getActivity().startActivityForResult(intent, 9010);
            }
        });
    }

    public int getButtonsWidth() {
        int width = GameBitmaps.shop.getWidth();
        // Three button widths plus two gaps of 0.4 width, as in layoutButtons' row: 100 px buttons
        // give 300 + 2 × 40 = 380 px.
        return width * 3 + ((int) (((double) width) * 0.4d)) * 2;
    }

    public void hideHint() {
        this.hintPanel.hide();
    }

    public void hideOverlay() {
        this.letterPanel.hide(null);
    }

    public void hideShop() {
        this.shopPanel.hidePanel();
    }

    public boolean isHintShowing() {
        return this.hintPanel != null && this.hintPanel.isShowing();
    }

    public boolean isShopShowing() {
        return this.shopPanel.isShowing();
    }

    /**
     * A panel is open: the hint, the shop, the letter panel or the settings.
     */
    public boolean hasOpenPopup() {
        return isHintShowing() || isShopShowing() || this.letterPanel.isShowing() || this.settingsPanel.isShowing();
    }

    /**
     * Each check is separate, so one call closes every panel that is open.
     */
    public void closePopup() {
        if (isHintShowing()) {
            hideHint();
        }
        if (isShopShowing()) {
            hideShop();
        }
        if (this.letterPanel.isShowing()) {
            hideOverlay();
        }
        if (this.settingsPanel.isShowing()) {
            this.settingsPanel.hidePanel();
        }
    }

    public void showHint(String text) {
        this.hintPanel.reset();
        this.hintPanel.show(text);
        // A single handler is reused. Removing its pending posts stops an earlier 7-second timer
        // from hiding this new hint too soon.
        if (this.handler == null) {
            this.handler = new Handler();
        } else {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MenuScreen.this.isHintShowing()) {
                    MenuScreen.this.hideHint();
                }
            }
        }, 7000);
    }

    public void showOverlay(final WordView wordView, final String mainWord, final String word, final List letters) {
        // A letter panel that is already open is hidden first. The new content is drawn in the
        // hide callback, so old and new content are never both shown.
        if (this.letterPanel.isShowing()) {
            this.letterPanel.hide(new ClickListener() {
                @Override
                public void onClick(View view) {
                    MenuScreen.this.drawOverlay(wordView, mainWord, word, letters);
                }
            });
        } else {
            drawOverlay(wordView, mainWord, word, letters);
        }
    }

    public void onSettingsTap() {
        this.settingsPanel.showPanel();
    }

    public void onShopTap() {
        this.shopPanel.showPanel();
    }

    /**
     * With inRow true the buttons form a row from (x, y); with inRow false they form a column going down.
     * The gap is 0.4 of a button width.
     */
    public void layoutButtons(boolean inRow, int x, int y) {
        // The shop width is used as the step in both directions. With x = 20 and a 100 px width,
        // the row is at 20, 160 and 300, and the column's y values step by 140 the same way.
        int width = GameBitmaps.shop.getWidth();
        int gap = (int) (((double) width) * 0.4d);
        int secondX;
        int thirdY;
        int thirdX;
        int secondY;
        if (inRow) {
            secondX = x + width + gap;
            thirdY = y;
            thirdX = width + secondX + gap;
            secondY = thirdY;
        } else {
            secondY = y + width + gap;
            thirdX = x;
            thirdY = width + secondY + gap;
            secondX = thirdX;
        }
        ViewUtils.placeBitmapView(this.shopButton, GameBitmaps.shop, x, y);
        ViewUtils.placeBitmapView(this.settingsButton, GameBitmaps.headerSettings, secondX, secondY);
        ViewUtils.placeBitmapView(this.dictButton, GameBitmaps.dictionary, thirdX, thirdY);
    }

    public void closeShop() {
        this.shopPanel.hidePanel();
    }
}
