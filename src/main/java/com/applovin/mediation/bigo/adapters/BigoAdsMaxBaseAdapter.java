/*
 * Bridges AppLovin MAX mediation calls to the Bigo ads SDK for banner-style, interstitial,
 * rewarded and native ads, with subclasses supplying the adapter and SDK version strings.
 * initialize only caches the application context, pushes consent flags and builds a process-wide
 * ext JSON string; the Bigo SDK itself is started lazily by makeSureInitWithSlotRequest before a
 * load, taking the app id from the slot id. Each load method builds a Bigo request from targeting
 * values in the local extra parameters and gives the Bigo loader a listener that stores the loaded
 * ad in an adapter field and relays Bigo events to MAX, translating error codes through
 * toMaxError. The show methods read those fields, so a load must finish before show, and onDestroy
 * releases whatever ads are still held.
 */
package com.applovin.mediation.bigo.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.impl.sdk.utils.BundleUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.MaxSignalProvider;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import sg.bigo.ads.api.c;

/**
 * base class of max bigo adapter
 */
abstract public class BigoAdsMaxBaseAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter, MaxSignalProvider {

    /**
     * Keys looked up in the local extra parameters map by BigoParameter; values that are missing
     * or can't be parsed become UNKNOWN_VALUE and are left out of requests.
     */
    public static final String KEY_AGE = "bigoads_age";
    public static final String KEY_GENDER = "bigoads_gender";
    public static final String KEY_ACTIVATED_TIME = "bigoads_activated_time";
    /**
     * Custom-parameter key whose value is a JSON array of {"country", "host"} objects; it is read
     * during initialize into hostRulesExt and can be overridden per load in initInternal.
     */
    public static final String KEY_HOST_RULES = "host_rules";
    /**
     * getGender maps the strings "1" and "2" (or any value whose toString gives them) to these two
     * constants.
     */
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;
    /**
     * Key under which every onAdLoaded callback puts the Bigo creative id into the adInfo bundle
     * handed to MAX.
     */
    private static final String KEY_CREATIVE_ID = "creative_id";
    private static final String TAG = "BigoAdsMaxBaseAdapter";

    /**
     * Last loaded ad of each format; the load listeners assign these, the show methods read them,
     * and onDestroy destroys and clears them.
     */
    private InterstitialAd interstitialAd;
    private BannerAd bannerAd;
    private RewardVideoAd rewardedAd;
    private NativeAd nativeAd;
    /**
     * Cached by initialize from the activity and used by makeSureInitWithSlotRequest as the
     * fallback context when a load arrives without an activity.
     */
    private Context applicationContext;

    /**
     * Host rules taken from the initialization custom parameters; initInternal uses them unless
     * the load's own custom parameters carry a non-empty value.
     */
    private String hostRulesExt;

    /**
     * Static, so it is shared by every adapter instance in the process: it is built once by
     * updatePrivacyAndEnsureExt and attached to every loader through withExt while non-empty.
     */
    private static String extString;

    public BigoAdsMaxBaseAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    /**
     * Picks a Bigo size by height alone, ignoring width: the largest of the four sizes whose
     * height is not above the requested height, checked from largest down; any height below
     * LARGE_BANNER's falls through to BANNER.
     */
    private AdSize fromBigoAdSize(final int width, final int height) {
        if (height >= AdSize.LARGE_RECTANGLE.getHeight()) {
            return AdSize.LARGE_RECTANGLE;
        } else if (height >= AdSize.MEDIUM_RECTANGLE.getHeight()) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if (height >= AdSize.LARGE_BANNER.getHeight()) {
            return AdSize.LARGE_BANNER;
        } else {
            return AdSize.BANNER;
        }
    }

    /**
     * Calls the public no-argument method named flagName on the parameters object by reflection,
     * so a getter absent from the running MAX SDK yields null instead of a link error; a missing
     * method, a thrown getter or a non-Boolean result are logged and also give null.
     */
    private Boolean getPrivacySetting(String flagName, @Nullable final MaxAdapterParameters parameters) {
        if (null == parameters) return null;

        try {
            Method method = parameters.getClass().getMethod(flagName);
            return (Boolean) method.invoke(parameters);
        } catch (Exception e) {
            log("Error getting privacy setting " + flagName + " with exception: ", e);
        }

        return null;
    }

