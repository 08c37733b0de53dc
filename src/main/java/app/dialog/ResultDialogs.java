/*
 * Shows an uncancellable congratulation dialog once a stage of the game is finished, with the
 * message chosen by dialogType, a button that opens the rating page and dismisses the dialog, and
 * a button that only dismisses it.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.LinkOpener;

public class ResultDialogs {

    /**
     * dialogType 1: the 96 main levels are done; 2: the whole game is done.
     */
    public static void show(final MainActivity activity, final byte dialogType) {
        // A finishing activity gets no dialog at all.
        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.CustomTheme);
            // The player has to pick a button; the back key and taps outside do not close it.
            builder.setCancelable(false);
            builder.setTitle("Поздравляю!");
            // Any other type sets no message.
            if (dialogType == 1) {
                builder.setMessage("Вы прошли основную часть игры. Теперь Вам доступны 64 бонусных уровня!");
            } else if (dialogType == 2) {
                builder.setMessage("Вы прошли игру целиком. Не многие могут похвастаться таким достижением! Надеюсь Вам понравилось играть в мое творение :) Буду рад увидеть Ваш отзыв о игре в Google Play, если Вы по какой-то причине еще его там не оставили.");
            }
            builder.setPositiveButton("Оценить игру", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LinkOpener.openRatePage(activity, null);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Ок", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            // Checked again right before showing, because showing a dialog on an activity that is
            // finishing can fail with a window error.
            if (!activity.isFinishing()) {
                alertDialog.show();
            }

        }
    }

}
