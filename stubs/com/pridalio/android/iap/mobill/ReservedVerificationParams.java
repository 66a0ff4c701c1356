/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public final class ReservedVerificationParams {
    String productId;
    String paymentSequence;
    String purchaseData;

    private ReservedVerificationParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ReservedVerificationParams params = new ReservedVerificationParams();

        public Builder setProductId(String productId) {
            params.productId = productId;
            return this;
        }

        public Builder setPaymentSequence(String paymentSequence) {
            params.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setPurchaseData(String purchaseData) {
            params.purchaseData = purchaseData;
            return this;
        }

        public ReservedVerificationParams build() {
            return params;
        }
    }
}
