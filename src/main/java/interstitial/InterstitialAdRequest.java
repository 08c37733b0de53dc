/*
 * Provides the interstitial request type and its builder, which fills in the full-screen builder
 * hooks. createAdRequestParameters makes InterstitialRequestParameters from the chosen content
 * type, and build casts those parameters back and wraps them in a new request.
 */
package interstitial;

import androidx.annotation.NonNull;

import io.bidmachine.AdContentType;
import io.bidmachine.AdRequest;
import io.bidmachine.AdRequestParameters;
import io.bidmachine.FullScreenAdRequest;
import io.bidmachine.FullScreenAdRequestParameters;

/**
 * {@link InterstitialAdRequest} wraps sets of parameters needed to execute a {@link InterstitialAd}
 * ad request.
 * <p>
 * Use {@link InterstitialAdRequest.InterstitialRequestBuilder} to work with it.
 *
 * @see FullScreenAdRequest
 */
public final class InterstitialAdRequest extends FullScreenAdRequest {

    /**
     * Private, so requests are created only through the nested builder.
     */
    private InterstitialAdRequest(@NonNull FullScreenAdRequestParameters p) {
        super(p);
    }

    public final static class InterstitialRequestBuilder
            extends FullScreenAdRequest.FullScreenRequestBuilder {

        @NonNull
        protected InterstitialAdRequest createRequest(@NonNull FullScreenAdRequestParameters p) {
            return new InterstitialAdRequest(p);
        }

        @NonNull
        @Override
        protected FullScreenAdRequestParameters createAdRequestParameters() {
            return new InterstitialRequestParameters(adContentType);
        }

        @NonNull
        @Override
        public InterstitialRequestBuilder setAdContentType(@NonNull AdContentType adContentType) {
            // Overridden to narrow the return type for chaining; the cast relies on the parent
            // returning this same builder.
            return (InterstitialRequestBuilder) super.setAdContentType(adContentType);
        }

        @NonNull
        @Override
        protected AdRequest build(@NonNull AdRequestParameters p) {
            return createRequest((FullScreenAdRequestParameters) p);
        }
    }
}
