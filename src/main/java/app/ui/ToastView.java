package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hand-drawn toast: a rounded box over a darker shadow, a type icon and word-wrapped white text,
 * faded in and out. ready goes back to true whenever a fade-out ends and is handed out by
 * getReadyFlag.
 */
public class ToastView extends View {


    private List lines = new ArrayList<>();
    private final AtomicBoolean ready = new AtomicBoolean(true);

    private RectF shadowRect;
    private RectF fillRect;
    private int shadowOffset;
    private int cornerRadius;
    private int oneLineHeight;
    /**
     * lineY[i] is the baseline of lines[i]. Both are rebuilt together in layoutText.
     */
    private int[] lineY = null;
    private int textLeft;
    private int maxWidth;
    private int lineIndex;

    ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    Handler handler; // To post the delayed runnable on the main thread
    Runnable hideRunnable;

    private long lastShowTime = 0;

    private Paint fillPaint;
    private Paint textPaint;
    private int shadowColor;
    private int fillColor;
    private Drawable iconDrawable;
    private Drawable okIcon;
    private Drawable errorIcon;
    private Drawable neutralIcon;

    // Атомарная переменная для безопасного доступа из разных потоков
    final AtomicBoolean hideRequested = new AtomicBoolean(false);
    /**
     * hideTimeoutFired is set once the timed hide or a dismiss has started the fade-out, so no
     * second one starts. shown becomes true only after the fade-in ends.
     */
    final AtomicBoolean hideTimeoutFired = new AtomicBoolean(false);
    final AtomicBoolean shown = new AtomicBoolean(false);

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        setAlpha(0); // Invisible by default

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        okIcon = ContextCompat.getDrawable(context, R.drawable.ok_btn);
        errorIcon = ContextCompat.getDrawable(context, R.drawable.x_btn);
        neutralIcon = ContextCompat.getDrawable(context, R.drawable.i_s);

