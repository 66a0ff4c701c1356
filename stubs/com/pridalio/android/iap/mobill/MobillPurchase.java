/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * A purchase the backend has verified. See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public class MobillPurchase {
    final String appKey;
    final String userId;
    private final String productId;
    private final String paymentId;
    private final String accessToken;
    String status = "VERIFIED";

    MobillPurchase(String appKey, String userId, String productId, String paymentId,
        String accessToken) {
        this.appKey = appKey;
        this.userId = userId;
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
}
