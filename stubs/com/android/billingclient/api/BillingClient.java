// Stand-in for Google Play Billing 8's BillingClient (com.android.billingclient:billing): this
// device pays nothing. It connects, serves the product details of its price list, owns no
// purchase, and ends every purchase flow unpaid (BILLING_UNAVAILABLE, no purchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /**
     * Test-only seam, null in the app: a test that sets a list makes the store paid. Then a
     * purchase flow buys its product (added here, state PURCHASED), queryPurchasesAsync answers
     * this list, consumeAsync removes and acknowledgePurchase marks the purchase with its token.
     */
    public static List<Purchase> paidPurchases;

    /** The store's price list (product id, formatted price). */
    private static final String[][] PRICES = {
            {"buy_tips_20", "89 ₽"}, {"buy_tips_50", "179 ₽"}, {"buy_tips_100", "299 ₽"},
            {"hints_accelerator", "129 ₽"}, {"disable_ad", "229 ₽"}, {"bonus_levels_unlock", "179 ₽"},
            {"all_levels_unlock", "449 ₽"}, {"disable_ads_plus_hints_accelerator", "269 ₽"},
            {"disable_ads_plus_hints_accelerator_plus_100_tips", "379 ₽"}};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * build() checks nothing here, where the library throws IllegalArgumentException when no
         * listener is set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener l) {
        // Connects at once with no service to bind, so nothing here calls
        // onBillingServiceDisconnected; setup reports OK unless endConnection runs before the
        // posted callback.
        connected = true;
        main.post(() -> l.onBillingSetupFinished(result()));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> owned = paidPurchases == null ? new ArrayList<>() : new ArrayList<>(paidPurchases);
        main.post(() -> l.onQueryPurchasesResponse(result(), owned));
    }

    /**
     * Serves PRICES without asking a store, and when not connected it still fills the list beside
     * SERVICE_DISCONNECTED, where the library answers with no products.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            for (String[] price : PRICES) {
                if (price[0].equals(product.productId)) {
                    list.add(new ProductDetails(price[0], price[1]));
                }
            }
        }
        main.post(() -> l.onProductDetailsResponse(result(), new QueryProductDetailsResult(list)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        if (paidPurchases != null) {
            for (Iterator<Purchase> it = paidPurchases.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                }
            }
        }
        // Answers OK even when no purchase had the token, where the store reports an error.
        main.post(() -> l.onConsumeResponse(result(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        if (paidPurchases != null) {
            for (Purchase purchase : paidPurchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(result()));
    }

    /** The outcome also goes to the PurchasesUpdatedListener, on the main thread. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult r;
        List<Purchase> bought = null;
        if (!connected) {
            r = result();
        } else if (paidPurchases == null) {
            r = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        } else {
            Purchase purchase = new Purchase(params.productDetailsParamsList.get(0).productDetails.getProductId(),
                    UUID.randomUUID().toString());
            paidPurchases.add(purchase);
            bought = Collections.singletonList(purchase);
            r = result();
        }
        final List<Purchase> purchases = bought;
        main.post(() -> listener.onPurchasesUpdated(r, purchases));
        return r;
    }

    private BillingResult result() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }
}
