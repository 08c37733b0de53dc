/*
 * Defines the full-screen interstitial ad type for the BidMachine SDK and passes the interstitial
 * ads type to the base class. The overridden createAdObject casts the generic request to
 * InterstitialAdRequest and delegates to createFullScreenAdObject. That method asks the network
 * adapter for an interstitial adapter and wraps it, together with the context provider, callback,
 * request and object parameters, in a FullScreenAdObject.
 */
package interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdRequest;
import io.bidmachine.AdsType;
import io.bidmachine.ContextProvider;
import io.bidmachine.FullScreenAd;
import io.bidmachine.FullScreenAdObject;
import io.bidmachine.NetworkAdapter;

import adobject.AdObject;
import adobject.AdObjectParams;
import adapters.InterstitialAdapter;

/**
 * Full-screen interstitial ad.
 */
public final class InterstitialAd extends FullScreenAd<InterstitialAdRequest,
        InterstitialRequestParameters,
        InterstitialListener> {

    public InterstitialAd(@NonNull Context context) {
        super(context, AdsType.Interstitial);
    }

    @Nullable
    protected FullScreenAdObject createFullScreenAdObject(@NonNull ContextProvider contextProvider,
                                                         @NonNull final InterstitialAdRequest fullScreenAdRequest,
                                                         @NonNull NetworkAdapter networkAdapter,
                                                         @NonNull AdObjectParams adObjectParams,
                                                         @NonNull AdProcessCallback callback) {
        InterstitialAdapter interstitialAdapter = networkAdapter.createInterstitial();
        // A network that cannot supply an interstitial adapter yields null, and no ad object is
        // created for it.
        if (interstitialAdapter == null) {
            return null;
        }
        return new FullScreenAdObject<>(contextProvider,
                callback,
                fullScreenAdRequest,
                adObjectParams,
                interstitialAdapter);
    }

    @Nullable
    @Override
    protected AdObject createAdObject(@NonNull ContextProvider contextProvider,
                                      @NonNull AdRequest adRequest,
                                      @NonNull NetworkAdapter networkAdapter,
                                      @NonNull AdObjectParams adObjectParams,
                                      @NonNull AdProcessCallback callback) {
        return createFullScreenAdObject(contextProvider,
                (InterstitialAdRequest) adRequest,
                networkAdapter,
                adObjectParams,
                callback);
    }
}
