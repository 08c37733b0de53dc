package app.dialog;

import android.content.Context;

/**
 * AlertDialog builder with the app's dialog theme.
 */
public class AlertDialogBuilder extends androidx.appcompat.app.AlertDialog.Builder {
	public AlertDialogBuilder(Context context, int themeResId) {
		super(context, themeResId);
	}
}
