/*
 * Holds shared failure results, each carrying its code from IapResult; IapExceptions wraps
 * USER_ID_NOT_REGISTERED in a ready-made exception.
 */
package com.pridalio.android.iap;

/**
 * Results shared by the stores.
 */
public final class IapResults {
    public static final IapResult FEATURE_NOT_SUPPORTED = new IapResult(
        IapResult.ERROR_FEATURE_NOT_SUPPORTED, "This feature is not supported by the store.");

    public static final IapResult USER_ID_NOT_REGISTERED = new IapResult(
        IapResult.ERROR_USER_ID_NOT_REGISTERED, "User ID is not registered.");

    private IapResults() {}
}
