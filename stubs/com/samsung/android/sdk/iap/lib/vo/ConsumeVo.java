/*
 * Stand-in for the Samsung IAP SDK, which is not served by any registry here and needs the Galaxy
 * Store app on a device. See IapHelper.
 */
package com.samsung.android.sdk.iap.lib.vo;

/**
 * The outcome of consuming one purchase: status 0 is consumed.
 */
public class ConsumeVo {
    private final int statusCode;
    private final String statusString;

    public ConsumeVo(int statusCode, String statusString) {
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusString() {
        return statusString;
    }
}
