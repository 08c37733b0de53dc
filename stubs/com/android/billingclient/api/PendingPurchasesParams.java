// Stand-in for Google Play Billing's PendingPurchasesParams (com.android.billingclient:billing);
// this store has no pending purchases, so it carries nothing.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
