/*
 * Builds the hint dialogs of a word game. There are two: a single-word dialog that may offer an
 * upsell button, and a multi-word dialog that pages through a list without closing. Both fill the
 * same inflated layout with three parts: a title giving the word length, the word's dictionary
 * definition rendered as HTML, and a first-letter line that offers a rewarded ad when one is
 * ready. The static fields carry state between calls: the latest inflated view, the paging list
 * and its index, and the first letter that refreshHint later reveals in the view built last.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.level.LevelScreen;
import app.level.Screen;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.AdManager;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.BillingManager;

import java.util.List;

public abstract class HintDialogs {

	private static List hints;
	private static int hintIndex;
	/**
	 * Kept so the onShow callback can fetch the neutral Button from the created dialog.
	 */
	private static AlertDialog dialog;
	/**
	 * Uppercased first character of the word currently shown, written by showHint and
	 * showCurrentHint and read by refreshHint.
	 */
	private static String currentLetter = "";
	private static View hintView;

	static int nextHintIndex() {
		// Post-increment: returns the old index and advances the field, so from 0 it returns 0 and
		// leaves 1.
		return hintIndex++;
	}

	private static void showHint(final MainActivity activity, String word,
			String text, boolean useAcc) {
		// Requires a non-empty word, since substring(0, 1) throws on an empty string.
		currentLetter = word.substring(0, 1).toUpperCase();
		AlertDialogBuilder builder = new AlertDialogBuilder(activity,
				R.style.CustomTheme);
		hintView = activity.getLayoutInflater().inflate(R.layout.dialog_hint,
				null);

		((TextView) hintView.findViewById(R.id.dialog_title)).setText(String.format(
				"Слово из %d букв", word.length()));

		((TextView) hintView.findViewById(R.id.hint_definition)).setText(Html
				.fromHtml(text));

		TextView textView = hintView
				.findViewById(R.id.hint_first_letter);

		// Without a ready ad the first-letter line is hidden entirely instead of showing a link
		// that can do nothing.
		if (AdManager.isRewardedVideoReady()) {
			textView.setText(Html.fromHtml("Начинается на букву ... <a href=\"\">показать</a><sup><small>AD</small></sup>"));
			textView.setVisibility(View.VISIBLE);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.showRewardedVideo(activity,
							"hints_dialog_r_video");
				}
			});
		} else {
			textView.setVisibility(View.GONE);
		}

		builder.setCancelable(false);
		builder.setView(hintView);
		builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Screen screen = activity.getCurrentScreen();
				if (screen instanceof LevelScreen) {
					((LevelScreen) screen).updateHintButton();
				}
			}
		});
		// The purchase button appears only when the accelerator isn't owned and the caller allowed
		// it; its handler refreshes the level's hint button before starting the purchase flow.
		if (!BillingManager.hintsAcceleratorOwned && useAcc) {
			builder.setNegativeButton("Ускорить подсказки",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Screen screen = activity.getCurrentScreen();
							if (screen instanceof LevelScreen) {
								((LevelScreen) screen).updateHintButton();
							}
							activity.getBillingManager().launchPurchaseFlow(
									"hints_accelerator");
						}
					});
		}

		if (!activity.isFinishing()) {
			builder.show();
		}
	}

	public static void showHintFor(MainActivity activity, String word,
			boolean notFromPrevious) {
		showHint(activity, word, definitionOf(word), notFromPrevious);
	}

	private static String definitionOf(String word) {
		String hint = GameDictionary.getDefinition(word);
		// Words with no dictionary entry get a fixed placeholder text instead of null.
		if (hint == null) {
			hint = "Подсказка не найдена...";
		}
		return hint;
	}

	public static void showHints(final MainActivity activity,
			final List hints) {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity,
				R.style.CustomTheme);
		hintView = activity.getLayoutInflater().inflate(R.layout.dialog_hint,
				null);

		builder.setCancelable(false);
		builder.setView(hintView);
		// List and index must be set before showCurrentHint, which reads both to fill the view
		// with the first word.
		HintDialogs.hints = hints;
		hintIndex = 0;
		showCurrentHint(activity);
		builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		if (hints.size() > 1) {
			// A null listener only creates the button; the real handler is attached in onShow,
			// because a click listener set directly on the Button replaces the default one that
			// would close the dialog.
			builder.setNeutralButton("Еще подсказка",
					null);
		}

		dialog = builder.create();

		if (hints.size() > 1) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialogInterface) {

					Button button = dialog
							.getButton(AlertDialog.BUTTON_NEUTRAL);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Pages forward inside the open dialog. With three hints starting at
							// index 0, the first tap shows index 1 and the second shows index 2,
							// which equals size - 1, so the button is hidden.
							if ((hintIndex + 1) < hints.size()) {
								nextHintIndex();
								showCurrentHint(activity);
								if (hintIndex == hints.size() - 1) {
									view.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			});
		}
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Replaces the ad prompt in the most recently built view with the stored letter in bold and
	 * removes the click handler so the ad can't be started from it again; visibility is left
	 * unchanged, and nothing happens before any hint view exists.
	 */
	public static void refreshHint() {
		if (hintView != null) {
			TextView textView = hintView
					.findViewById(R.id.hint_first_letter);
			textView.setText(Html.fromHtml(String.format(
					"Начинается на букву \"<b>%s</b>\"", currentLetter)));
			textView.setOnClickListener(null);
		}
	}

	private static void showCurrentHint(final MainActivity activity) {
		String word = (String) hints.get(hintIndex);
		currentLetter = word.substring(0, 1).toUpperCase();
		((TextView) hintView.findViewById(R.id.dialog_title))
				.setText(String.format("Слово из %d букв", word.length()));
		((TextView) hintView.findViewById(R.id.hint_definition)).setText(Html
				.fromHtml(definitionOf(word)));

		TextView textView = hintView
				.findViewById(R.id.hint_first_letter);

		if (AdManager.isRewardedVideoReady()) {
			textView.setText(Html.fromHtml("Начинается на букву ... <a href=\"\">показать</a><sup><small>AD</small></sup>"));
			textView.setVisibility(View.VISIBLE);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.showRewardedVideo(activity,
							"hints_dialog_r_video");
				}
			});
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}
