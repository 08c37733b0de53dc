/*
 * Shows a row of page-indicator images, one per page. Tapping an image only reports its index to
 * the PageListener. The highlight changes only when selectPage is called. getPagingWidth and
 * getPagingHeight give the row's total size for placing it.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;

import java.util.ArrayList;
import java.util.List;

public class PagingView extends RelativeLayout {
	private List pages = new ArrayList();
	private PageListener listener;
	private int selectedIndex = -1;
	private int pagingHeight, pagingWidth;
	public PagingView(Context context, int numPages, int selectedIndex, PageListener listener) {
		super(context);
		this.listener = listener;
		// Images are positioned by left margin. leftPadding advances by one image width plus a
		// fifth of that width, so 50-pixel images start at 0, 60 and 120.
		int leftSpacing = (int) (0.2f * GameBitmaps.pageUnselected.getWidth());
		int leftPadding =0;  
		for (int i = 0; i < numPages; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(GameBitmaps.pageUnselected);
			pages.add(imageView);

			LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(leftPadding, 0, 0, 0);
			addView(imageView, params);
			final int page = i;
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PagingView.this.listener.onPageSelected(page);
				}
			});
			leftPadding += GameBitmaps.pageUnselected.getWidth() + leftSpacing;
		}
		selectPage(selectedIndex);
		 // The total width counts numPages images and numPages-1 gaps. Three 50-pixel pages give
		 // 150+20 = 170.
		 pagingWidth = GameBitmaps.pageUnselected.getWidth() * numPages + (numPages - 1) * leftSpacing;
		 pagingHeight = GameBitmaps.pageUnselected.getHeight();
	}

	/** return true if this led to page change */
	public boolean selectPage(int pageNum) {
		// Repeating the current index does nothing and returns false. An index outside the page
		// range leaves every image unselected.
		if (pageNum != selectedIndex) {
			selectedIndex = pageNum;
			for (int i = 0; i < pages.size(); i++) {
				ImageView imageView = (ImageView) pages.get(i);
				if (i == pageNum) {
					imageView.setImageBitmap(GameBitmaps.pageSelected);
				} else {
					imageView.setImageBitmap(GameBitmaps.pageUnselected);
				}
			}
			return true;
		}
		return false;
	}

	public int getPagingHeight() {
		return pagingHeight;
	}
	public int getPagingWidth() {
		return pagingWidth;
	}
}
