/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * See MobillClient.
 */
package com.pridalio.android.iap.mobill;

import java.util.Map;

public final class ReservationParams {
    String productId;
    float price;
    String priceCurrencyCode;
    String userId;
    String countryCode;
    String developerPayload;
    Map<String, String> extras;

    private ReservationParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ReservationParams params = new ReservationParams();

        public Builder setProductId(String productId) {
            params.productId = productId;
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

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            params.extras = extras;
            return this;
        }

        public ReservationParams build() {
            return params;
        }
    }
}
