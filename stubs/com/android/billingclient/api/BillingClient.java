// Stand-in for Google Play Billing 4.x (com.android.billingclient.api.BillingClient): no Play
// Store here, so it answers unpaid. Setup succeeds, the catalogue lists every sku asked for, no
// purchase is owned, and the purchase sheet ends as cancelled. Only a test's own call to
// setOwnedSkus records owned purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static final int ITEM_NOT_OWNED = 8;

    /** Owned purchases of this device's account, by sku type. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();

    /** For tests only: the skus of this type that the account owns (none clears them). */
    public static void setOwnedSkus(String skuType, String... skus) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : skus)
            purchases.add(new Purchase(sku));
        synchronized (owned) {
            owned.put(skuType, purchases);
        }
    }

    private static Purchase findOwned(String sku, String token) {
        synchronized (owned) {
            for (List<Purchase> purchases : owned.values())
                for (Purchase purchase : purchases)
                    if (purchase.getSkus().contains(sku) || purchase.getPurchaseToken().equals(token))
                        return purchase;
        }
        return null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Only returns the builder, so build here works without it, while Play Billing's build
         * throws if pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // A null purchases listener is accepted here, while Play Billing's build throws
            // IllegalArgumentException without one.
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // The callback runs at once on the calling thread here, while Play Billing reports setup
        // later, on the main thread.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (owned) {
            List<Purchase> list = owned.get(skuType);
            purchases = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        // Answered before this method returns, while Play Billing answers later.
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            details.add(new SkuDetails(sku, params.type));
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /** No payment can be taken here: an owned sku answers ITEM_ALREADY_OWNED, any other is cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = findOwned(params.skuDetails.getSku(), null) != null
                ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned")
                : new BillingResult(BillingResponseCode.USER_CANCELED, "No payment on this device");
        if (listener != null)
            listener.onPurchasesUpdated(result, null);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findOwned(null, params.purchaseToken);
        if (purchase != null)
            purchase.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(purchase != null
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(ITEM_NOT_OWNED, "Item is not owned"));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed = false;
        synchronized (owned) {
            for (List<Purchase> purchases : owned.values())
                for (Purchase purchase : new ArrayList<>(purchases))
                    if (purchase.getPurchaseToken().equals(params.purchaseToken))
                        removed |= purchases.remove(purchase);
        }
        responseListener.onConsumeResponse(removed
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(ITEM_NOT_OWNED, "Item is not owned"), params.purchaseToken);
    }
}
