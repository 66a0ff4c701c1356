package com.pridalio.android.iap.galaxy.client;

import com.pridalio.android.util.Validate;

/**
 * Represents a purchase request.
 * <p>
 * Holds the arguments passed to the Galaxy Store API's <code>startPayment()</code>.
 */
public class PaymentRequest {
    /**
     * Both fields are non-empty on any built instance, since the constructor is private and
     * build() checks them.
     */
    private final String productId;
    /**
     * Passed unchanged as the second argument of startPayment.
     */
    private final String developerPayload;

    /**
     * Private constructor so it can't be used directly.
     *
     * @param productId                         The product ID to be purchased
     * @param developerPayload                  The developer payload containing additional information about the purchase
     */
    private PaymentRequest(final String productId,
                       final String developerPayload) {
        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    /**
     * Returns the product ID to be purchased.
     *
     * @return The product ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Returns the developer payload.
     *
     * @return The developer payload
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * A builder used to create the {@link PaymentRequest}.
     */
    public static class Builder {
        private String productId;
        private String developerPayload;

        /**
         * Sets the product ID to be purchased.
         *
         * @param productId The product ID
         * @return The builder
         */
        public Builder setProductId(final String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Sets the developer payload containing additional information.
         *
         * @param developerPayload The developer payload
         * @return The builder
         */
        public Builder setDeveloperPayload(final String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Creates a {@link PaymentRequest} using the given data.
         *
         * @return A purchase request
         */
        public PaymentRequest build() {
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            // A payload is mandatory: an empty string is rejected as well as null.
            Validate.notNullOrEmpty(developerPayload, "DeveloperPayload cannot be null or empty.");
            return new PaymentRequest(productId, developerPayload);
        }
    }
}