    /**
     * Configures and starts the Bigo SDK once: targeting values other than UNKNOWN_VALUE go into
     * the AdConfig, host rules are registered as extra hosts, then initialize is called with the
     * application context. Success is reported only through the Bigo init listener; failure is
     * reported only when a step here throws, so a listener that never fires leaves cbk uncalled.
     */
    private void initInternal(final String applicationCode, @Nullable final MaxAdapterParameters mediationParameters, @Nullable final BigoParameter bp, @NonNull final Context context, @Nullable final MaxAdapter.OnCompletionListener cbk) {
        try {
            AdConfig.Builder builder = new AdConfig.Builder();
            builder.setAppId(applicationCode);
            //可选：用户年龄
            if (bp != null && bp.age != BigoParameter.UNKNOWN_VALUE) builder.setAge(bp.age);
            //可选：用户性别，GENDER_FEMALE-女性;GENDER_MALE-男性
            if (bp != null && bp.gender != BigoParameter.UNKNOWN_VALUE) builder.setGender(bp.gender);
            //可选：注册时间
            if (bp != null && bp.activatedTime != BigoParameter.UNKNOWN_VALUE) builder.setActivatedTime(bp.activatedTime);
            //可选：host设置
            try {
                // Starts from the rules cached at initialize; a non-empty host_rules value in this
                // request's custom parameters replaces them for this call.
                String hostRules = hostRulesExt;
                if (mediationParameters != null) {
                    Bundle bundle = mediationParameters.getCustomParameters();
                    if (bundle != null && bundle.containsKey(KEY_HOST_RULES)) {
                        JSONObject jo = BundleUtils.toJSONObject(bundle);
                        String temp = jo.optString(KEY_HOST_RULES, "");
                        if (!TextUtils.isEmpty(temp)) hostRules = temp;
                    }
                }
                // Each array entry must be a JSON object with a non-empty "host"; other entries
                // are skipped, and "country" is passed through as found, empty if absent.
                if (!TextUtils.isEmpty(hostRules)) {
                    JSONArray jsonArray = new JSONArray(hostRules);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            String country = jsonObject.optString("country");
                            String host = jsonObject.optString("host");
                            if (!TextUtils.isEmpty(host)) {
                                BigoAdSdk.addExtraHost(country, host);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Malformed host-rule JSON is only printed, so a parse error never stops the SDK
                // from being initialized.
                e.printStackTrace();
            }

            //初始化
            AdConfig adConfig = builder.build();
            // The application context is passed rather than the activity so the SDK does not keep
            // the activity alive.
            BigoAdSdk.initialize(context.getApplicationContext(), adConfig, new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {//Bigo Ad SDK 初始化完成
                    log("Bigo ads sdk initialized");
                    if (cbk != null) {
                        cbk.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                    }
                }
            });
        } catch (Exception e) {
            if (cbk != null) {
                // The exception's string form becomes the failure message; with a null cbk the
                // failure is only printed.
                cbk.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, String.valueOf(e));
            }
            e.printStackTrace();
        }
    }

    /**
     * Lets callers test expiry on any MAX native ad; ads not created by this adapter always report
     * false.
     */
    public static boolean isBigoNativeAdExpired(MaxNativeAd ad) {
        if (ad instanceof MaxBigoNativeAd) {
            return ((MaxBigoNativeAd) ad).isBigoNativeAdExpired();
        } else {
            return false;
        }
    }

