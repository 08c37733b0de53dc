/*
 * Shows a non-cancelable alert saying the user dictionary database cannot be reached, so adding,
 * removing and editing words will not work, and suggests freeing space and restarting. Every error
 * runnable in this package and both WordEditDialog entry points call it. Nothing is built or shown
 * while the activity is finishing.
 */
package dictionary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;

import app.dialog.AlertDialogBuilder;

import com.eldenia.slovaizslovaclassic2.R;

public abstract class DictionaryErrorDialog {

    public static void showError(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.CustomDialog);
        builder.setCancelable(false);
        builder.setTitle("Ошибка!");
        builder.setMessage(Html.fromHtml("<b>Внимание!</b> Нет доступа к базе данных со словарём пользователя! Функции добавления, удаления и редактирования словаря работать не будут. Это может быть связано с <b>недостатком свободного места</b> на устройстве. Попробуйте освободить место и перезапустить игру."));
        // The button only dismisses the dialog; no retry or other action follows.
        builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

}
