/*
 * Stand-in for the Samsung IAP SDK, which is not served by any registry here and needs the Galaxy
 * Store app on a device. See IapHelper.
 */
package com.samsung.android.sdk.iap.lib.vo;

/**
 * The outcome of a request: code 0 is success.
 */
public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
