/*
 * Warns the user in a non-cancelable dialog with one dismiss button that the screen orientation
 * could not be changed and the game may look wrong, asking them to check auto-rotate in device
 * settings and in any app that controls orientation.
 */
package app.dialog;

import android.app.Dialog;
import android.text.Html;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

public abstract class OrientationErrorDialog {

    public static void showOrientationError(MainActivity activity) {
        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.CustomTheme);

            builder.setCancelable(false);
            builder.setTitle("Ошибка");

            builder.setMessage(
                    Html.fromHtml("Не возможно изменить ориентацию экрана. " +
                            "Из-за этого игра может отображаться не корректно. " +
                            "Проверьте что у вас включен автоматический поворот экрана в настройках устройства, " +
                            "а также в стороннем приложении, управляющем ориентацией экрана, если такое у вас установлено."));

            builder.setPositiveButton("ОК", (dialog, which) -> dialog.dismiss());

            Dialog dialog = builder.create();
            // Checked again so the dialog is not shown on an activity that began finishing after
            // the first check.
            if (!activity.isFinishing())
                dialog.show();
        }
    }
}
