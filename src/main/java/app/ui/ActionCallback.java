package app.ui;

/**
 * Runs once an action (an ad, a dialog) is over.
 */
public interface ActionCallback {
	/** Called when the action is done.*/
	public void onAction();
}
