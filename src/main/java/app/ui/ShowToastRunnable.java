package app.ui;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs on the UI thread for one show: lays the toast out, brings it to the front and fades it in
 * over 400 ms. Each run replaces the handler and hideRunnable.
 */
class ShowToastRunnable implements Runnable {
    final String text;
    final int hideTimeout;
    final byte colorStyle;
    final int anchorY;
    final ToastView toastView;

    ShowToastRunnable(ToastView toastView, String text, byte colorStyle, int coordinatesY, int hideTimeout) {
        this.toastView = toastView;
        this.text = text;
        this.colorStyle = colorStyle;
        this.anchorY = coordinatesY;
        this.hideTimeout = hideTimeout;
    }

    @Override
    public void run() {
        // All drawing and view-property changes MUST happen on the main UI thread.
        toastView.layoutText(text, colorStyle, anchorY);

        // Prepare and start the fade-in animation.
        // Start fully transparent.
        toastView.setAlpha(0f);
        toastView.bringToFront();

        toastView.fadeInAnimator = ObjectAnimator.ofFloat(toastView, "alpha", 0f, 1f);
        toastView.fadeInAnimator.setDuration(400);

        // Use a Handler to schedule the code that starts the fade-out.
        toastView.handler = new Handler(Looper.getMainLooper());
        // Marks the timeout before fading, so a later dismiss does not fade out a second time.
        toastView.hideRunnable = () -> {
            toastView.hideTimeoutFired.set(true); // маркер, что всё подошло по времени
            toastView.fadeOut();
        };


        // Add a listener that will ONLY run when the fade-in is finished.
        toastView.fadeInAnimator.addListener(new FadeInEndListener(this));

        // Start the fade-in animation.
        toastView.fadeInAnimator.start();
    }
}
