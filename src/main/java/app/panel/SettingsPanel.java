/*
 * Slides a settings panel down from above the screen and lays out its controls: a title, a close
 * button, and the buttons inherited from the settings screen, each with a label centred below it.
 * The constructor parks the panel off screen, lets the base class initialise its views on the
 * panel, positions everything, then binds the close listener and the inherited listeners.
 * showPanel and hidePanel animate the vertical translation over 200 ms and set the open flag that
 * isShowing returns.
 */
package app.panel;

import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import app.level.SettingsScreen;

import app.ui.BitmapView;
import app.ui.ClickListener;
import app.ui.FieldLayout;
import app.ui.MultiLineTextView;

public class SettingsPanel extends SettingsScreen {
    private BitmapView closeButton;
    /**
     * The layout is created during field initialisation, which runs after the super constructor
     * returns, so getActivity is usable here.
     */
    private FieldLayout panel = new FieldLayout(getActivity(), 17, 15);
    private boolean isOpen = false;

    public SettingsPanel(MainActivity mainActivity) {
        super(mainActivity);
        // The offset is set before anything is shown, so the panel starts fully above the screen
        // without animating.
        this.panel.setTranslationY(hiddenOffset());
        // This runs before addMenuButtons, which places the inherited toggle and button fields, so
        // those fields must be set by this point.
        initViews(this.panel);
        // The close button must exist before addMenuButtons positions it and bindToggle attaches
        // its listener.
        this.closeButton = new BitmapView(getActivity(), GameBitmaps.close);
        this.panel.addView(this.closeButton);
        addMenuButtons();
        bindToggle();
    }

