package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillPurchase;

/**
 * Makes IapPurchase objects from the IAP backend's answers.
 */
public final class IapPurchaseFactory {
    private IapPurchaseFactory() {}

    public static IapPurchase newPurchase(MobillPurchase purchase) {
        return new IapPurchase(purchase.getProductId(), purchase.getPaymentId(),
            purchase.getAccessToken());
    }
}
