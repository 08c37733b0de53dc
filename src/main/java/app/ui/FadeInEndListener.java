package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeInEndListener extends AnimatorListenerAdapter {
    final ShowToastRunnable showToastRunnable;

    FadeInEndListener(ShowToastRunnable showToastRunnable) {
        this.showToastRunnable = showToastRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Если во время fade-in уже попросили закрыть — закрываем сразу
        if (showToastRunnable.toastView.hideRequested.get()) {
            // Dismissed during fade-in, so shown stays false and no timeout is posted.
            showToastRunnable.toastView.fadeOut();
            return;
        }

        // Теперь Toast реально показан минимум 400ms
        showToastRunnable.toastView.shown.set(true);

        // Schedule the hide task. It will only run if nothing calls it later
        // or called removeCallbacks successfully.
        showToastRunnable.toastView.handler.postDelayed(showToastRunnable.toastView.hideRunnable, showToastRunnable.hideTimeout - 400);
    }
}
