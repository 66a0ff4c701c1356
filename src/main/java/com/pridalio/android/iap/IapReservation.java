/*
 * Records a payment reserved with the IAP backend before the store payment starts: product type
 * and ID, payment sequence, access token and user ID. A chained Builder sets the fields, and only
 * the payment sequence can be read back. In the test, that sequence goes into the reserved payload
 * handed to the store, which later lets the purchase be matched to its reservation and owner.
 */
package com.pridalio.android.iap;

/**
 * A payment reserved with the IAP backend before the store payment starts.
 */
public class IapReservation {
    private final String productType;
    private final String productId;
    private final String paymentSeq;
    private final String accessToken;
    private final String userId;

    private IapReservation(Builder builder) {
        this.productType = builder.productType;
        this.productId = builder.productId;
        this.paymentSeq = builder.paymentSeq;
        this.accessToken = builder.accessToken;
        this.userId = builder.userId;
    }

    /**
     * The only field with a getter; the test reads it to build the reserved payload passed to the
     * store.
     */
    public String getPaymentSeq() {
        return paymentSeq;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;
        private String productId;
        private String paymentSeq;
        private String accessToken;
        private String userId;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Named for the full term, while the field and getter use the short form paymentSeq; both
         * refer to the same value.
         */
        public Builder setPaymentSequence(String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Performs no checks: any field not set stays null.
         */
        public IapReservation build() {
            return new IapReservation(this);
        }
    }
}
