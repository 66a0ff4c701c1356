/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public class MobillResult {
    private final int code;
    private final String message;

    public MobillResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
