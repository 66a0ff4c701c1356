/*
 * Stand-in for the Samsung IAP SDK, which is not served by any registry here and needs the Galaxy
 * Store app on a device. See IapHelper.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/**
 * A purchase the user owns and has not consumed.
 */
public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(JSONObject json) {
        super(json);
    }

    public String getPaymentId() {
        return text("paymentId");
    }

    public String getPurchaseId() {
        return text("purchaseId");
    }

    public String getPurchaseDate() {
        return text("purchaseDate");
    }

    public String getPassThroughParam() {
        return text("passThroughParam");
    }
}
