/*
 * Holds a purchase the IAP backend verified: product ID, payment ID and access token, each set
 * once in the constructor.
 */
package com.pridalio.android.iap;

/**
 * A purchase verified by the IAP backend.
 */
public class IapPurchase {
    private final String productId;
    private final String paymentId;
    private final String accessToken;

    public IapPurchase(String productId, String paymentId, String accessToken) {
        this.productId = productId;
        this.paymentId = paymentId;
        this.accessToken = accessToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Leaves the access token out, so logging a purchase, as StaticActivity does through
     * IapPurchaseResult, does not print it.
     */
    @Override
    public String toString() {
        return "IapPurchase(" + productId + ", " + paymentId + ")";
    }
}
