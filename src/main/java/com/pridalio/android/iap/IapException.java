package com.pridalio.android.iap;

/**
 * An IAP failure carrying its {@link IapResult}. The result's cause, if any, is the exception's
 * cause.
 */
public class IapException extends Exception {
    private static final long serialVersionUID = 3385612403717934216L;

    private final IapResult result;

    public IapException(int code, String message) {
        this(new IapResult(code, message));
    }

    public IapException(IapResult result) {
        super(result.getMessage(), result.getCause());
        this.result = result;
    }

    public IapResult getResult() {
        return result;
    }
}