    private void bindToggle() {
        ViewUtils.setPressScaleListener(getActivity(), this.closeButton, 1.07f, new ClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
        bindListeners();
    }

    // Подпись центрируется под кнопкой по самой широкой строке
    private void drawLabel(View view, String label, int x, int y, int textSize, Paint textPaint) {
        MultiLineTextView labelText = new MultiLineTextView(getActivity(), true);
        labelText.setTextSize(textSize);
        labelText.setText(label);
        this.panel.addView(labelText);
        int maxWidth = 0;
        Rect bounds = new Rect();
        // Each line of a multi-line label is measured on its own, so only the widest line drives
        // centring. An empty label measures 0, which shifts the label right by half a button
        // width.
        for (String line : label.split("\n")) {
            textPaint.getTextBounds(line, 0, line.length(), bounds);
            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }

        // Shifts the label so its widest line is centred under the button. Example: a 100 px
        // button and a 160 px line give x - 30. This relies on textPaint using the same size
        // and typeface as the label view.
        int labelX = x - (maxWidth - GameBitmaps.music.getWidth()) / 2;
        // Every control is sized like the music bitmap, and its label starts directly beneath it.
        ViewUtils.placeView(view, GameBitmaps.music.getWidth(), GameBitmaps.music.getHeight(), x, y);
        ViewUtils.placeView(labelText, labelText.getFieldWidth(), labelText.getFieldHeight(), labelX, y + GameBitmaps.music.getHeight());
    }

    private void addMenuButtons() {
        int titleSize = MainActivity.originalHeight / 17;
        MultiLineTextView title = new MultiLineTextView(getActivity());
        title.setTextSize(titleSize);
        title.setText("Настройки");
        this.panel.addView(title);
        title.setCentered((int) (titleSize * 1.5f));
        // Places the close button so 80% of it lies inside the field and 20% overhangs the right
        // and bottom edges. getPanelWidth and getPanelHeight add the same 20%.
        ViewUtils.placeView(this.closeButton, -2, -2, (int) (this.panel.getFieldWidth() - GameBitmaps.close.getWidth() * 0.8f), (int) (this.panel.getFieldHeight() - GameBitmaps.close.getHeight() * 0.8f));
        int labelSize = MainActivity.originalHeight / 38;
        // This paint is used only to measure text in drawLabel, so its size and font are set to
        // match the labels.
        Paint paint = new Paint();
        paint.setTextSize(labelSize);
        paint.setTypeface(GameBitmaps.gameFont);
        int toggleWidth = GameBitmaps.music.getWidth();
        // Columns are spaced by 90% of the toggle width, and each row adds a further 70% of that
        // width to leave room for the labels.
        int spacing = (int) (toggleWidth * 0.9f);
        int rowHeight = (int) (toggleWidth * 0.7f);
        // Centres four columns separated by three gaps. Example: a 1000 px field and a 100 px
        // toggle give spacing 90 and startX (1000 - 400 - 270) / 2 = 165, so the columns begin at
        // 165, 355, 545 and 735.
        int startX = ((this.panel.getFieldWidth() - (toggleWidth * 4)) - (spacing * 3)) / 2;
        int rowY = (int) (titleSize * 3.4f);
        drawLabel(this.musicToggle, "МУЗЫКА", startX, rowY, labelSize, paint);
        drawLabel(this.soundToggle, "ЗВУКИ", (toggleWidth + spacing) + startX, rowY, labelSize, paint);
        drawLabel(this.vibrationToggle, "ВИБРО", startX + ((toggleWidth + spacing) * 2), rowY, labelSize, paint);
        drawLabel(this.singlePageToggle, "ВСЕ СЛОВА НА\nОДНОЙ СТРАНИЦЕ", startX + ((toggleWidth + spacing) * 3), rowY, labelSize, paint);
        // Each row advances by one toggle width plus rowHeight, which is 170 px for a 100 px
        // toggle.
        rowY += toggleWidth + rowHeight;
        startX = ((this.panel.getFieldWidth() - (toggleWidth * 4)) - (spacing * 3)) / 2;
        drawLabel(this.privacyButton, "ПОЛИТИКА\nКОНФИДЕН-ТИ", startX, rowY, labelSize, paint);
        drawLabel(this.faqButton, "ПОМОЩЬ", (toggleWidth + spacing) + startX, rowY, labelSize, paint);
        drawLabel(this.resetProgressButton, "СБРОС\nПРОГРЕССА", startX + ((toggleWidth + spacing) * 2), rowY, labelSize, paint);
        drawLabel(this.savedGamesButton, "СОХРАНЕННЫЕ\nИГРЫ", startX + ((toggleWidth + spacing) * 3), rowY, labelSize, paint);
        rowY += toggleWidth + rowHeight;
        startX = ((this.panel.getFieldWidth() - (toggleWidth * 4)) - (spacing * 3)) / 2;
        // The last row holds two controls in the first two columns and is not recentred.
        drawLabel(this.keepScreenToggle, "ДЕРЖАТЬ ЭКРАН\nВКЛЮЧЁННЫМ", startX, rowY, labelSize, paint);
        drawLabel(this.darkModeToggle, "НОЧНОЙ\nРЕЖИМ", (toggleWidth + spacing) + startX, rowY, labelSize, paint);
    }

    // Смещение, при котором панель целиком спрятана над экраном
    private int hiddenOffset() {
        // Example: a 900 px field and a 100 px close bitmap give a panel height of 920, and with
        // offsetY 40 the panel sits at -960, fully above the screen including the close button
        // overhang.
        return (-getPanelHeight()) - MainActivity.offsetY;
    }

    public void bringPanelToFront() {
        this.panel.bringToFront();
    }

    public FieldLayout getPanel() {
        return this.panel;
    }

    public boolean isShowing() {
        // Returns the last show or hide request rather than the animation's progress, so the value
        // flips as soon as either method is called.
        return this.isOpen;
    }

    public int getPanelHeight() {
        return (int) (this.panel.getFieldHeight() + GameBitmaps.close.getHeight() * 0.2f);
    }

    public int getPanelWidth() {
        return (int) (this.panel.getFieldWidth() + GameBitmaps.close.getWidth() * 0.2f);
    }

    public void hidePanel() {
        this.isOpen = false;
        // Only the end value is given, so the animation starts from the current translation. The
        // hidden offset is recomputed each time the panel is hidden.
        ObjectAnimator va = ObjectAnimator.ofFloat(this.panel, View.TRANSLATION_Y, new float[]{(float) hiddenOffset()});
        va.setDuration(200);
        va.start();
    }

    public void showPanel() {
        this.isOpen = true;
        // A translation of 0 returns the panel to its laid-out position.
        ObjectAnimator va = ObjectAnimator.ofFloat(this.panel, View.TRANSLATION_Y, new float[]{0.0f});
        va.setDuration(200);
        va.start();
    }
}
