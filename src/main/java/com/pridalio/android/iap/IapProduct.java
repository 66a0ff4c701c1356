/*
 * Holds one product registered with the IAP backend: its sequence, store product ID, type and
 * activation flag, all fixed at construction. IapProductFactory builds it from backend answers,
 * and IapProductDetails extends it with the store's title and prices.
 */
package com.pridalio.android.iap;

/**
 * A product registered for the app in the IAP backend.
 */
public class IapProduct {
    private final String productSequence;
    private final String productId;
    private final String productType;
    private final boolean activated;

    public IapProduct(String productSequence, String productId, String productType,
        boolean activated) {
        this.productSequence = productSequence;
        this.productId = productId;
        this.productType = productType;
        this.activated = activated;
    }

    public String getProductSequence() {
        return productSequence;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * Prints all four fields, e.g. "IapProduct(1000001, gold_100, CONSUMABLE, activated: true)".
     */
    @Override
    public String toString() {
        return "IapProduct(" + productSequence + ", " + productId + ", " + productType
            + ", activated: " + activated + ")";
    }
}
