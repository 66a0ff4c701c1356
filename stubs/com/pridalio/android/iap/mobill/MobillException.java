/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public class MobillException extends Exception {
    private static final long serialVersionUID = 1L;

    private final MobillResult result;

    public MobillException(int code, String message) {
        super(code + ":" + message);
        this.result = new MobillResult(code, message);
    }

    public MobillResult getResult() {
        return result;
    }
}
