/*
 * Counts down to the next hint, showing the time as 0M:SS over a bitmap drawn with the disabled
 * paint, then shows ИДЕЯ! and switches to the normal paint at zero. startTimer sets a fresh
 * duration and disables the view, and restartTimer resumes from secondsLeft. Both replace any
 * running CountDownTimer, whose ticks decrement secondsLeft and redraw. stopTimer and cancelTimer
 * end the countdown, but only stopTimer requests a redraw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.View;

import com.eldenia.slovaizslovaclassic2.utils.BillingManager;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;

public class TimerView extends View {

  private final Bitmap bitmap;
  private int textY;
  private int secondsLeft = 0;
  private String timerText;
  private int textX;
  private CountDownTimer countDownTimer;
  private boolean enabled = false;

  public TimerView(Context context, Bitmap bitmap) {
    super(context);
    this.bitmap = bitmap;
    updateText();

    Rect bounds = new Rect();
    PaintHolder.timerTextPaint.getTextBounds(timerText, 0, timerText.length(), bounds);
    // Since -bottom + (bottom - top) equals -top, the baseline sits one text ascent below the top
    // plus a twentieth of the bitmap width. The bounds are measured on the initial text, which is
    // ИДЕЯ! because secondsLeft starts at 0.
    textY = -bounds.bottom + (bounds.bottom - bounds.top) + bitmap.getWidth() / 20;

    // Центруем горизонтально
    textX = (GameBitmaps.noIdeas.getWidth() - bounds.right - bounds.left) / 2;

    invalidate();
  }

  // Обновить текст таймера
  private void updateText() {
    if (secondsLeft <= 0) {
      timerText = "ИДЕЯ!";
    } else {
      // Example: 45 seconds gives min 0 and sec 45, so 00:45; 60 gives 01:00; 5 gives 00:05.
      int min = secondsLeft / 60;
      int sec = secondsLeft - min * 60;
      String timerString = "0" + min + ":";

      if (sec <= 9) {
        timerString += "0";
      }

      timerText = timerString + sec;
    }
  }

  // Остановить таймер
  public void stopTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    invalidate();
  }

  public boolean isActive() {
    return enabled;
  }

  /**
   * Same as stopTimer, but without requesting a redraw.
   */
  public void cancelTimer() {

    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  public void restartTimer() {

    // With the accelerator, any remaining time above 10 seconds is cut to 10 before the countdown
    // resumes.
    if (BillingManager.hintsAcceleratorOwned) {
      if (secondsLeft > 10) {
        secondsLeft = 10;
      }
    }

    stopTimer();

    countDownTimer = new CountDownTimer(secondsLeft * 1000, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
        // The count comes from decrementing secondsLeft on each tick, not from
        // millisUntilFinished. At zero the view is enabled, and the invalidate inside
        // setEnabledState replaces the one below.
        if (secondsLeft > 0) {
          secondsLeft--;
          updateText();

          if (secondsLeft == 0) {
            setEnabledState(true);
            return;
          }

          invalidate();
        }
      }

      @Override
      public void onFinish() {
        // onFinish forces zero and enables the view even if ticks were missed, so the end state
        // does not depend on how many ticks ran.
        secondsLeft = 0;
        updateText();
        setEnabledState(true);
      }
    }.start();
  }

  // Запустить таймер
  public void startTimer(final boolean firstTime, final boolean secondTime) {

    // Without the accelerator the time is 60 seconds, 20 when firstTime is set and 30 when only
    // secondTime is set; firstTime wins if both are true. With the accelerator it is 10.
    if (BillingManager.hintsAcceleratorOwned) {
      secondsLeft = 10;
    } else {
      secondsLeft = 60;

      if (firstTime) {
        secondsLeft = secondsLeft / 3;
      } else if (secondTime) {
        secondsLeft = secondsLeft / 2;
      }
    }

    // Disabled first, so the bitmap uses the disabled paint until time runs out.
    enabled = false;
    stopTimer();


    countDownTimer = new CountDownTimer(secondsLeft * 1000, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
        if (secondsLeft > 0) {
          secondsLeft--;
          updateText();

          if (secondsLeft == 0) {
            setEnabledState(true);
            return;
          }

          invalidate();
        }
      }

      @Override
      public void onFinish() {
        secondsLeft = 0;
        updateText();
        setEnabledState(true);
      }
    }.start();

    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (enabled) {
      canvas.drawBitmap(bitmap, 0, 0, PaintHolder.bitmapPaint);
    } else {
      canvas.drawBitmap(bitmap, 0, 0, PaintHolder.disabledBitmapPaint);
    }
    canvas.drawText(timerText, textX, textY, PaintHolder.timerTextPaint);
  }

  public void setEnabledState(boolean enabled) {
    this.enabled = enabled;
    invalidate();
  }
}
