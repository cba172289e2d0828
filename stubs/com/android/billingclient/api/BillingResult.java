// Stand-in for Google Play Billing 4.x (com.android.billingclient.api.BillingResult): a response
// code and its debug message.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            // The debug message is always empty here, while Play Billing's builder also offers
            // setDebugMessage.
            return new BillingResult(responseCode, "");
        }
    }
}
