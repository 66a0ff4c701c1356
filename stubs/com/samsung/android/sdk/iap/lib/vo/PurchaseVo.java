/*
 * Stand-in for the Samsung IAP SDK, which is not served by any registry here and needs the Galaxy
 * Store app on a device. See IapHelper.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/**
 * The purchase a payment made.
 */
public class PurchaseVo extends OwnedProductVo {
    public PurchaseVo(JSONObject json) {
        super(json);
    }

    public String getOrderId() {
        return text("orderId");
    }

    public String getItemDownloadUrl() {
        return text("itemDownloadUrl");
    }

    public String getVerifyUrl() {
        return text("verifyUrl");
    }

    public String getUdpSignature() {
        return text("udpSignature");
    }

    public String getReserved1() {
        return text("reserved1");
    }

    public String getReserved2() {
        return text("reserved2");
    }
}
