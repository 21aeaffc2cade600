/*
 * Stand-in for Google Play Billing: what a purchase flow buys.
 */
package com.android.billingclient.api;

/**
 * Ignores the type argument, unlike Play Billing, which keeps it in the params.
 */
public class BillingFlowParams {

    final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
