/*
 * Builds interstitial request parameters by mapping the content type to an ads format for the
 * placement config, and hands placement checks to the interstitial validation rule.
 */
package interstitial;

import placement.PlacementValidator;

import com.explorestack.protobuf.adcom.Placement;

import io.bidmachine.AdContentType;
import io.bidmachine.AdPlacementConfig;
import io.bidmachine.AdsFormat;
import io.bidmachine.FullScreenAdRequestParameters;

/**
 * Parameters of an interstitial ad request.
 *
 * @see FullScreenAdRequestParameters
 */
public class InterstitialRequestParameters extends FullScreenAdRequestParameters {

    public InterstitialRequestParameters(AdContentType adContentType) {
        super(new AdPlacementConfig.Builder(toAdsFormat(adContentType)).build(),
                adContentType);
    }

    private static AdsFormat toAdsFormat(AdContentType adContentType) {
        // Static and Video get their own formats, and any other content type falls back to the
        // general interstitial format; a null content type throws NullPointerException at the
        // switch.
        switch (adContentType) {
            case Static:
                return AdsFormat.InterstitialStatic;
            case Video:
                return AdsFormat.InterstitialVideo;
            default:
                return AdsFormat.Interstitial;
        }
    }

    @Override
    public boolean isPlacementObjectValid(final Placement placement) {
        return PlacementValidator.isInterstitialPlacementValid(placement);
    }
}
