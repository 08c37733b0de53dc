/*
 * Lays out a row of tiles for the word given to setContent: open letters as letter bitmaps, closed
 * ones as tappable tips icons. openLetter checks the tips count, spends a tip, reveals the letter
 * on the WordView and saves the shared letters list. Once every letter is open it hides the panel
 * and hands the word to the LevelScreen. reset has to run before setContent for a new word,
 * because setContent adds tiles without removing the old ones. show and hide slide the panel in
 * and out with 200 ms animations.
 */
package app.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.model.WordsOpenedLetters;
import com.eldenia.slovaizslovaclassic2.model.WordsOpenedLettersContainer;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.LivesUtils;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.dialog.TipsDialog;
import app.level.LevelScreen;
import app.level.Screen;
import app.ui.BitmapView;
import app.ui.ClickListener;
import app.ui.FieldLayout;
import app.ui.MultiLineTextView;
import app.ui.WordView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tips mode panel for one unfound word: its letters as tiles, the closed ones as tips icons. A
 * tap on a closed one opens that letter for one tip (s10); the opened letters of the main word are
 * saved under "s14" + main word. A word with every letter open counts as found.
 */
public class LetterPanel {
    private final MainActivity activity;
    private final FieldLayout panel;
    private final MultiLineTextView title;
    private final BitmapView closeButton;
    /**
     * Kept in word order, so entry i is the tile for word.charAt(i), which openLetter relies on.
     */
    private final List<BitmapView> letterViews = new ArrayList<>();
    private boolean showing = false;
    private WordView wordView;
    private String mainWord;
    private String word;
    /**
     * The opened-letter records passed to setContent; the whole list is saved under the main word.
     */
    private List<WordsOpenedLetters> letters;

    public LetterPanel(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.panel = new FieldLayout(mainActivity, 10, 6);
        // Taps on the panel must not reach the words beneath it.
        this.panel.setClickable(true);
        this.title = new MultiLineTextView(mainActivity);
        this.title.setTextSize(MainActivity.originalHeight / 20);
        this.title.setText("ОТКРЫТЬ БУКВУ");
        this.panel.addView(this.title);
        this.closeButton = new BitmapView(mainActivity, GameBitmaps.close);
        this.panel.addView(this.closeButton);
        ViewUtils.setPressScaleListener(mainActivity, this.closeButton, 1.07f, view -> hide(null));
        this.panel.setTranslationY(hiddenOffset());
    }

    private int hiddenOffset() {
        // The full height with the close button's overhang, plus MainActivity.offsetY, so the
        // panel is fully out of sight.
        return -getPanelHeight() - MainActivity.offsetY;
    }

    private Bitmap letterBitmap(int index) {
        // Looked up by the upper-cased letter string; a character missing from the map yields
        // null.
        return (Bitmap) GameBitmaps.charBitmaps.get(String.valueOf(this.word.charAt(index)).toUpperCase());
    }

