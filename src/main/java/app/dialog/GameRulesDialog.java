/*
 * Shows a non-cancelable game-rules alert whose HTML-formatted message says only common nouns in
 * the singular are allowed. The first-run entry point reads a boolean from secure preferences,
 * shows the rules in first-run mode only while that flag is unset, and then commits the flag so
 * later calls skip the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.text.Html;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePreferences;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

public abstract class GameRulesDialog {

    public static void showRules(MainActivity activity, boolean isFirstRun) {
        // Nothing is built for an activity that is already on its way out.
        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.CustomTheme);
            builder.setCancelable(false);
            builder.setTitle("Правила игры");

            builder.setMessage(
                    Html.fromHtml("<b>Внимание!</b> В игре можно использовать <u>только <b>нарицательные существительные</b> в единственном числе</u>" +
                            " (либо множественном, если слово не имеет единственного числа). " +
                            "Нарицательные имена существительные обозначают название целой группы объектов, например: град, мир, мама. " +
                            "В отличие от них, собственные имена существительные представляют собой названия отдельных единичных предметов, например: город Рим, древнегреческий бог Зевс, озеро Байкал."));

            // The first run gets a stronger acknowledgement label and later calls a plain OK;
            // either button only dismisses the dialog.
            builder.setPositiveButton(isFirstRun ? "Я все понял" : "ОК", (dialog, which) -> dialog.dismiss());

            Dialog dialog = builder.create();
            // Checked again because the activity may have started finishing while the dialog was
            // being built.
            if (!activity.isFinishing())
                dialog.show();
        }
    }

    public static void showRulesOnFirstRun(MainActivity activity) {
        SecurePreferences preferences = SecurePrefs.getPreferences(activity);
        // "s48" marks that the rules have already been shown once
        if (!preferences.getBoolean("s48", false)) {

            // showRules returns right after showing, so the flag below is written without waiting
            // for the button press.
            showRules(activity, true);

            SecurePreferences.Editor editor = preferences.edit();
            editor.putBoolean("s48", true);

            editor.commit();
        }
    }
}
