/*
 * Builds toasts whose view is an inflated custom layout showing the given text, with a background
 * and icon picked by ToastType. make sets the duration and view before returning, so callers only
 * need to position and show the result. On API level 25 the layout's context is swapped by
 * reflection before setView, and any reflection error goes to an optional listener.
 */
package com.eldenia.customtoastlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast make(Context context, String text, int duration, ToastType toastType, ExceptionListener exceptionListener) {
        CustomToast toast = new CustomToast(context);

        toast.setDuration(duration);// set toast's duration

        // With a null parent, the inflated root is not attached here; it is attached later through
        // setView.
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null, false);// get custom layout of toast

        LinearLayout toastTypeLinearLayout = (LinearLayout) layout.findViewById(R.id.toast_type);// get LinearLayout from custom layout
        ImageView toastIcon = (ImageView) layout.findViewById(R.id.toast_icon);// get ImageView from custom layout
        TextView toastText = (TextView) layout.findViewById(R.id.toast_text);// get TextView from custom layout
        toastText.setText(text);// set text to TextView

        // Calling equals on the constant lets a null toastType fall through every branch, leaving
        // the layout's own background and icon.
        if (ToastType.SUCCESS.equals(toastType)) {
            toastTypeLinearLayout.setBackgroundResource(R.drawable.success_shape);
            toastIcon.setImageResource(R.drawable.ic_check);
        } else if (ToastType.ERROR.equals(toastType)) {
            toastTypeLinearLayout.setBackgroundResource(R.drawable.error_shape);
            toastIcon.setImageResource(R.drawable.ic_clear);
        } else if (ToastType.INFO.equals(toastType)) {
            toastTypeLinearLayout.setBackgroundResource(R.drawable.info_shape);
            toastIcon.setImageResource(R.drawable.ic_info);
        }

        // The check matches only when SDK_INT is exactly 25, and the swap happens before setView
        // so the toast receives the already changed view.
        if (isAndroid71()) {
            Context modifiedContext = new ToastContextWrapper(context);
            injectContext(layout, modifiedContext, exceptionListener);
        }

        toast.setView(layout);
        return toast;
    }

    public static boolean isAndroid71() {
        return android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public void setPosition(int gravity, int yOffset) {
        // CENTER_HORIZONTAL is always added and the x offset fixed at 0, so Gravity.TOP becomes
        // TOP|CENTER_HORIZONTAL, yOffset pixels from the top.
        super.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }

    @Override
    public void show() {
        super.show();
        // Use a handler to cancel the toast at the specified duration.
        if (getDuration() == 901) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancel();
                }
            }, 901);
        }
    }

    // Replaces the view's context through reflection.
    private static void injectContext(View view, Context modifiedContext, ExceptionListener exceptionListener) {
        try {
            Field f = View.class.getDeclaredField("mContext");
            f.setAccessible(true);
            f.set(view, modifiedContext);
        } catch (Exception e) {
            if (exceptionListener != null) {
                exceptionListener.onException(e);
            }
        }
    }

    public enum ToastType {
        SUCCESS,
        ERROR,
        INFO
    }

    public interface ExceptionListener {
        void onException(Exception exception);
    }
}
