/*
 * Builds the IapException values the IAP tasks throw, each tied to one IapResult code. Three
 * failures with fixed text are shared constants; the others are made per call so their message can
 * name the product, the product type or the underlying exception. A Mobill failure keeps the
 * server's code and message instead of taking a local code.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillResult;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * Exceptions thrown by the IAP tasks, each with its own result code.
 */
public final class IapExceptions {
    /**
     * Shared instances: each throw reuses one object, and its stack trace is the one captured when
     * this class was initialized.
     */
    public static final IapException USER_ID_NOT_REGISTERED =
        new IapException(IapResults.USER_ID_NOT_REGISTERED);

    public static final IapException NULL_PAYMENT_SEQUENCE = new IapException(
        IapResult.ERROR_NULL_PAYMENT_SEQUENCE, "Payment sequence cannot be null or empty.");

    public static final IapException NULL_ACCESS_TOKEN = new IapException(
        IapResult.ERROR_NULL_ACCESS_TOKEN, "Access token cannot be null or empty.");

    private IapExceptions() {}

    /**
     * Keeps the server's code and message, with the MobillException as the cause.
     */
    public static IapException newException(MobillException e) {
        // Unlike the other factories, no local code is chosen; the MobillException becomes the
        // cause, so the server's result and the original exception both reach the caller.
        MobillResult result = e.getResult();
        return new IapException(new IapResult(result.getCode(), result.getMessage(), e));
    }

    /**
     * The product ID goes into the message, e.g. "Product is not registered: vip_monthly" under
     * ERROR_PRODUCT_NOT_REGISTERED.
     */
    public static IapException newProductNotRegistered(String productId) {
        return new IapException(IapResult.ERROR_PRODUCT_NOT_REGISTERED,
            "Product is not registered: " + productId);
    }

    public static IapException newProductNotActivated(String productId) {
        return new IapException(IapResult.ERROR_PRODUCT_NOT_ACTIVATED,
            "Product is not activated: " + productId);
    }

    public static IapException newProductTypeNotSupported(String productType) {
        return new IapException(IapResult.ERROR_PRODUCT_TYPE_NOT_SUPPORTED,
            "Product type is not supported: " + productType);
    }

    /**
     * Keeps the JSONException as the cause and adds its message after the "JSON parsing error: "
     * prefix.
     */
    public static IapException newJsonParsingError(JSONException e) {
        return new IapException(new IapResult(IapResult.ERROR_JSON_PARSING,
            "JSON parsing error: " + e.getMessage(), e));
    }

    public static IapException newNoSuchAlgorithmException(NoSuchAlgorithmException e) {
        return new IapException(new IapResult(IapResult.ERROR_NO_SUCH_ALGORITHM,
            "No such algorithm: " + e.getMessage(), e));
    }
}
