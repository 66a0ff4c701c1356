/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public final class ChangeStatusParams {
    String accessToken;
    String purchaseStatus;

    private ChangeStatusParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ChangeStatusParams params = new ChangeStatusParams();

        public Builder setAccessToken(String accessToken) {
            params.accessToken = accessToken;
            return this;
        }

        public Builder setPurchaseStatus(String purchaseStatus) {
            params.purchaseStatus = purchaseStatus;
            return this;
        }

        public ChangeStatusParams build() {
            return params;
        }
    }
}
