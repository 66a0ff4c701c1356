/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public final class UnreservedVerificationParams {
    String productId;
    String purchaseData;
    float price;
    String priceCurrencyCode;
    String userId;
    String countryCode;

    private UnreservedVerificationParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final UnreservedVerificationParams params = new UnreservedVerificationParams();

        public Builder setProductId(String productId) {
            params.productId = productId;
            return this;
        }

        public Builder setPurchaseData(String purchaseData) {
            params.purchaseData = purchaseData;
            return this;
        }

        public Builder setPrice(float price) {
            params.price = price;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            params.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setUserId(String userId) {
            params.userId = userId;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            params.countryCode = countryCode;
            return this;
        }

        public UnreservedVerificationParams build() {
            return params;
        }
    }
}
