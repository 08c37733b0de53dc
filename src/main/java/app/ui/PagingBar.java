package app.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a vertical column of page icons, numbered from 1 and spaced at 1.05 icon heights. Tapping
 * an icon highlights it first and then tells the PageListener. setActivePage swaps each icon
 * between the pageActive and pageIcons bitmaps, so both arrays need at least pageCount entries.
 * Sizes come from the first active icon.
 */
public class PagingBar extends RelativeLayout {
	private List<View> pageViews = new ArrayList<View>();
	private PageListener pageListener;
	private int activePage;	
	private int pagingHeight;
	private int pagingWidth;
	
	public PagingBar(Context context, int pageCount, PageListener pageListener) {
		super(context);
		this.pageListener = pageListener;
		activePage = 1;
		pagingWidth = GameBitmaps.pageActive[0].getWidth();
		// The first pageCount−1 icons take a spaced step each, and the last adds only its own
		// height: 3 pages of 100 px give 310.
		pagingHeight = (int)(GameBitmaps.pageActive[0].getHeight() * 1.05 * (pageCount - 1) +
				GameBitmaps.pageActive[0].getHeight());
		// Depends on pagingWidth being set just above, and shifts the column left by a third of an
		// icon width.
		int pagingMarginLeft = getWordsPagingMarginLeft();	
		for (int page = 1; page <= pageCount; page++) {
			ImageView pageView = new ImageView(context);
			pageView.setImageBitmap(GameBitmaps.pageIcons[page - 1]);			
			pageViews.add(pageView);
			RelativeLayout.LayoutParams pagingParams = new RelativeLayout.LayoutParams(
								(int)(GameBitmaps.pageActive[0].getWidth() * 1.15),
								RelativeLayout.LayoutParams.WRAP_CONTENT);
			pagingParams.setMargins(pagingMarginLeft,
					(int)(GameBitmaps.pageActive[0].getHeight() * 1.05 * (page - 1)), 0, 0);
			addView(pageView, pagingParams);
			// The loop variable is copied into a final local so the click listener can capture its
			// own page number.
			final int finalPage = page;
			// The context is cast to MainActivity here, so a bar built on any other context fails
			// at this point.
			ViewUtils.setPressScaleListener((MainActivity)context, pageView, 1.07f, new ClickListener() {				
				@Override
				public void onClick(View view) {
					setActivePage(finalPage);
					PagingBar.this.pageListener.onPageSelected(finalPage);					
				}
			});
		}
		setActivePage(activePage);
	}
	
	/**
	 * Moves the icon right by a seventh of its width over 200 ms, then back, because REVERSE with
	 * one repeat plays the move twice.
	 */
	public void bouncePage(int page) {
		View pageView = pageViews.get(page - 1);
		ObjectAnimator animator = ObjectAnimator.ofFloat(pageView, View.TRANSLATION_X,
				GameBitmaps.pageActive[0].getWidth() / 7);
		animator.setDuration(200);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.setRepeatCount(1);
		animator.start();
	}
	
	/**
	 * Gives the center in bar coordinates from the top margin set at construction: page 3 with 100
	 * px icons gives 210 + 50 = 260.
	 */
	public int getPageCenterY(int page) {
		View pageView = pageViews.get(page - 1);					
		RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams)pageView.getLayoutParams();					
		return pageParams.topMargin + GameBitmaps.pageActive[0].getHeight() / 2;
	}
	
	public int getActivePage() {
		return activePage;
	}
	
	public int getWordsPagingHeight() {
		return pagingHeight;
	}
	
	public int getWordsPagingMarginLeft() {
		return -pagingWidth / 3;
	}			
	
	public int getWordsPagingWidth() {
		return pagingWidth;
	}
	
	/**
	 * The value is stored without a range check, so a page outside 1..pageCount leaves every icon
	 * in its inactive bitmap.
	 */
	public void setActivePage(int page) {
		activePage = page;		
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView pageView = (ImageView)pageViews.get(i);
			if (i + 1 == page)
				pageView.setImageBitmap(GameBitmaps.pageActive[i]);
			else
				pageView.setImageBitmap(GameBitmaps.pageIcons[i]);
		}		
	}
}
