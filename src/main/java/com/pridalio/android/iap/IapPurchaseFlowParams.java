/*
 * Carries what an app passes to launchPurchaseFlow: the product ID to buy, the app's own payload
 * string, and a map of extra string pairs. Values are set through a chained Builder and read back
 * through getters; nothing is checked when building.
 */
package com.pridalio.android.iap;

import java.util.Map;

/**
 * What an app hands to launchPurchaseFlow: the product to buy, its own payload and extras.
 */
public class IapPurchaseFlowParams {
    private final String productId;
    private final String developerPayload;
    private final Map<String, String> extras;

    private IapPurchaseFlowParams(Builder builder) {
        this.productId = builder.productId;
        this.developerPayload = builder.developerPayload;
        // Stores the builder's map itself, so later changes to that map, made by the caller, show
        // through getExtras.
        this.extras = builder.extras;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        // Unlike IapPurchase, prints every field, including the developer payload and the extras
        // map.
        return "IapPurchaseFlowParams(" + productId + ", " + developerPayload + ", " + extras + ")";
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String developerPayload;
        private Map<String, String> extras;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Unset fields stay null; in particular a missing product ID is not caught here.
         */
        public IapPurchaseFlowParams build() {
            return new IapPurchaseFlowParams(this);
        }
    }
}
