// Stand-in for Google Play Billing 4.x (com.android.billingclient.api.Purchase): an owned sku
// with its token and acknowledged flag. Only BillingClient.setOwnedSkus (tests) makes one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.UUID;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken = UUID.randomUUID().toString();
    volatile boolean acknowledged;

    Purchase(String sku) {
        skus.add(sku);
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    /**
     * Always PURCHASED here; Play Billing purchases can be PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase" + skus + " acknowledged=" + acknowledged;
    }
}
