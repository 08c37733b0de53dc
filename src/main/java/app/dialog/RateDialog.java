/*
 * Shows a non-cancelable prompt asking the player to rate the game, with the app name in bold from
 * string resources; the positive button opens the rating page, and the negative one only closes
 * the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.LinkOpener;

public abstract class RateDialog {

	public static void show(final MainActivity activity) {

		if (!activity.isFinishing()) {
			AlertDialogBuilder builder = new AlertDialogBuilder(activity,
					R.style.CustomTheme);

			final View proposeView = activity.getLayoutInflater().inflate(
					R.layout.dialog_rate, null);

			((TextView) proposeView.findViewById(R.id.dialog_title))
					.setText("Понравилась игра?");

			((TextView) proposeView.findViewById(R.id.rate_message))
					.setText(
						Html.fromHtml("Помогите другим пользователям понять, "
						+ "что <b>"
						+ activity.getResources().getString(R.string.app_name)
						+ "</b> - это интересная игра, стоящая их внимания, "
						+ "оценив игру в Google Play."));

			builder.setCancelable(false);
			builder.setView(proposeView);

			builder.setPositiveButton("Оценить игру", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LinkOpener.openRatePage(activity, 326);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			final Dialog dialog = builder.create();

			// A dialog shown on an activity that is finishing has no window to attach to, so the
			// state is checked again just before show.
			if (!activity.isFinishing()) {
				dialog.show();
			}

		}
	}

}
