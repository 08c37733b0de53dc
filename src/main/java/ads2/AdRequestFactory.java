package ads2;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import config.AdConfig;

/**
 * Фабрика создания <code>AdRequest</code>
 */
public class AdRequestFactory {
    /**
     * Every request built here takes its request agent and network extras from this config.
     */
    private AdConfig adConfig;

    public AdRequestFactory(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Возвращает запрос без строки параметров рекламы
     *
     * @return {@link com.google.android.gms.ads.AdRequest}
     */
    @NonNull
    public AdRequest createRequest() {
        return createBuilder().build();
    }

    /**
     * Возвращает запрос; непустая <code>adString</code> передаётся в запрос как строка параметров рекламы
     *
     * @param adString строка параметров рекламы
     * @return {@link com.google.android.gms.ads.AdRequest}
     */
    @NonNull
    public AdRequest createRequestWithAdString(@NonNull String adString) {
        // An empty string falls back to the plain request, so an empty ad string is never set.
        if (adString.isEmpty()) {
            return createRequest();
        }
        return createBuilder().setAdString(adString).build();
    }

    /**
     * Callers may add more settings to this builder before build. The agent and AdMob extras are
     * always set.
     */
    @NonNull
    public AdRequest.Builder createBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(adConfig.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, adConfig.getNetworkExtras());
    }
}