    /**
     * 确保在ad load前执行bigo adSdk初始化操作。
     *
     * @param requestInSlotId 请求广告的 slot id.
     */
    private void makeSureInitWithSlotRequest(final String requestInSlotId, final Activity activity, @Nullable final MaxAdapterParameters parameters, @NonNull final ValueCallback<BigoParameter> cbk) {

        // Initialization is needed only when the Bigo SDK is not yet initialized and some context
        // is available; with no activity and no cached context the load proceeds without
        // initializing.
        boolean needInit = false;
        String applicationCode = "";

        if (!BigoAdSdk.isInitialized()) {
            needInit = true;
            Context context = activity != null ? activity : applicationContext;
            if (context == null) {
                needInit = false;
            }
            if (needInit) {
                // slot id 的第一段作为 app id
                if (requestInSlotId != null && !requestInSlotId.isEmpty()) {
                    // Takes the text before the first dash as the app id, and only when the slot
                    // id splits into at least two parts with a non-empty first part; for example
                    // "abc-123" gives "abc", while "abc" alone leaves the code empty.
                    String[] strings = requestInSlotId.split("-");
                    if (strings != null && strings.length >= 2 && strings[0] != null && !strings[0].isEmpty()) {
                        applicationCode = strings[0];
                    }
                }
            }
        }

        // Built on every call, so each load reads its own local extra parameters even when the SDK
        // is already initialized.
        final BigoParameter bp = new BigoParameter(parameters);
        if (needInit) {
            d("Initialize bigo sdk before requesting ad.");
            // The flag makes the load callback run exactly once: either when initialization
            // succeeds or when the one-second timer fires, whichever is first; a failed
            // initialization still loads after the timer.
            final AtomicBoolean callbackInvoked = new AtomicBoolean(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (callbackInvoked.compareAndSet(false, true)) {
                    cbk.onReceiveValue(bp);
                }
            }, 1000L);
            // The init outcome feeds only the flag; INITIALIZED_FAILURE is ignored here, leaving
            // the timer to start the load.
            initInternal(applicationCode, parameters, bp, activity != null ? activity : applicationContext,
                (status, error) -> {
                    if (status == MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS) {
                        if (callbackInvoked.compareAndSet(false, true)) {
                            cbk.onReceiveValue(bp);
                        }
                    }
                });
        } else {
            // Already initialized or no context: the load runs synchronously on the caller's
            // thread.
            cbk.onReceiveValue(bp);
        }
    }

    /**
     * Formats a MAX error for logs; reading the mediated code and message is guarded so a throw
     * there leaves them at 0 and an empty string while the main code and message are still
     * printed.
     */
    private String stringError(MaxAdapterError error) {
        if (error == null) return null;

        int mediatedCode = 0;
        String mediatedMessage = "";
        try {
            mediatedCode = error.getMediatedNetworkErrorCode();
            mediatedMessage = error.getMediatedNetworkErrorMessage();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "MaxError{" +
                "code=" + error.getCode() +
                ", message=\"" + error.getMessage() + "\"" +
                ", mediatedNetworkErrorCode=" + mediatedCode +
                ", mediatedNetworkErrorMessage=\"" + mediatedMessage + "\"" +
                "}";
    }

    /**
     * 将bigo系列错误转换为max错误码
     */
    private static MaxAdapterError toMaxError(int bigoErrorCode, String bigoErrorMessage) {
        // Bigo codes are mapped to MAX categories, and the original code and message are kept as
        // the mediated fields; for example 1004 becomes NO_FILL with mediated code 1004, and any
        // code not listed becomes UNSPECIFIED. The show methods also use 1005 and 2000 to build
        // their own errors.
        MaxAdapterError adapterError = MaxAdapterError.UNSPECIFIED;
        switch (bigoErrorCode) {
            case 1004: {
                adapterError = MaxAdapterError.NO_FILL;
                break;
            }
            case 1003:
                adapterError = MaxAdapterError.NO_CONNECTION;
                break;
            case 1000:
                adapterError = MaxAdapterError.NOT_INITIALIZED;
                break;
            case 1001:
                adapterError = MaxAdapterError.BAD_REQUEST;
                break;
            case 1002:
            case 1005:
            case 2001:
            case 2002:
            case 2003: {
                adapterError = MaxAdapterError.INTERNAL_ERROR;
                break;
            }
            case 2000: {
                adapterError = MaxAdapterError.AD_EXPIRED;
                break;
            }
            default:
                break;
        }
        return new MaxAdapterError(adapterError.getErrorCode(), adapterError.getErrorMessage(), bigoErrorCode, bigoErrorMessage);
    }

    /**
     * MAX native ad wrapper that reads the adapter's nativeAd field rather than holding its own
     * ad, so it always refers to the most recently loaded Bigo native ad.
     */
    private class MaxBigoNativeAd extends MaxNativeAd {
        public MaxBigoNativeAd(Builder builder) {
            super(builder);
        }

        /**
         * Reached through the static isBigoNativeAdExpired; with no native ad loaded or after
         * onDestroy it returns false.
         */
        public boolean isBigoNativeAdExpired() {
            d("invoke Method isBigoNativeAdExpired");
            if (nativeAd != null) {
                return nativeAd.isExpired();
            }
            return false;
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            // Copied into a local so a concurrent onDestroy clearing the field cannot null it
            // between the check and registration.
            final NativeAd bigoNativeAd = nativeAd;
            if (bigoNativeAd == null) {
                e("Failed to register native ad view due to empty native ad.");
                return;
            }
            if (maxNativeAdView == null) {
                e("Failed to register native ad view due to empty ad view.");
                return;
            }

            // Collects the views Bigo will treat as clickable; each is added only when its MAX
            // view exists and, for title and body, only when the ad has valid text.
            List<View> registeredMediaViews = new ArrayList<>();

            //标题
            if (AppLovinSdkUtils.isValidString(this.getTitle()) && maxNativeAdView.getTitleTextView() != null) {
                // Integer tags are set on the title, body and call-to-action views before they are
                // registered with Bigo.
                maxNativeAdView.getTitleTextView().setTag(Integer.valueOf(2));
                registeredMediaViews.add(maxNativeAdView.getTitleTextView());
            }

            //广告描述
            if (AppLovinSdkUtils.isValidString(this.getBody()) && maxNativeAdView.getBodyTextView() != null) {
                maxNativeAdView.getBodyTextView().setTag(Integer.valueOf(6));
                registeredMediaViews.add(maxNativeAdView.getBodyTextView());
            }

            //icon
            if (this.getIcon() != null && maxNativeAdView.getIconImageView() != null) {
                // The icon view is both registered as clickable and passed separately as the icon
                // target in registerViewForInteraction.
                registeredMediaViews.add(maxNativeAdView.getIconImageView());
            }

            //main media
            if (this.getMediaView() != null && maxNativeAdView.getMediaContentViewGroup() != null) {
                registeredMediaViews.add(maxNativeAdView.getMediaContentViewGroup());
            }

            //action button
            if (maxNativeAdView.getCallToActionButton() != null) {
                // The call-to-action view is registered whenever it exists, without checking the
                // ad's call-to-action text.
                maxNativeAdView.getCallToActionButton().setTag(Integer.valueOf(7));
                registeredMediaViews.add(maxNativeAdView.getCallToActionButton());
            }

            //绑定
            ViewGroup mediaView = maxNativeAdView.getMediaContentViewGroup();
            ViewGroup optionsView = maxNativeAdView.getOptionsContentViewGroup();

            View mediaContentView = this.getMediaView();
            View optionsContentView = this.getOptionsView();

            // Only Bigo's own MediaView and AdOptionsView instances are passed on; any other view
            // type becomes null.
            MediaView bigoMediaView = mediaContentView instanceof MediaView ? (MediaView) mediaContentView : null;
            AdOptionsView bigoOptionsView = optionsContentView instanceof AdOptionsView ? (AdOptionsView) optionsContentView : null;

            if (bigoMediaView != null) {
                // Without a container the Bigo media view is dropped and null is registered, so
                // the ad is still bound but shows no media.
                if (mediaView == null) {
                    bigoMediaView = null;
                    e("Warn: media view is null, can not render media.");
                } else {
                    // A view that already has a parent is assumed to be placed; re-adding it would
                    // throw, and emptying the container first removes any earlier content.
                    if (bigoMediaView.getParent() == null) {
                        mediaView.removeAllViews();
                        mediaView.addView(bigoMediaView);
                    }
                }
            }

            if (bigoOptionsView != null) {
                if (optionsView == null) {
                    bigoOptionsView = null;
                    e("Warn: options view is null, can not render options view.");
                } else {
                    if (bigoOptionsView.getParent() == null) {
                        optionsView.removeAllViews();
                        optionsView.addView(bigoOptionsView);
                    }
                }
            }

            // The whole MAX ad view is passed as the container, along with the placed media and
            // options views or null, the icon view and the clickable list.
            bigoNativeAd.registerViewForInteraction(maxNativeAdView, bigoMediaView, maxNativeAdView.getIconImageView(), bigoOptionsView, registeredMediaViews);
        }
    }

    /**
     * Pushes GDPR and CCPA consent to Bigo and, only while extString is still unset, records the
     * three flags in a JSON object for it; values are written as 1, 0 or the string "null".
     * Returns null when parameters are null, after extString exists, or if anything throws.
     */
    private JSONObject updatePrivacy(@NonNull Context context, @Nullable MaxAdapterInitializationParameters parameters) {
        if (null == parameters) return null;
        try {
            JSONObject jsonObject = null;
            if (extString == null) {
                jsonObject = new JSONObject();
            }
            Boolean userConsent = null;
            // Consent is read and sent only when the MAX consent dialog state is APPLIES;
            // otherwise GDPR is recorded as "null".
            if (getWrappingSdk().getConfiguration().getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                // Do not apply user consent if our consent dialog was not shown
                userConsent = getPrivacySetting("hasUserConsent", parameters);

                if (null != userConsent) {
                    BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, userConsent);
                }
            }
            if (jsonObject != null) {
                jsonObject.putOpt("GDPR", userConsent == null ? "null" : userConsent ? 1 : 0);
            }
            // The isDoNotSell getter is queried only when the MAX SDK version code is at least
            // 91100; Bigo's CCPA consent is the inverse, so isDoNotSell true sends false.
            if (AppLovinSdk.VERSION_CODE >= 91100) {
                final Boolean isDoNotSell = getPrivacySetting("isDoNotSell", parameters);
                if (null != isDoNotSell) {
                    BigoAdSdk.setUserConsent(context, ConsentOptions.CCPA, !isDoNotSell);
                }

                if (jsonObject != null) {
                    jsonObject.putOpt("isDoNotSell", isDoNotSell == null ? "null" : isDoNotSell ? 1 : 0);
                }
            }

            // The age-restriction flag is only written into the JSON; it is never passed to the
            // Bigo SDK.
            final Boolean isAgeRestrictedUser = getPrivacySetting("isAgeRestrictedUser", parameters);

            if (jsonObject != null) {
                jsonObject.putOpt("isAgeRestrictedUser", isAgeRestrictedUser != null ? isAgeRestrictedUser ? 1 : 0 : "null");
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds extString on the first call that succeeds: the privacy JSON, or an empty object when
     * updatePrivacy returned null, plus any non-empty MAX, adapter and SDK version strings. Later
     * calls still push consent and refresh hostRulesExt but leave extString unchanged.
     */
    private void updatePrivacyAndEnsureExt(@NonNull final Context context, final MaxAdapterInitializationParameters parameters) {
        JSONObject jsonObject = updatePrivacy(context, parameters);
        if (extString == null) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            try {
                String maxVersion = AppLovinSdk.VERSION;
                String adapterVersion = getAdapterVersion();
                String sdkVersion = getSdkVersion();
                if (!TextUtils.isEmpty(maxVersion))
                    jsonObject.putOpt("maxVersion", maxVersion);
                if (!TextUtils.isEmpty(adapterVersion))
                    jsonObject.putOpt("adapterVersion", adapterVersion);
                if (!TextUtils.isEmpty(sdkVersion))
                    jsonObject.putOpt("sdkVersion", sdkVersion);
                // If anything above throws, extString stays null and the next initialize tries
                // again.
                extString = jsonObject.toString();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            if (parameters != null) {
                Bundle bundle = parameters.getCustomParameters();
                if (bundle != null && bundle.containsKey(KEY_HOST_RULES)) {
                    JSONObject jo = BundleUtils.toJSONObject(bundle);
                    // Replaced only when the key is present; a present but non-string value yields
                    // an empty string.
                    hostRulesExt = jo.optString(KEY_HOST_RULES, "");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于在adapter导出参数中带的bigo系列广告的参数
     */
    private static class BigoParameter {
        /**
         * Sentinel meaning "not supplied"; each load skips the withAge, withGender and
         * withActivatedTime calls for fields holding it.
         */
        public static final int UNKNOWN_VALUE = -1;
        private final int age;
        private final int gender;
        private final long activatedTime;
        /**
         * Accepts Long, Integer or a decimal string, so "123" gives 123; any other type, an
         * unparsable string or a missing key gives UNKNOWN_VALUE.
         */
        private long getActivatedTime(Map<String,Object> map) {
            Object value = null;
            if (map != null) {
                value = map.get(KEY_ACTIVATED_TIME);
            }
            if (value instanceof Long) return (long)value;
            if (value instanceof Integer) return (int)value;
            if (value instanceof String) {
                try {
                    return Long.valueOf(((String) value));
                } catch (Exception e) {
                    return UNKNOWN_VALUE;
                }
            }
            return UNKNOWN_VALUE;
        }

        /**
         * Accepts only Integer or a decimal string; a Long value or an unparsable string gives
         * UNKNOWN_VALUE.
         */
        private int getAge(Map<String, Object> map) {
            Object value = null;
            if (map != null) {
                value = map.get(KEY_AGE);
            }
            if (value instanceof Integer) return (int) value;
            if (value instanceof String) {
                try {
                    return Integer.valueOf(((String) value));
                } catch (Exception e) {
                    return UNKNOWN_VALUE;
                }
            }
            return UNKNOWN_VALUE;
        }

        /**
         * Compares the value's string form, so both the Integer 1 and the String "1" give
         * GENDER_FEMALE, and 2 or "2" give GENDER_MALE; everything else is UNKNOWN_VALUE.
         */
        private int getGender(Map<String, Object> map) {
            Object value = null;
            if (map != null) {
                value = map.get(KEY_GENDER);
            }
            if (value != null) {
                switch (value.toString()) {
                    case "1":
                        return GENDER_FEMALE;
                    case "2":
                        return GENDER_MALE;
                    default:
                        break;
                }
            }
            return UNKNOWN_VALUE;
        }
        /**
         * A throw while fetching the local extras is printed and treated like a missing map, so
         * every field falls back to UNKNOWN_VALUE.
         */
        private BigoParameter(MaxAdapterParameters parameters) {
            Map<String,Object> map = null;
            if (parameters != null) {
                try {
                    map = parameters.getLocalExtraParameters();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            age = getAge(map);
            gender = getGender(map);
            activatedTime = getActivatedTime(map);
        }
    }

    /**
     * Reports success without starting the Bigo SDK; the SDK is initialized lazily before the
     * first load. It fails with "empty context" only when neither an activity nor an earlier
     * cached context is available, and then skips privacy setup.
     */
    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, final MaxAdapter.OnCompletionListener cbk) {
        // The first application context seen is kept for the adapter's lifetime; later activities
        // don't replace it.
        if (applicationContext == null && activity != null) {
            applicationContext = activity.getApplicationContext();
        }
        if (applicationContext != null) {
            updatePrivacyAndEnsureExt(applicationContext, parameters);
            if (cbk != null) {
                cbk.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
            }
        } else if (cbk != null) {
            cbk.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,"empty context");
        }
    }

    /**
     * Loads a banner-style ad sized from the MAX format; the request is built only after
     * makeSureInitWithSlotRequest calls back, which may be on the main thread up to a second
     * later.
     */
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener) {
        final String bidResponse = parameters.getBidResponse();
        final String slotId = parameters.getThirdPartyAdPlacementId();
        final String logStr = "Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + adFormat.getLabel() + " ad for slot id " + "\"" + slotId + "\"" + "...";
        log(logStr);

        makeSureInitWithSlotRequest(slotId, activity, parameters, new ValueCallback<BigoParameter>() {
            @Override
            public void onReceiveValue(BigoParameter parameter) {
                AppLovinSdkUtils.Size size = adFormat.getSize();

                BannerAdRequest.Builder builder = new BannerAdRequest.Builder();
                //Optional: set current age of user
                if (parameter != null && parameter.age != BigoParameter.UNKNOWN_VALUE) builder.withAge(parameter.age);
                //Optional: set gender of user，GENDER_FEMALE-female；GENDER_MALE-male。
                if (parameter != null && parameter.gender != BigoParameter.UNKNOWN_VALUE) builder.withGender(parameter.gender);
                //Optional: set activation time of user.
                if (parameter != null && parameter.activatedTime != BigoParameter.UNKNOWN_VALUE) builder.withActivatedTime(parameter.activatedTime);
                //Required: set the slot id of banner ad
                builder.withSlotId(slotId);
                //Optional：set the size of banner ad
                builder.withAdSizes(fromBigoAdSize(size.getWidth(), size.getHeight()));

                BannerAdLoader.Builder loader = new BannerAdLoader.Builder();
                // The listener receives the format so its logs name the actual format, and it
                // stores the loaded ad in bannerAd.
                loader.withAdLoadListener(new AdViewListener(slotId, adFormat, listener));
                if (!TextUtils.isEmpty(extString)) {
                    loader.withExt(extString);
                }
                BannerAdLoader bal = loader.build();

                // The builder is finished only here, after slot id, targeting and size are all
                // set.
                bal.loadAd(builder.build());
            }
        });
    }

    /**
     * Same deferred flow as the banner load; the loaded ad ends up in interstitialAd through
     * InterstitialAdListener and is shown later by showInterstitialAd.
     */
    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        final String slotId = parameters.getThirdPartyAdPlacementId();
        final String bidResponse = parameters.getBidResponse();
        final String logStr = "Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "interstitial ad with slot id " + slotId;
        log(logStr);

        makeSureInitWithSlotRequest(slotId, activity, parameters, new ValueCallback<BigoParameter>() {
            @Override
            public void onReceiveValue(BigoParameter parameter) {
                //Create ad request
                c<InterstitialAdRequest.Builder, InterstitialAdRequest> builder = new InterstitialAdRequest.Builder();
                //Required: set the slot id of interstitial ad
                builder.withSlotId(slotId);
                //Optional: set current age of user
                if (parameter != null && parameter.age != BigoParameter.UNKNOWN_VALUE) builder.withAge(parameter.age);
                //Optional: set gender of user，GENDER_FEMALE-female；GENDER_MALE-male。
                if (parameter != null && parameter.gender != BigoParameter.UNKNOWN_VALUE) builder.withGender(parameter.gender);
                //Optional: set activation time of user.
                if (parameter != null && parameter.activatedTime != BigoParameter.UNKNOWN_VALUE) builder.withActivatedTime(parameter.activatedTime);
                //Request an ad.
                InterstitialAdLoader.Builder loader = new InterstitialAdLoader.Builder();
                // Load and display failures for this ad are both reported through this listener
                // instance.
                loader.withAdLoadListener(new InterstitialAdListener(slotId, listener));
                if (!TextUtils.isEmpty(extString)) {
                    loader.withExt(extString);
                }
                InterstitialAdLoader ial = loader.build();
                ial.loadAd(builder.build());
            }
        });
    }

    /**
     * Native load; the listener gets the application context and the activity so it can build Bigo
     * media and options views once the ad arrives.
     */
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener) {
        final String slotId = parameters.getThirdPartyAdPlacementId();
        log("Loading native ad with slot id " + "\"" + slotId + "\"" + "...");

        makeSureInitWithSlotRequest(slotId, activity, parameters, new ValueCallback<BigoParameter>() {
            @Override
            public void onReceiveValue(BigoParameter parameter) {
                // Create ad request
                c<NativeAdRequest.Builder, NativeAdRequest> builder = new NativeAdRequest.Builder();
                //Optional: set current age of user
                if (parameter != null && parameter.age != BigoParameter.UNKNOWN_VALUE) builder.withAge(parameter.age);
                //Optional: set gender of user，GENDER_FEMALE-female；GENDER_MALE-male。
                if (parameter != null && parameter.gender != BigoParameter.UNKNOWN_VALUE) builder.withGender(parameter.gender);
                //Optional: set activation time of user.
                if (parameter != null && parameter.activatedTime != BigoParameter.UNKNOWN_VALUE) builder.withActivatedTime(parameter.activatedTime);
                //Required: set the slot id of native ad
                builder.withSlotId(slotId);

                //Request an ad.
                NativeAdListener nl = new NativeAdListener(parameters, activity != null ? activity.getApplicationContext() : null, activity, listener);
                // The listener also acts as the interaction listener, so it carries the MAX
                // callbacks for the ad's whole life.
                NativeAdLoader.Builder loader = new NativeAdLoader.Builder();
                loader.withAdLoadListener(nl);
                if (!TextUtils.isEmpty(extString)) {
                    loader.withExt(extString);
                }
                NativeAdLoader nal = loader.build();
                nal.loadAd(builder.build());
            }
        });
    }

    /**
     * Rewarded load; a fresh RewardedAdListener per load means the reward flag starts false for
     * each ad.
     */
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        final String slotId = parameters.getThirdPartyAdPlacementId();
        final String bidResponse = parameters.getBidResponse();
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "rewarded ad with slot id " + slotId);

        makeSureInitWithSlotRequest(slotId, activity, parameters, new ValueCallback<BigoParameter>() {
            @Override
            public void onReceiveValue(BigoParameter parameter) {
                //create ad request
                c<RewardVideoAdRequest.Builder, RewardVideoAdRequest> builder = new RewardVideoAdRequest.Builder();
                //Optional: set current age of user
                if (parameter != null && parameter.age != BigoParameter.UNKNOWN_VALUE) builder.withAge(parameter.age);
                //Optional: set gender of user，GENDER_FEMALE-female；GENDER_MALE-male。
                if (parameter != null && parameter.gender != BigoParameter.UNKNOWN_VALUE) builder.withGender(parameter.gender);
                //Optional: set activation time of user.
                if (parameter != null && parameter.activatedTime != BigoParameter.UNKNOWN_VALUE) builder.withActivatedTime(parameter.activatedTime);
                //Required: set the slot id of reward video ad
                builder.withSlotId(slotId);

                //request an ad.
                RewardVideoAdLoader.Builder loader = new RewardVideoAdLoader.Builder();
                // The listener stores the ad in rewardedAd, which showRewardedAd reads.
                loader.withAdLoadListener(new RewardedAdListener(slotId, listener));
                if (!TextUtils.isEmpty(extString)) {
                    loader.withExt(extString);
                }
                RewardVideoAdLoader ral = loader.build();
                ral.loadAd(builder.build());
            }
        });
    }

    @Override
    public void collectSignal(final MaxAdapterSignalCollectionParameters parameters, @Nullable Activity activity, final MaxSignalCollectionListener callback) {
    }

    /**
     * Destroys every ad the adapter still holds and clears the fields; after this, show calls fail
     * with the empty-ad error and expiry checks on native ads return false.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            log("Destroy interstitial ad.");
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
            log("Destroy reward video ad.");
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            log("Destroy banner ad.");
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            log("Destroy native ad.");
        }
    }

    @Override
    public abstract String getAdapterVersion();

    @Override
    public abstract String getSdkVersion();

    /**
     * Shows the last loaded interstitial; a missing ad fails display with Bigo code 1005
     * (INTERNAL_ERROR) and an expired one with 2000 (AD_EXPIRED), both before anything is shown.
     */
    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        final InterstitialAd ad = this.interstitialAd;
        if (ad == null) {
            if (listener != null) {
                MaxAdapterError maxError = toMaxError(1005, "empty interstitial display ad.");
                listener.onInterstitialAdDisplayFailed(maxError);
            }
            return;
        }
        if (ad.isExpired()) {
            if (listener != null) {
                MaxAdapterError maxError = toMaxError(2000, "expired interstitial display ad.");
                listener.onInterstitialAdDisplayFailed(maxError);
            }
            return;
        }
        log("Showing interstitial ad with slot id " + parameters.getThirdPartyAdPlacementId());
        // If show(Activity) is absent from the Bigo SDK present at runtime, the NoSuchMethodError
        // is caught and the no-argument show is used.
        try {
            ad.show(activity);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            ad.show();
        }
    }

    /**
     * Same checks and fallback as the interstitial show, with the rewarded listener receiving the
     * failures.
     */
    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        final RewardVideoAd ad = this.rewardedAd;
        if (ad == null) {
            if (listener != null) {
                MaxAdapterError error = toMaxError(1005, "empty reward video display ad.");
                listener.onRewardedAdDisplayFailed(error);
            }
            return;
        }
        if (ad.isExpired()) {
            if (listener != null) {
                MaxAdapterError error = toMaxError(2000, "expired reward video display ad.");
                listener.onRewardedAdDisplayFailed(error);
            }
            return;
        }
        log("Showing rewarded ad for slot id " + parameters.getThirdPartyAdPlacementId());
        //Set the Max reward from the parameters.
        configureReward(parameters);
        try {
            ad.show(activity);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            ad.show();
        }
    }

    /**
     * Load and interaction listener for banner-style ads; one instance per load, tied to that
     * load's slot id, format and MAX listener.
     */
    private class AdViewListener implements AdLoadListener<BannerAd> {
        private final String slotId;
        private final MaxAdFormat adFormat;
        private final MaxAdViewAdapterListener listener;

        AdViewListener(final String slotId, final MaxAdFormat adFormat, final MaxAdViewAdapterListener listener) {
            this.slotId = slotId;
            this.adFormat = adFormat;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError adError) {
            // Converts the Bigo error and reports it to MAX as a load failure.
            final MaxAdapterError maxError = toMaxError(adError.getCode(), adError.getMessage());
            log(adFormat.getLabel() + " ad (" + slotId + ") failed to load with " + "error: " + stringError(maxError));
            listener.onAdViewAdLoadFailed(maxError);
        }

        @Override
        public void onAdLoaded(@NonNull BannerAd ad) {
            log(adFormat.getLabel() + " ad (" + slotId + ") loaded.");
            //Mandatory：set the ad interaction listener.
            ad.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError adError) {
                    // Errors raised after the ad has loaded are also reported as load failures,
                    // since MAX's ad view listener is simply routed through onError.
                    onError(adError);
                }

                @Override
                public void onAdImpression() {
                    log(adFormat.getLabel() + " ad shown: " + slotId);
                    listener.onAdViewAdDisplayed();
                }

                @Override
                public void onAdClicked() {
                    log(adFormat.getLabel() + " ad clicked: " + slotId);
                    listener.onAdViewAdClicked();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            // Swaps in the new ad before destroying the old one, so a refresh that loads a
            // different banner releases the previous ad; a repeat callback with the same ad is not
            // destroyed.
            Bundle adInfo = new Bundle(1);
            adInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());
            Ad beforeAd = bannerAd;
            bannerAd = ad;
            if (beforeAd != null && beforeAd != ad) {
                beforeAd.destroy();
            }
            // MAX receives Bigo's own banner view for display.
            listener.onAdViewAdLoaded(ad.adView(), adInfo);
        }
    }

    /**
     * Interstitial load listener; the loaded ad replaces interstitialAd, and the previous ad is
     * not destroyed here.
     */
    private final class InterstitialAdListener implements AdLoadListener<InterstitialAd> {
        private final String slotId;
        private final MaxInterstitialAdapterListener listener;

        InterstitialAdListener(final String slotId, final MaxInterstitialAdapterListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError adError) {
            // Load failures only; errors after loading are reported as display failures by the
            // interaction listener below.
            final MaxAdapterError maxError = toMaxError(adError.getCode(), adError.getMessage());
            log("Interstitial ad (" + slotId + ") failed to load with " + "error: " + stringError(maxError));
            listener.onInterstitialAdLoadFailed(maxError);
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            ad.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError adError) {
                    // As for rewarded ads, errors after loading are display failures.
                    final MaxAdapterError maxError = toMaxError(adError.getCode(), adError.getMessage());
                    log("Interstitial ad failed to display: " + slotId + ", error: " + stringError(maxError));
                    listener.onInterstitialAdDisplayFailed(maxError);
                }

                @Override
                public void onAdImpression() {
                    log("Bigo ads interstitial ad impression.");
                    // MAX's displayed callback follows Bigo's impression event, not the open
                    // event.
                    listener.onInterstitialAdDisplayed();
                }

                @Override
                public void onAdClicked() {
                    log("Bigo ads interstitial ad clicked.");
                    listener.onInterstitialAdClicked();
                }

                @Override
                public void onAdOpened() {
                    log("Bigo ads interstitial ad opened.");
                }

                @Override
                public void onAdClosed() {
                    log("Bigo ads interstitial ad closed.");
                    // Closing is the only event that tells MAX the interstitial was hidden.
                    listener.onInterstitialAdHidden();
                }
            });
            Bundle adInfo = new Bundle(1);
            adInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());
            // Stored before notifying MAX so a show requested from inside onInterstitialAdLoaded
            // finds the ad.
            interstitialAd = ad;
            log("Interstitial ad loaded: " + slotId);
            listener.onInterstitialAdLoaded(adInfo);
        }
    }

    /**
     * Rewarded load listener that also tracks, per load, whether Bigo reported the reward.
     */
    private class RewardedAdListener implements AdLoadListener<RewardVideoAd> {
        private final String slotId;
        private final MaxRewardedAdapterListener listener;

        /**
         * Set by onAdRewarded and read on close; it is never reset, which is sound because each
         * load creates a new listener.
         */
        private boolean hasGrantedReward;

        RewardedAdListener(final String slotId, final MaxRewardedAdapterListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError adError) {
            final MaxAdapterError maxError = toMaxError(adError.getCode(), adError.getMessage());
            log("Rewarded ad (" + slotId + ") failed to load with error: " + stringError(maxError));
            listener.onRewardedAdLoadFailed(maxError);
        }

        @Override
        public void onAdLoaded(@NonNull RewardVideoAd ad) {
            ad.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError adError) {
                    final MaxAdapterError maxError = toMaxError(adError.getCode(), adError.getMessage());
                    log("Rewarded ad failed to display: " + slotId + ", error: " + stringError(maxError));
                    listener.onRewardedAdDisplayFailed(maxError);
                }

                @Override
                public void onAdImpression() {
                    log("Rewarded ad displayed: " + slotId);
                    // One impression fires both the displayed and the video-started MAX callbacks.
                    listener.onRewardedAdDisplayed();
                    listener.onRewardedAdVideoStarted();
                }

                @Override
                public void onAdClicked() {
                    log("Rewarded ad clicked: " + slotId);
                    listener.onRewardedAdClicked();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    log("Rewarded ad hidden: " + slotId);
                    // The reward is granted when the ad is closed, not when it is earned: only if
                    // Bigo reported it or MAX is set to always reward, and always before the
                    // hidden callback.
                    if (hasGrantedReward || shouldAlwaysRewardUser()) {
                        MaxReward reward = getReward();
                        log("Rewarded user with reward: " + reward);
                        listener.onUserRewarded(reward);
                    }
                    listener.onRewardedAdHidden();
                }

                @Override
                public void onAdRewarded() {
                    log("Rewarded ad video completed: " + slotId);
                    // Reports video completion at once but only records the reward, leaving the
                    // grant to onAdClosed.
                    listener.onRewardedAdVideoCompleted();
                    log("Rewarded user with reward.");
                    hasGrantedReward = true;
                }
            });
            Bundle adInfo = new Bundle(1);
            adInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());
            // Stored before notifying MAX, as for interstitials, so an immediate show finds it.
            rewardedAd = ad;
            log("Rewarded ad loaded: " + slotId);
            listener.onRewardedAdLoaded(adInfo);
        }
    }

    /**
     * Serves as both the native load listener and the ad's interaction listener; it keeps the
     * activity weakly so a pending load doesn't hold a finished activity in memory.
     */
    private class NativeAdListener implements AdLoadListener<NativeAd>, AdInteractionListener {

        final WeakReference<Activity> activityRef;
        /**
         * Shadows the adapter's own applicationContext field; this is the loading activity's
         * application context, or null when no activity was given.
         */
        final Context applicationContext;
        final MaxNativeAdAdapterListener listener;
        final String slotId;
        final Bundle serverParameters;

        NativeAdListener(MaxAdapterResponseParameters parameters, Context applicationContext, Activity activity, MaxNativeAdAdapterListener listener) {
            this.slotId = parameters.getThirdPartyAdPlacementId();
            this.serverParameters = parameters.getServerParameters();
            this.applicationContext = applicationContext;
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            log("Native ad clicked: " + slotId);
            listener.onNativeAdClicked();
        }

        @Override
        public void onAdError(@NonNull AdError adError) {
            // Errors after loading go through onError and therefore reach MAX as load failures.
            onError(adError);
        }

        @Override
        public void onAdImpression() {
            log("Native ad displayed: " + slotId);
            // No ad is passed with the displayed event.
            listener.onNativeAdDisplayed(null);
        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onError(@NonNull AdError adError) {
            final MaxAdapterError maxError = toMaxError(adError.getCode(), adError.getMessage());
            log("Native ad (" + slotId + ") failed to load with error: " + stringError(maxError));
            listener.onNativeAdLoadFailed(maxError);
        }

        @Override
        public void onAdLoaded(@NonNull final NativeAd ad) {
            // Prefers the still-live activity for creating views and falls back to the application
            // context; if both are missing, the ad is built without media or options views.
            Context context = activityRef.get();
            if (context == null) context = applicationContext;
            ad.setAdInteractionListener(this);
            log("Native ad loaded: " + slotId + ". Preparing assets...");
            Bundle adInfo = new Bundle(1);
            adInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());
            // Stored in the adapter field that MaxBigoNativeAd reads for expiry and view
            // registration; any earlier native ad is replaced without being destroyed here.
            nativeAd = ad;

            final Context finalContext = context;
            // The views are built on the UI thread, as Android views must be, so the MAX load
            // callback fires from there and may come after this method returns.
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaView mediaView = null;
                    AdOptionsView optionsView = null;
                    if (finalContext != null) {
                        mediaView = new MediaView(finalContext);
                        optionsView = new AdOptionsView(finalContext);
                    }
                    log("Creating native ad with assets");
                    // Only text assets are copied; no icon is set, so prepareViewForInteraction
                    // never registers the icon view as clickable for these ads.
                    MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                            .setAdFormat(MaxAdFormat.NATIVE)
                            .setTitle(ad.getTitle())
                            .setBody(ad.getDescription())
                            .setCallToAction(ad.getCallToAction())
                            .setAdvertiser(ad.getAdvertiser());
                    if (mediaView != null) builder.setMediaView(mediaView);
                    if (optionsView != null) builder.setOptionsView(optionsView);

                    // Wrapped in MaxBigoNativeAd so MAX's view registration and expiry checks are
                    // routed to the Bigo ad held by the adapter.
                    MaxNativeAd maxNativeAd = new MaxBigoNativeAd(builder);
                    log("Native ad fully loaded: " + slotId);
                    listener.onNativeAdLoaded(maxNativeAd, adInfo);
                }
            });
        }
    }
}
