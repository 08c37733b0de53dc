/*
 * Click handler for the button shown on hidden words. It closes the edit dialog and starts
 * RestoreWordTask on a new thread, which takes the word, the hint and type passed to the dialog,
 * the activity and the listener from these fields.
 */
package dictionary.dialogs;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class RestoreWordClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Activity activity;
    final String word;
    final String hint;
    final boolean isCommon;
    final WordEditDialog.OnWordChangedListener listener;

    RestoreWordClickListener(AlertDialog dialog, Activity activity, String word, String hint, boolean isCommon, WordEditDialog.OnWordChangedListener listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.word = word;
        this.hint = hint;
        this.isCommon = isCommon;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();

        new Thread(new RestoreWordTask(this)).start();
    }
}
