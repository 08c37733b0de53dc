/*
 * Shows a non-cancelable dialog built from a two-text layout, with the title in one text view, the
 * message rendered as HTML in the other, and a single OK button that dismisses it.
 */
package app.dialog;

import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

public abstract class MessageDialog {

    public static void showMessage(@NonNull MainActivity activity, String title, String message) {
        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.CustomTheme);

            LayoutInflater inflater = activity.getLayoutInflater();
            // No parent is passed because the view is handed to the builder as the dialog's
            // content further down.
            View dialogLayout = inflater.inflate(R.layout.two_text_dialog, null);
            TextView labelTV = dialogLayout.findViewById(R.id.label_tv);
            labelTV.setText(title);

            TextView messageTV = dialogLayout.findViewById(R.id.dlg_message_tv);
            // Any HTML markup in the message is rendered rather than shown as literal text.
            messageTV.setText(Html.fromHtml(message));

            builder.setCancelable(false);
            builder.setView(dialogLayout);
            builder.setPositiveButton("ОК", (dialog, which) -> dialog.dismiss());

            Dialog dialog = builder.create();
            // The second finishing check covers the time spent inflating and building.
            if (!activity.isFinishing())
                dialog.show();
        }
    }
}
