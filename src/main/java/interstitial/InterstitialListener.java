package interstitial;

import io.bidmachine.AdFullScreenListener;
import io.bidmachine.AdListener;

/**
 * Listener for {@link InterstitialAd} events.
 */
public interface InterstitialListener extends AdListener, AdFullScreenListener {
}