        updateSize(null);
    }

    public void updateSize(Integer orientation) {
        // Portrait with originalWidth 1080 gives oneLineHeight 98, maxWidth 918, shadowOffset 7,
        // cornerRadius 49 and text size 39.2.
        final int orientationVar = (orientation != null) ? orientation : getResources().getConfiguration().orientation;

        if (orientationVar == Configuration.ORIENTATION_LANDSCAPE) {
            oneLineHeight = MainActivity.originalHeight / 11;
            maxWidth = (int)(MainActivity.originalHeight * 0.795f);
        } else {
            oneLineHeight = MainActivity.originalWidth / 11;
            maxWidth = (int) (MainActivity.originalWidth * 0.85f);
        }
        shadowOffset = oneLineHeight / 13;
        cornerRadius = oneLineHeight / 2;
        textPaint.setTextSize(oneLineHeight * 0.4f);
    }

    public void markReady() {
        ready.set(true);
    }

    public void show(Activity activity, final String message, final int duration, final byte type, final int coordinatesY) {

        lastShowTime = System.currentTimeMillis(); // ✅ фиксируем время

        // Clears the previous toast's animations, pending hide and flags before this one is
        // posted, so an earlier dismiss does not carry over. Cancelling an animator also runs its
        // end listeners, so a cut-off fade-out still calls markReady.
        cancelAnimations();
        hideRequested.set(false);
        hideTimeoutFired.set(false);
        shown.set(false);

        // Layout and the fade-in run on the UI thread through ShowToastRunnable.
        activity.runOnUiThread(new ShowToastRunnable(this, message, type, coordinatesY, duration));
    }

    /**
     * handler and hideRunnable are set before shown can become true, so the branch below never
     * meets them unset.
     */
    public void dismiss() {

        // Запоминаем, что нужно закрыть
        hideRequested.set(true);

        // Если уже показан → закрываем сейчас
        if (shown.get() && !hideTimeoutFired.getAndSet(true)) {
            // Отменяем таймаут и убираем вручную
            handler.removeCallbacks(hideRunnable);
            fadeOut();
        }

        // Если ещё не show() или fade-in ещё идёт —
        // hideRequested сработает автоматически из onAnimationEnd
    }

    public void cancelAnimations() {

        // Alpha is zeroed first because cancel leaves an animator's current value in place.
        setAlpha(0f);

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Always animates from 1 to 0 over 400 ms, whatever the current alpha, and replaces the stored
     * animator. markReady runs when it ends or is cancelled.
     */
    final void fadeOut() {
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(400);

        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                markReady();
            }
        });

        fadeOutAnimator.start();
    }

    final void layoutText(final String message, final byte type, final int coordinatesY) {

        // Type 1 is ok, 2 is error and 3 is neutral. Any other value keeps the colours and icon
        // from the previous call.
        if (type == 1) { fillColor = Color.parseColor("#2CBA69"); shadowColor = Color.parseColor("#1B7241"); iconDrawable = okIcon; }
        else if (type == 2) { fillColor = Color.parseColor("#CC265D"); shadowColor = Color.parseColor("#8C193D"); iconDrawable = errorIcon; }
        else if (type == 3) { fillColor = Color.parseColor("#494747"); shadowColor = Color.parseColor("#2b2a2a"); iconDrawable = neutralIcon; }

        // Sizes follow oneLineHeight. At 98 the icon is 53, textLeft 100, firstY 67, the line gap
        // 47 and the right margin 53, which leaves 765 px for text.
        int iconSize = (int)(oneLineHeight * 0.55f);

        textLeft = (int)(iconSize * 1.9f);

        int firstY = (int)(oneLineHeight * 0.69f);
        final int gap = (int)(textPaint.getTextSize() * 1.2f);
        final int rightMargin = (int)(oneLineHeight * 0.55f);

        int maxAvailableWidthForText = maxWidth - textLeft - rightMargin;

        Rect textBounds = new Rect();
        textPaint.getTextBounds(message, 0, message.length(), textBounds);

        final int calculatedWidth;
        lines.clear();

        if (textBounds.width() <= maxAvailableWidthForText) {
            lines.add(message);
            calculatedWidth = textLeft + textBounds.width() + rightMargin;
        } else {
            // Greedy wrap on single spaces. candidateLine is the candidate being measured; when adding
            // a word overflows, the line so far is stored and the word starts the next line. A
            // word wider than the limit is not broken, and a first word alone stores no empty line.
            String[] words = message.split(" ");
            StringBuilder line = new StringBuilder();
            StringBuilder candidateLine = new StringBuilder();

            for (int i = 0; i < words.length; i++) {

                String word = words[i];
                candidateLine.append(word);
                String lineStr = candidateLine.toString();
                textPaint.getTextBounds(lineStr, 0, lineStr.length(), textBounds);

                if (textBounds.width() > maxAvailableWidthForText && line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                    candidateLine.setLength(0);
                    candidateLine.append(word);
                }
                // Each stored line keeps a trailing space, and candidateLine gets the same space so
                // the next measurement includes it.
                line.append(word).append(" ");
                candidateLine.append(" ");

                // The last line is stored here because no overflow flushes it.
                if (i == words.length - 1) {
                    lines.add(line.toString());
                }
            }
            int maxLineWidth = 0;
            for (int i = 0; i < lines.size(); i++) {

                String s = (String) lines.get(i);
                textPaint.getTextBounds(s, 0, s.length(), textBounds);

                if (maxLineWidth < textBounds.width()) {
                    maxLineWidth = textBounds.width();
                }
            }
            calculatedWidth = textLeft + maxLineWidth + rightMargin;
        }

        lineY = new int[lines.size()];

        // Baselines step by gap: 67, 114 and 161 for three lines at oneLineHeight 98.
        for (int i = 0; i < lineY.length; i++) {
            lineY[i] = firstY;
            firstY += gap;
        }

        // Three lines at text size 39.2 give 161 + 33 = 194. One line keeps oneLineHeight.
        final int viewHeight = (lines.size() == 1) ? oneLineHeight
                : lineY[lineY.length - 1] + (int)(textPaint.getTextSize() * 0.85f);

        // Apply the new size to the view's layout parameters.

        // 1. The final height is the viewHeight + shadow.
        final int totalHeight = viewHeight + shadowOffset;

        // 2. The target bottom margin places the view's center at coordinatesY.
        final int parentHeight = MainActivity.originalHeight;
        final int centerYFromBottom = parentHeight - coordinatesY; // Distance from screen bottom to our desired center Y
        // coordinatesY is measured from the top. With originalHeight 1920, coordinatesY 1500 and
        // totalHeight 105, this gives 420 from the bottom and a margin of 368 before offsetY is
        // added.
        final int targetBottomMargin = centerYFromBottom - (totalHeight / 2);

        // 3. Set the layout params with the correct margin, width, and height.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(calculatedWidth, totalHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // anchors the view to the bottom
        params.bottomMargin = targetBottomMargin+ MainActivity.offsetY;

        setLayoutParams(params);

        // Position icon
        int iconTopOffset = (int)(oneLineHeight * 0.05f);
        // Centres the icon in the fill, not the shadow, then nudges it down 5% of a line. At 98
        // with one line the top is 22 + 4 = 26.
        int iconTop = (viewHeight - iconSize) / 2 + iconTopOffset;
        int iconLeft = (int)(iconSize * 0.6f);
        iconDrawable.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);

        // Position rects
        shadowRect = new RectF(0, shadowOffset, calculatedWidth, totalHeight);
        fillRect = new RectF(0, 0, calculatedWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first layoutText.
        if (shadowRect == null || fillRect == null) return;

        // Draw shadow and fill
        fillPaint.setColor(shadowColor);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, fillPaint);

        fillPaint.setColor(fillColor);
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);

        // Draw icon
        iconDrawable.draw(canvas);


        // Draw individual lines of text
        for (lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            String lineStr = (String) lines.get(lineIndex);

            canvas.drawText(
                    lineStr,
                    textLeft,
                    lineY[lineIndex],
                    textPaint
            );
        }

    }

    public AtomicBoolean getReadyFlag() {
        return ready;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public int getOneLineToastHeight() {
        return oneLineHeight;
    }
}
