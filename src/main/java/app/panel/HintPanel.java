/*
 * Holds a text panel that rests above the screen, slides down to translation 0 when show sets its
 * HTML text, and slides back up when hide runs. The showing flag changes as soon as show or hide
 * is called, not when the slide ends. reset cancels the latest slide and snaps the panel up at
 * once with no text.
 */
package app.panel;

import android.animation.ObjectAnimator;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import app.ui.BitmapView;
import app.ui.FieldLayout;

/**
 * Drop-down panel with the definition of a found word. Like SettingsPanel it slides down from
 * above the screen, and its close button hangs 20% outside the bottom-right corner.
 */
public class HintPanel {
    private final FieldLayout panel;
    private final TextView textView;
    /**
     * moveTo replaces it on each slide, so reset cancels only the most recent one.
     */
    private ObjectAnimator animator;
    private boolean showing = false;

    public HintPanel(MainActivity mainActivity) {
        this.panel = new FieldLayout(mainActivity, 16, 6);
        this.textView = new TextView(mainActivity);
        this.textView.setTypeface(GameBitmaps.gameFont);
        this.textView.setTextColor(GameBitmaps.blackColor);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.originalHeight / 26f);
        this.textView.setGravity(Gravity.CENTER);
        this.panel.addView(this.textView);
        // The top 5 radii are above the screen (MenuScreen places the panel there).
        int top = this.panel.getRadius() * 5;
        int inset = this.panel.cellSize / 2;
        // The text area is inset by half a cell on the left, right and bottom, and starts below
        // the top offset so it lies in the visible part.
        ViewUtils.placeView(this.textView, this.panel.getFieldWidth() - inset * 2, this.panel.getFieldHeight() - top - inset, inset, top);
        BitmapView closeButton = new BitmapView(mainActivity, GameBitmaps.close);
        this.panel.addView(closeButton);
        // About 80% of the close bitmap lies inside the field and 20% lies outside it, and
        // getPanelWidth and getPanelHeight add that 20%.
        ViewUtils.placeView(closeButton, -2, -2, (int) (this.panel.getFieldWidth() - GameBitmaps.close.getWidth() * 0.8f), (int) (this.panel.getFieldHeight() - GameBitmaps.close.getHeight() * 0.8f));
        ViewUtils.setPressScaleListener(mainActivity, closeButton, 1.07f, view -> hide());
        this.panel.setTranslationY(hiddenOffset());
    }

    private int hiddenOffset() {
        // Lifts the panel by its height, including the close button's overhang, plus
        // MainActivity.offsetY, so no part of it shows. For example, a height of 300 and an
        // offsetY of 40 give -340.
        return -getPanelHeight() - MainActivity.offsetY;
    }

    private void moveTo(float y) {
        this.animator = ObjectAnimator.ofFloat(this.panel, View.TRANSLATION_Y, y);
        this.animator.setDuration(200);
        this.animator.start();
    }

    public FieldLayout getView() {
        return this.panel;
    }

    public int getPanelWidth() {
        return (int) (this.panel.getFieldWidth() + GameBitmaps.close.getWidth() * 0.2f);
    }

    public int getPanelHeight() {
        return (int) (this.panel.getFieldHeight() + GameBitmaps.close.getHeight() * 0.2f);
    }

    /**
     * Back above the screen at once, empty, so the next hint slides in anew.
     */
    public void reset() {
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.panel.setTranslationY(hiddenOffset());
        // Cleared so an old definition is not seen when the panel next slides in.
        this.textView.setText("");
    }

    public void show(String text) {
        // The text is parsed as HTML, so tags in a definition format it.
        this.textView.setText(Html.fromHtml(text));
        this.showing = true;
        moveTo(0);
    }

    public void hide() {
        this.showing = false;
        moveTo(hiddenOffset());
    }

    public boolean isShowing() {
        return this.showing;
    }
}
