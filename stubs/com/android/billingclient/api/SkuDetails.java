// Stand-in for Google Play Billing 4.x (com.android.billingclient.api.SkuDetails): one catalogue
// entry, its sku and type.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + type + ": " + sku + ")";
    }
}
