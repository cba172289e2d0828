// Stand-in for Google Play Billing 4.x (com.android.billingclient.api.AcknowledgePurchaseParams): the token of the
// purchase it names.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // No check here, while Play Billing's build throws when no purchase token is set.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
