/*
 * Builds a parameter map that describes one purchase step and passes it, with a message, to the
 * shared InternalLogger under a single tag. The overloads choose the level: DEBUG when no
 * IapResult is given and ERROR when one is. All of them lead into one private method. It fills
 * fields in a fixed order: client data, user, error, the nested store cause, receipt, then caller
 * extras. A later put replaces an earlier one with the same key.
 */
package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreException;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreResult;
import com.pridalio.android.iap.galaxy.client.Purchase;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillResult;
import com.pridalio.android.internal.InternalLogger;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

class GalaxyIapLogger {
    private static final String LOG_TAG = "toast-iap";

    private static final String ORDER_ID_KEY = "orderId";

    static void log(GalaxyIapClient client, String action, String message, String userId) {
        log(client, LogLevel.DEBUG, action, message, userId, null, null, null);
    }

    static void log(GalaxyIapClient client, String action, String message, String userId,
            Map<String, Object> additional) {
        log(client, LogLevel.DEBUG, action, message, userId, null, null, additional);
    }

    static void log(GalaxyIapClient client, String action, String message, String userId,
            Purchase receipt) {
        log(client, LogLevel.DEBUG, action, message, userId, null, receipt, null);
    }

    /**
     * Product fields are sent as the extras map, so they are written last. When product is null,
     * no extras are added and only the error fields are logged.
     */
    static void log(GalaxyIapClient client, String action, String message, String userId,
            IapResult result, IapProduct product) {
        Map<String, Object> params = null;
        if (product != null) {
            params = new HashMap<String, Object>();
            params.put("productSeq", product.getProductSequence());
            params.put("productID", product.getProductId());
            params.put("productType", product.getProductType());
            params.put("productActivated", product.isActivated());
        }

        log(client, LogLevel.ERROR, action, message, userId, result, null, params);
    }

    static void log(GalaxyIapClient client, String action, String message, String userId,
            IapResult result, Purchase receipt) {
        log(client, LogLevel.ERROR, action, message, userId, result, receipt, null);
    }

    static void log(GalaxyIapClient client, String action, String message, String userId,
            IapResult result) {
        log(client, LogLevel.ERROR, action, message, userId, result, null, null);
    }

    /**
     * The client and its service zone must be non-null, because action, appKey, serviceZone and
     * storeCode are always written.
     */
    private static void log(GalaxyIapClient client, LogLevel logLevel, String action, String message,
            String userId, IapResult result, Purchase receipt, Map<String, Object> additional) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        params.put("appKey", client.getAppKey());
        params.put("serviceZone", client.getServiceZone().name());
        params.put("storeCode", client.getStoreCode());

        if (userId != null) {
            params.put("userID", userId);
        }

        // cause stays null when there is no result, so nested store details are logged only
        // together with an error code.
        Throwable cause = null;
        if (result != null) {
            params.put("errorCode", result.getCode());
            params.put("errorMessage", result.getMessage());
            cause = result.getCause();
        }

        // The two instanceof checks are independent. If both matched, the Galaxy values would
        // replace detailErrorCode, detailErrorMessage and source, because they are written second.
        if (cause != null) {
            if (cause instanceof MobillException) {
                MobillResult mobillResult = ((MobillException)cause).getResult();
                params.put("detailErrorCode", mobillResult.getCode());
                params.put("detailErrorMessage", mobillResult.getMessage());
                params.put("source", "MOBILL");
            }

            if (cause instanceof GalaxyStoreException) {
                GalaxyStoreResult storeError = ((GalaxyStoreException)cause).getResult();
                params.put("detailErrorCode", storeError.getCode());
                params.put("detailErrorMessage", storeError.getDescription());
                params.put("source", "GALAXY");
            }
        }

        if (receipt != null) {
            params.put("paymentID", receipt.getPaymentId());
            params.put("productID", receipt.getItemId());
            params.put("txtReceipt", receipt.getJsonString());

            // orderId is added only when it is non-empty, so a receipt without one leaves the key
            // out instead of logging an empty value.
            String orderId = receipt.getOrderId();
            if (!TextUtil.isEmpty(orderId)) {
                params.put(ORDER_ID_KEY, orderId);
            }
        }

        // Extras go in last, so a caller key such as productID replaces the value taken from the
        // receipt.
        if (additional != null) {
            params.putAll(additional);
        }
        // The logger is looked up from the client's context on every call; nothing is cached here.
        InternalLogger logger = InternalLogger.getInstance(client.getContext());
        logger.log(LOG_TAG, logLevel, message, params);
    }
}
