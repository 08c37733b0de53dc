package app.ui;

import android.view.View;

/**
 * Receives the view that was tapped (ViewUtils.setPressScaleListener).
 */
public interface ClickListener {
	/** Called on release, with the tapped view.*/
	public void onClick(View view);
}
