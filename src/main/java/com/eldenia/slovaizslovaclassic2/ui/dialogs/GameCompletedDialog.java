package com.eldenia.slovaizslovaclassic2.ui.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.b;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.StoreLauncher;

public class GameCompletedDialog {

    public enum DialogType {
        MAIN_LEVELS_COMPLETED, BONUS_LEVELS_COMPLETED
    }

    public static void showDialog(final MainActivity activity, final DialogType dialogType) {
        // Nothing is built when the activity is already finishing.
        if (!activity.isFinishing()) {
            b.a builder = new b.a(activity);
            builder.a(false);
            builder.a("Поздравляю!");
            // Any other type, including null, sets no message. Calling equals on the constant
            // avoids a null dereference.
            if (DialogType.MAIN_LEVELS_COMPLETED.equals(dialogType)) {
                builder.b("Вы прошли основную часть игры. Теперь Вам доступны 64 бонусных уровня!");
            } else if (DialogType.BONUS_LEVELS_COMPLETED.equals(dialogType)) {
                builder.b("Вы прошли игру целиком. Не многие могут похвастаться таким достижением! Надеюсь Вам понравилось играть в мое творение :) Буду рад увидеть Ваш отзыв о игре в Google Play, если Вы по какой-то причине еще его там не оставили.");
            }
            builder.a("Оценить игру", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StoreLauncher.openStorePage(activity, null);
                    dialog.dismiss();
                }
            });
            builder.b("Ок", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b alertDialog = builder.b();
            // The activity is checked again because it may start finishing while the dialog is
            // being built.
            if (!activity.isFinishing()) {
                alertDialog.show();
            }

        }
    }

}
