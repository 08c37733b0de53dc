// Stand-in for the Appodeal 3 SDK's Appodeal (com.appodeal.ads): a plain ad network on this
// device. After initialize it loads one interstitial and one rewarded video; show plays the ad
// at once (callbacks on the main thread: shown, finished with the placement's reward for a
// video, closed) and loads the next one.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.initializing.ApdInitializationCallback;

import java.util.ArrayList;
import java.util.List;

public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;

    /** For tests: the placements of the ads shown since initialize, in order. */
    public static final List<String> shownPlacements = new ArrayList<>();

    private static volatile int loaded;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, final ApdInitializationCallback callback) {
        loaded = 0;
        shownPlacements.clear();
        post(() -> callback.onInitializationFinished(null));
        if ((adTypes & INTERSTITIAL) != 0) {
            load(INTERSTITIAL);
        }
        if ((adTypes & REWARDED_VIDEO) != 0) {
            load(REWARDED_VIDEO);
        }
    }

    public static boolean isLoaded(int adType) {
        return (loaded & adType) == adType;
    }

    /** False, with no callback, when no ad of the type is loaded. */
    public static boolean show(Activity activity, final int adType, final String placement) {
        if (!isLoaded(adType)) {
            return false;
        }
        loaded &= ~adType;
        shownPlacements.add(placement);
        post(() -> {
            if (adType == INTERSTITIAL && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialShown();
                interstitialCallbacks.onInterstitialClosed();
            } else if (adType == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoShown();
                rewardedVideoCallbacks.onRewardedVideoFinished(getReward(placement).getAmount(), "tips");
                rewardedVideoCallbacks.onRewardedVideoClosed(true);
            }
        });
        load(adType);
        return true;
    }

    /** Each placement's reward as set up for this app: the tips dialog's video gives 3, others 0. */
    public static Reward getReward(String placement) {
        return new Reward("tips_dialog_r_video".equals(placement) ? 3 : 0);
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void set728x90Banners(boolean enabled) {
    }

    public static void disableNetwork(String network) {
    }

    public static void muteVideosIfCallsMuted(boolean mute) {
    }

    public static void trackInAppPurchase(Context context, double amount, String currency) {
    }

    private static void load(final int adType) {
        post(() -> {
            loaded |= adType;
            if (adType == INTERSTITIAL && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialLoaded(false);
            } else if (adType == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoLoaded(false);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
