/*
 * Copies the sequence, ID, type and activation flag of the backend's product details into a new
 * IapProduct.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillProductDetails;

/**
 * Makes IapProduct objects from the IAP backend's answers.
 */
public final class IapProductFactory {
    private IapProductFactory() {}

    public static IapProduct newProduct(MobillProductDetails details) {
        return new IapProduct(details.getProductSequence(), details.getProductId(),
            details.getProductType(), details.isActivated());
    }
}
