/*
 * Shows a one-button dialog from the two_text_dialog layout, with its label and message set in
 * code and the tips count read from RemoteConfigValues.dailyBonusTips. The caller's onClosed is
 * tied to the dialog's dismiss listener, not to the button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.RemoteConfigValues;

import app.ui.ClickListener;

/**
 * The daily bonus, announced after ten stars (snowflakes in winter) are tapped on the main menu.
 * However it closes, onClosed is called with a null view.
 */
public abstract class RewardDialog {

	public static void show(MainActivity activity, boolean snowMode, final ClickListener onClosed) {
		if (!activity.isFinishing()) {
			AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.CustomTheme);
			// Inflated with a null parent, so the layout is attached only through builder.setView
			// below.
			View view = activity.getLayoutInflater().inflate(R.layout.two_text_dialog, null);
			((TextView) view.findViewById(R.id.label_tv)).setText("Ежедневный бонус");
			((TextView) view.findViewById(R.id.dlg_message_tv)).setText(String.format(
					"%s Ваш бонус - подсказки: +%d",
					snowMode ? "Вы уничтожили 10 снежинок!" : "Вы собрали 10 звезд!",
					RemoteConfigValues.dailyBonusTips));
			builder.setView(view);
			// The button only dismisses the dialog, and onClosed is run from the dismiss listener
			// set below.
			builder.setPositiveButton("Забрать", (dialog, which) -> dialog.dismiss());
			Dialog dialog = builder.create();
			// Set on the created dialog, since the builder is done with by this point.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					onClosed.onClick(null);
				}
			});
			dialog.show();
		}
	}
}
