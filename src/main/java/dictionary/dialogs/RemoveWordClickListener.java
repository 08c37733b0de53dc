/*
 * Click handler for the remove or hide button. It closes the edit dialog and runs RemoveWordTask
 * on a new thread, which reads the word, hint, type, activity and listener back from this object's
 * fields.
 */
package dictionary.dialogs;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class RemoveWordClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final String word;
    final Activity activity;
    final String hint;
    final boolean isCommon;
    final WordEditDialog.OnWordChangedListener listener;

    RemoveWordClickListener(AlertDialog dialog, String word, Activity activity, String hint, boolean isCommon, WordEditDialog.OnWordChangedListener listener) {
        this.dialog = dialog;
        this.word = word;
        this.activity = activity;
        this.hint = hint;
        this.isCommon = isCommon;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the work starts, so the result arrives later through a
        // posted runnable, not in this dialog.
        dialog.cancel();

        new Thread(new RemoveWordTask(this)).start();
    }
}
