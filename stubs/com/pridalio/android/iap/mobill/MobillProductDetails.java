/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * A product of the app's registry, read from mobill-products.json. See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public class MobillProductDetails {
    private final String productSequence;
    private final String productId;
    private final String productType;
    private final boolean activated;

    MobillProductDetails(String productSequence, String productId, String productType,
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
}
