package com.pridalio.android.iap;

/**
 * The result of an IAP operation: a code, a message and an optional cause.
 * <p>
 * 0 is success. The tasks use 5 for a missing purchase or user ID and 6 for a purchase made with
 * another app key or user ID. A Mobill failure keeps the server's code.
 */
public class IapResult {
    public static final int SUCCESS = 0;
    public static final int ERROR_FEATURE_NOT_SUPPORTED = 7;
    public static final int ERROR_USER_ID_NOT_REGISTERED = 8;
    public static final int ERROR_PRODUCT_NOT_REGISTERED = 9;
    public static final int ERROR_PRODUCT_NOT_ACTIVATED = 10;
    public static final int ERROR_PRODUCT_TYPE_NOT_SUPPORTED = 11;
    public static final int ERROR_NULL_PAYMENT_SEQUENCE = 12;
    public static final int ERROR_NULL_ACCESS_TOKEN = 13;
    public static final int ERROR_JSON_PARSING = 14;
    public static final int ERROR_NO_SUCH_ALGORITHM = 15;
    public static final int ERROR_STORE = 16;

    private final int code;
    private final String message;
    private final Throwable cause;

    public IapResult(int code, String message) {
        this(code, message, null);
    }

    public IapResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static IapResult newSuccess() {
        return newSuccess("Success.");
    }

    public static IapResult newSuccess(String message) {
        return new IapResult(SUCCESS, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    @Override
    public String toString() {
        return "IapResult(" + code + "): " + message;
    }
}
