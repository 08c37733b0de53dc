package app.ui;

/**
 * Receives the 0-based index of the tapped dot.
 */
public interface PageListener {
	/** Called when a page is selected.*/
	public void onPageSelected(int pageNum);
}
