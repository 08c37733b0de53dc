/*
 * Asks for confirmation and then wipes saved game progress. The reset runs on a new background
 * thread: it clears the save keys through one preferences editor, commits, and reloads level data.
 * Only then does it post back to the UI thread to rebuild the current screen and show a two-second
 * confirmation message.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameSaveUtils;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePreferences;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

public abstract class ResetDialog {

	private static AlertDialog dialog;

	public static void show(final MainActivity activity) {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity,
				R.style.CustomTheme);
		View resetView = activity.getLayoutInflater().inflate(
				R.layout.dialog_reset, null);
		builder.setCancelable(true);
		builder.setView(resetView);

		// The positive slot carries the harmless cancel action, while the destructive reset sits
		// in the negative slot.
		builder.setPositiveButton("Отмена", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Сброс", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SecurePreferences.Editor editor = SecurePrefs.getPreferences(
								activity).edit();

						GameSaveUtils.clearSaveData(editor);
						// commit finishes the write on this thread before the level reload starts.
						editor.commit();
						LevelsManagerV2.reload(activity, true);
						// Reloading the screen and showing the message touch views, which must
						// happen on the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.reloadScreen();
								activity.showMessage("Прогресс сброшен", 2000,
										(byte) 1);
							}
						});
					}
				}).start();
			}
		});
		dialog = builder.create();
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
}
