/*
 * Builds the level-navigation strip: a left arrow that opens the previous level, a badge with the
 * current level number, and a counter that opens the next level when tapped at zero. The
 * constructor derives every position from the arrow width and badge size. Changing level shows a
 * possible interstitial first, then builds the new LevelScreen off the UI thread and swaps it in
 * on the UI thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.level.LevelScreen;
import app.rules.LevelRules;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.AdManager;
import com.eldenia.slovaizslovaclassic2.utils.BillingManager;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LevelChooser extends RelativeLayout {
	private Bitmap badge;
	private int badgeX;
	private CounterView counter;
	private String levelText;
	private int level;
	private MainActivity activity;
	private int fieldWidth, pivotX, textX, textY;

	public LevelChooser(MainActivity activity, int currentLevel, int tipsUsed) {
		super(activity);
		this.activity = activity;
		level = currentLevel;
		levelText = String.valueOf(level);
		Rect bounds = new Rect();
		PaintHolder.numberPaint.getTextBounds(levelText, 0, levelText.length(), bounds);

		int padLeft;
		int padRight;

		// The badge is chosen by digit count. padLeft and padRight mark the number field in
		// reference widths of 520, 548 or 580, scaled to the real badge width. For a one-digit
		// badge 260 pixels wide, padLeft is 214 and padRight is 256.
		if (currentLevel < 10) {
			badge = GameBitmaps.levelBorder1;
			padLeft = 428 * badge.getWidth() / 520;
			padRight = 512 * badge.getWidth() / 520;
		} else if (currentLevel < 100) {
			badge = GameBitmaps.levelBorder2;
			padLeft = 428 * badge.getWidth() / 548;
			padRight = 539 * badge.getWidth() / 548;
		} else {
			badge = GameBitmaps.levelBorder3;
			padLeft = 428 * badge.getWidth() / 580;
			padRight = 573 * badge.getWidth() / 580;
		}

		int padInside = padRight - padLeft;

		// === layout calculations ===
		int baseWid = GameBitmaps.arrowDown.getWidth();

		badgeX = (int) (1.15 * baseWid);
		pivotX = (int) (1.3 * baseWid + badge.getWidth());
		// This centres the number in the padded field: padLeft, plus half of the field width minus
		// the text extent, offset by badgeX.
		textX = badgeX + padLeft + (padInside - bounds.right - bounds.left) / 2;
		textY = (int) PaintHolder.numberPaint.getTextSize() + baseWid / 27;
		fieldWidth = pivotX + baseWid;
		// === views ===
		ToggleImageView prevLevelView = new ToggleImageView(activity, GameBitmaps.arrowDown);
		// When all levels are owned, the counter starts at 0 so the next level opens at once.
		// Otherwise it is the level's word count minus the tips used, and CounterView raises a
		// negative result to 0.
		int value = BillingManager.allLevelsOwned ? 0 : LevelRules.getLevelWordsCount(currentLevel) - tipsUsed;
		counter = new CounterView(activity, value);
		addView(prevLevelView);
		addView(counter);

		ViewUtils.placeView(prevLevelView, GameBitmaps.arrowDown.getWidth(), GameBitmaps.arrowDown.getHeight(),
				0, 0);
		ViewUtils.placeView(counter, GameBitmaps.arrowDown.getWidth(), GameBitmaps.arrowDown.getHeight(), pivotX,
				0);

		if (currentLevel == 1) {
			prevLevelView.setEnabledState(false);
		}

		ViewUtils.setPressScaleListener(activity, prevLevelView, 1.07f, new ClickListener() {
			@Override
			public void onClick(View v) {
				ToggleImageView tv = (ToggleImageView) v;
				if (tv.isEnabledState()) {
					openLevel(level - 1);
				}
			}
		});

		ViewUtils.setPressScaleListener(activity, counter, 1.07f, new ClickListener() {
			@Override
			public void onClick(View v) {
				CounterView cv = (CounterView) v;
				// The next level opens only once the counter reaches 0, and never beyond
				// openedGroupsCount * 32.
				if (cv.getCounter() == 0) {
					int lv = level + 1;
					if (lv <= LevelRules.openedGroupsCount * 32) {
						openLevel(lv);
					}
				}
			}
		});
	}

	private void openLevel(int levelToOpen) {
		AdManager.maybeShowInterstitial(activity, "change_level", new ActionCallback() {
			// started begins true, and getAndSet(false) lets only the first onAction call switch
			// screens.
			private AtomicBoolean started = new AtomicBoolean(true);
			@Override
			public void onAction() {
				if (started.getAndSet(false)) {
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							// The screen is built on a background thread. Closing the old screen
							// and setting the content view run on the UI thread.
							final LevelScreen ls = new LevelScreen(activity, levelToOpen);
							final GridBoardLayout grid = ls.buildScreen();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.getCurrentScreen().close();
									activity.setContentView(grid);
									ls.showLevelTitle(true);
									activity.setCurrentScreen(ls);
								}
							});
						}
					});
				}
			}
		});
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The badge and number are drawn before super.dispatchDraw, so the arrow and counter
		// children paint over them.
		canvas.drawBitmap(badge, badgeX, 0, PaintHolder.bitmapPaint);
		canvas.drawText(levelText, textX, textY, PaintHolder.numberPaint);
		super.dispatchDraw(canvas);
	}

	public void decrementCounter() {
		counter.decrement();
	}

	public void resetCounter() {
		counter.reset();
	}

	public int getFieldHeight() {
		return GameBitmaps.arrowDown.getHeight();

	}
	public int getFieldWidth() {
		return fieldWidth;
	}

	/**
	 * Returns the counter's horizontal centre in this layout's coordinates.
	 */
	public int getNextLevelPivotX() {
		return pivotX+GameBitmaps.arrowDown.getWidth()/2;
	}
}
