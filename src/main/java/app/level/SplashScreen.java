/*
 * Builds the splash screen and shows it at once: the constructor creates a message label, a logo
 * and two letter images, places them relative to MainActivity's original size and offset, adds
 * them to a new GridBoardLayout, installs that layout as the content view and starts an endless
 * pulse on the logo. setMessage can be called from any thread and posts the text change to the UI
 * thread. onPause cancels the pulse.
 */
package app.level;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import app.ui.BitmapView;
import app.ui.GridBoardLayout;
import app.ui.MultiLineTextView;

public class SplashScreen extends Screen {
    private BitmapView logoImage, leftImage, rightImage;
    private MultiLineTextView messageLabel;
    private ObjectAnimator pulseAnim;

    public SplashScreen(MainActivity con) {
        super(con);

        GridBoardLayout layout = new GridBoardLayout(con, true);

        messageLabel = new MultiLineTextView(con);
        logoImage = new BitmapView(con);
        leftImage = new BitmapView(con);
        rightImage = new BitmapView(con);

        layoutViews();

        layout.addView(messageLabel);
        layout.addView(logoImage);
        layout.addView(leftImage);
        layout.addView(rightImage);

        con.addToastViews(layout);
        con.setContentView(layout);

        startPulse();
    }

    /**
     * With a single target value, each axis animates from the view's current scale to 1.06, which
     * is 1.0 on a fresh view. Reverse mode makes one grow-and-shrink cycle 1600 ms, and it repeats
     * until onPause cancels it.
     */
    private void startPulse() {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X,
                1.06f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y,
                1.06f);

        pulseAnim = ObjectAnimator.ofPropertyValuesHolder(logoImage,
                pvhScaleX, pvhScaleY).setDuration(800L);
        pulseAnim.setInterpolator(new LinearInterpolator());
        pulseAnim.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnim.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnim.start();
    }

    /** Stops the pulse when the splash goes away. */
    @Override
    public void onPause() {
        pulseAnim.cancel();
    }

    private void layoutViews() {
        Bitmap splashLogo = GameBitmaps.logoLarge;
        Bitmap splashLeft = GameBitmaps.lettersLeft;
        Bitmap splashRight = GameBitmaps.lettersRight;

        logoImage.setImageBitmap(splashLogo);
        leftImage.setImageBitmap(splashLeft);
        rightImage.setImageBitmap(splashRight);

        // The logo is centered horizontally; e.g. an original width of 1080 and a 400 px logo give
        // x = 340. Its top is at height / 1.8, e.g. (int)(1920 / 1.8) = 1066.
        ViewUtils.placeBitmapView(logoImage, splashLogo, (MainActivity.originalWidth - splashLogo.getWidth()) / 2,
                (int) (MainActivity.originalHeight / 1.80f));

        // Moved left by width / 2.8 and down by height / 4.5, so part of the image lies past the
        // left and bottom edges; e.g. a 280 × 360 bitmap on a 1920-high screen gives x = -100 and
        // y = 1920 - 360 + 80 = 1640.
        ViewUtils.placeBitmapView(leftImage, splashLeft, -(int) (splashLeft.getWidth() / 2.80f),
                (int) (MainActivity.originalHeight - splashLeft.getHeight() + splashLeft.getHeight() / 4.50f));

        // Only three fifths of the width is on screen, computed with integer math; e.g. a width of
        // 1080 and w = 300 give x = 900. A ninth of the height hangs below the bottom, e.g. h =
        // 270 gives y = 1920 - 270 + 30 = 1680.
        ViewUtils.placeBitmapView(rightImage, splashRight, MainActivity.originalWidth - splashRight.getWidth() * 3 / 5,
                MainActivity.originalHeight - splashRight.getHeight() + splashRight.getHeight() / 9);

        // Text size is one fifteenth of the original height, e.g. 1920 gives 128 with a left
        // padding of 42. The value passed to setCentered is offsetY + (int)(1920 - 172.8) =
        // offsetY + 1747, and unlike the image positions it adds offsetY.
        int messageSize = MainActivity.originalHeight / 15;
        messageLabel.setTextSize(messageSize);
        messageLabel.setPadding(messageSize / 3, 0, 0, 0);
        int messageY = MainActivity.offsetY + (int) (MainActivity.originalHeight - messageSize * 1.35);
        messageLabel.setCentered(messageY);
    }

    /**
     * The text change is posted through runOnUiThread, so it can be called off the UI thread;
     * message is final so the runnable can capture it.
     */
    public void setMessage(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageLabel.setText(message);
            }
        });
    }
}