    private void openLetter(int index) {
        SharedPreferences prefs = SecurePrefs.getPreferences(this.activity);
        // With no tips left (s10 is read as 5 when it was never stored), the tips dialog is
        // offered and nothing is opened.
        if (prefs.getInt("s10", 5) == 0) {
            TipsDialog.show(this.activity);
            return;
        }
        // The tip is spent before the letter is revealed and saved.
        LivesUtils.consumeLife(this.activity);
        // The word view's list is the one kept in letters, so saving letters keeps the new letter.
        this.wordView.revealLetter(index);
        SharedPreferences.Editor editor = prefs.edit();
        WordsOpenedLettersContainer.save(editor, this.mainWord, this.letters);
        // commit writes at once, so the new letter is stored before the screen reacts.
        editor.commit();
        BitmapView letterView = this.letterViews.get(index);
        letterView.setImageBitmap(letterBitmap(index));
        // Both listeners are cleared so tapping the opened tile cannot spend another tip.
        letterView.setOnClickListener(null);
        letterView.setOnTouchListener(null);
        Screen screen = this.activity.getCurrentScreen();
        if (screen instanceof LevelScreen) {
            ((LevelScreen) screen).updateTipsCount(null);
            // Counts the open positions including this one. For a 4-letter word with 3 already
            // open, the count reaches 4 and the word counts as found.
            if (WordsOpenedLettersContainer.getOpenedLetters(this.word, this.letters).size() == this.word.length()) {
                hide(null);
                ((LevelScreen) screen).onHintWordPicked(this.wordView);
            }
        }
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

    public void reset() {
        // Only the letter tiles are removed; the title and close button stay for the next
        // setContent.
        for (View view : this.letterViews) {
            this.panel.removeView(view);
        }
        this.letterViews.clear();
    }

    /**
     * Sizes the panel to the word: a row of tiles under the title, 5 radii from the top, which is
     * above the screen.
     */
    public void setContent(WordView wordView, String mainWord, String word, List letters) {
        this.wordView = wordView;
        this.mainWord = mainWord;
        this.word = word;
        this.letters = letters;
        // Indexes already open are drawn as letters and get no tap handler.
        List<Integer> opened = WordsOpenedLettersContainer.getOpenedLetters(word, letters);
        int cell = this.panel.cellSize;
        int tile = GameBitmaps.helpLarge.getHeight();
        // For example, a 60-px tile gives a step of 70, and 5 letters give a row width of 70*4+60
        // = 340.
        int step = tile * 7 / 6;
        int rowWidth = step * (word.length() - 1) + tile;
        int titleY = this.panel.getRadius() * 5 + cell / 2;
        // The row starts two title heights below the title's top.
        int rowY = titleY + this.title.getFieldHeight() * 2;
        // Width is the wider of row and title in cells, plus 3; height is the cells down to the
        // row's bottom, plus 2.
        this.panel.setCells(Math.max(rowWidth, this.title.getFieldWidth()) / cell + 3, (rowY + tile) / cell + 2);
        int width = this.panel.getFieldWidth();
        ViewUtils.placeView(this.title, this.title.getFieldWidth(), this.title.getFieldHeight(), (width - this.title.getFieldWidth()) / 2, titleY);
        int x = (width - rowWidth) / 2;
        for (int i = 0; i < word.length(); i++) {
            final int index = i;
            Bitmap bitmap = opened.contains(i) ? letterBitmap(i) : GameBitmaps.helpLarge;
            BitmapView letterView = new BitmapView(this.activity, bitmap);
            this.panel.addView(letterView);
            this.letterViews.add(letterView);
            ViewUtils.placeView(letterView, bitmap.getWidth(), bitmap.getHeight(), x + i * step + (tile - bitmap.getWidth()) / 2, rowY);
            if (!opened.contains(i)) {
                ViewUtils.setPressScaleListener(this.activity, letterView, 1.07f, view -> openLetter(index));
            }
        }
        ViewUtils.placeView(this.closeButton, -2, -2, (int) (width - GameBitmaps.close.getWidth() * 0.8f), (int) (this.panel.getFieldHeight() - GameBitmaps.close.getHeight() * 0.8f));
        // Hidden again here because the new height changes the hidden offset.
        this.panel.setTranslationY(hiddenOffset());
        this.panel.invalidate();
    }

    public void show() {
        this.showing = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.panel, View.TRANSLATION_Y, 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * onHidden, if any, runs once the panel is out of sight.
     */
    public void hide(final ClickListener onHidden) {
        // Cleared at once, before the slide ends, so isShowing is false while the panel is still
        // moving.
        this.showing = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.panel, View.TRANSLATION_Y, hiddenOffset());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onHidden != null) {
                    onHidden.onClick(LetterPanel.this.panel);
                }
            }
        });
        animator.start();
    }

    public boolean isShowing() {
        return this.showing;
    }
}
