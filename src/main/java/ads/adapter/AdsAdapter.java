/*
 * Loads ads through one AdRequestFactory built from an AdConfig wrapping the given key, shared by
 * the AdHandler stored in the inherited field a and by every loader. Each of e, f and g builds a
 * loader for an interstitial, a fixed-size banner or a rewarded ad from the context, the shared
 * factory, the request, the inherited field d and the caller's callback. It then passes j_2.a a
 * Runnable whose only step is the loader's load call. The loader is built on the calling thread,
 * and loading begins only when that Runnable runs.
 */
package ads.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.e_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.j_2;

import ads.handler.AdHandler;
import ads.loader.BannerLoader;
import ads.loader.InterstitialLoader;
import ads.loader.RewardedLoader;
import ads.request.AdListener2;
import ads.request.AdRequest2;
import ads2.AdRequestFactory;
import config.AdConfig;

public class AdsAdapter extends i_2 implements d_2 {
    private AdRequestFactory adRequestFactory;

    public AdsAdapter(c_2 adBridge, String unityAdsKey) {
        super(adBridge);
        // The factory must exist before the handler is built, because the handler and all later
        // loaders are given this same instance.
        adRequestFactory = new AdRequestFactory(new AdConfig(unityAdsKey));
        a = new AdHandler(adRequestFactory);
    }

    @Override
    public void e(final Context context, AdRequest2 rtbRequest, final g_2 rtbInterstitialLoadCallback) {
        // The loader is final so that the anonymous Runnable below can capture it.
        final InterstitialLoader interstitialRtbLoader = new InterstitialLoader(
                context, adRequestFactory, rtbRequest, d, rtbInterstitialLoadCallback);

        j_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialRtbLoader.load(new AdListener2() {
                });
            }
        });
    }

    @Override
    public void f(final Context context, final RelativeLayout container, AdRequest2 rtbRequest, final int width, final int height,
                  final e_2 rtbBannerLoadCallback) {
        // Width and height go to the loader exactly as given, with no scaling here.
        final BannerLoader bannerForFixedSizeRtbLoader = new BannerLoader(context, container,
                adRequestFactory, rtbRequest, width, height, d, rtbBannerLoadCallback);

        j_2.a(new Runnable() {
            @Override
            public void run() {
                bannerForFixedSizeRtbLoader.load(null);
            }
        });
    }

    @Override
    public void g(final Context context, AdRequest2 rtbRequest, final f_2 rtbRewardedLoadCallback) {
        final RewardedLoader rewardedRtbLoader = new RewardedLoader(
                context, adRequestFactory, rtbRequest, d, rtbRewardedLoadCallback);

        j_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedRtbLoader.load(new AdListener2() {
                });
            }
        });
    }
}
