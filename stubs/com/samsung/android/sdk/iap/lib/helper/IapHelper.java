/*
 * Stand-in for the Samsung IAP SDK's IapHelper, which is not served by any registry here and needs
 * the Galaxy Store app on a device. It keeps each app's store account in memory: the products come
 * from galaxy-store-products.json on the class path, and the purchases owned and not yet consumed
 * live as long as the process. It takes no payment: startPayment answers unpaid, whatever the
 * operation mode, unless a test's own call to completeNextPayment() lets the next payment complete.
 * Listeners are called back on the calling thread. Dialogs are written to the log.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapHelper {
    private static final String TAG = "IapHelper";
    private static final int ERROR_NONE = 0;
    private static final int ERROR_PAYMENT_NOT_MADE = 1;
    private static final int ERROR_DISPOSED = -1001;
    private static final int ERROR_ITEM_NOT_FOUND = -1002;
    private static final int ERROR_TEST_FAILURE = -1005;
    private static final int STATUS_CONSUMED = 0;
    private static final int STATUS_NOT_OWNED = 2;

    private static final JSONArray PRODUCTS = loadProducts();
    private static final Map<Context, IapHelper> INSTANCES = new WeakHashMap<>();
    private static final Map<Context, List<JSONObject>> OWNED = new WeakHashMap<>();

    private final List<JSONObject> owned;
    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    private boolean showErrorDialog;
    private boolean nextPaymentCompletes;
    private boolean disposed;

    private IapHelper(List<JSONObject> owned) {
        this.owned = owned;
    }

    /**
     * The app's helper; a new one once the last was disposed. The app's purchases stay.
     */
    public static synchronized IapHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        IapHelper helper = INSTANCES.get(app);
        if (helper == null) {
            List<JSONObject> owned = OWNED.get(app);
            if (owned == null) {
                owned = new ArrayList<>();
                OWNED.put(app, owned);
            }
            helper = new IapHelper(owned);
            INSTANCES.put(app, helper);
        }
        return helper;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.operationMode = mode;
    }

    public void setShowErrorDialog(boolean show) {
        this.showErrorDialog = show;
    }

    /**
     * A test's own call: the next payment completes instead of answering unpaid.
     */
    public void completeNextPayment() {
        nextPaymentCompletes = true;
    }

    /**
     * Answers the products of the list whose IDs are among the comma-separated ones.
     */
    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> products = new ArrayList<>();
        ErrorVo error = disposed ? error(ERROR_DISPOSED, "IapHelper is disposed.") : checkMode();
        if (error.getErrorCode() == ERROR_NONE) {
            // An empty productIds answers no products here, or only those whose itemId is missing
            // or empty, since "".split(",") gives one empty ID; the real SDK answers every product
            // for an empty string.
            List<String> ids = Arrays.asList(productIds.split(","));
            for (int i = 0; i < PRODUCTS.length(); i++) {
                JSONObject product = PRODUCTS.optJSONObject(i);
                if (ids.contains(product.optString("itemId"))) {
                    products.add(new ProductVo(product));
                }
            }
        }
        listener.onGetProducts(error, products);
    }

    /**
     * Answers the owned, unconsumed purchases of a type: "item", "subscription" or "all".
     */
    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        if (disposed) {
            return false;
        }
        ArrayList<OwnedProductVo> results = new ArrayList<>();
        ErrorVo error = checkMode();
        if (error.getErrorCode() == ERROR_NONE) {
            synchronized (owned) {
                for (JSONObject purchase : owned) {
                    if ("all".equals(productType) || productType.equals(purchase.optString("type"))) {
                        results.add(new OwnedProductVo(purchase));
                    }
                }
            }
        }
        listener.onGetOwnedProducts(error, results);
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, boolean showSuccessDialog,
        OnPaymentListener listener) {
        if (disposed) {
            return false;
        }
        ErrorVo error = checkMode();
        JSONObject product = findProduct(itemId);
        if (error.getErrorCode() == ERROR_NONE && product == null) {
            error = error(ERROR_ITEM_NOT_FOUND, "Item not found: " + itemId);
        }
        // Nothing stops a payment for a product that is already owned and not consumed: the real
        // store refuses it with an already-purchased error, but here each completed payment adds
        // one more entry to owned.
        if (error.getErrorCode() == ERROR_NONE && !nextPaymentCompletes) {
            error = error(ERROR_PAYMENT_NOT_MADE, "Payment was not made.");
        }
        if (error.getErrorCode() != ERROR_NONE) {
            // The listener runs before startPayment returns, whether the payment failed or
            // completed, unlike the real SDK, which answers later.
            listener.onPayment(error, null);
            return true;
        }
        nextPaymentCompletes = false;
        try {
            JSONObject purchase = new JSONObject(product.toString())
                .put("paymentId", UUID.randomUUID().toString())
                .put("purchaseId", UUID.randomUUID().toString())
                .put("orderId", "S" + System.nanoTime())
                .put("purchaseDate", String.valueOf(System.currentTimeMillis()))
                .putOpt("passThroughParam", passThroughParam);
            synchronized (owned) {
                owned.add(purchase);
            }
            if (showSuccessDialog) {
                Log.i(TAG, "Success dialog: " + purchase.optString("itemName") + " was purchased.");
            }
            listener.onPayment(error, new PurchaseVo(purchase));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Consumes the owned purchases of the comma-separated purchase IDs, with a status for each.
     */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        if (disposed) {
            return false;
        }
        ArrayList<ConsumeVo> results = new ArrayList<>();
        ErrorVo error = checkMode();
        if (error.getErrorCode() == ERROR_NONE) {
            for (String purchaseId : purchaseIds.split(",")) {
                results.add(consume(purchaseId));
            }
        }
        listener.onConsumePurchasedItems(error, results);
        return true;
    }

    public void dispose() {
        disposed = true;
        synchronized (IapHelper.class) {
            INSTANCES.values().remove(this);
        }
    }

    private ConsumeVo consume(String purchaseId) {
        synchronized (owned) {
            for (Iterator<JSONObject> it = owned.iterator(); it.hasNext(); ) {
                // Any owned purchase with this ID is removed, whatever its type or isConsumable;
                // the real store consumes only consumable items and gives other purchases an error
                // status.
                if (purchaseId.equals(it.next().optString("purchaseId"))) {
                    it.remove();
                    return new ConsumeVo(STATUS_CONSUMED, "Consumed.");
                }
            }
        }
        return new ConsumeVo(STATUS_NOT_OWNED, "Not owned: " + purchaseId);
    }

    private ErrorVo checkMode() {
        if (operationMode == HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE) {
            return error(ERROR_TEST_FAILURE, "Failure of the test mode.");
        }
        return new ErrorVo(ERROR_NONE, "");
    }

    private ErrorVo error(int code, String message) {
        if (showErrorDialog) {
            Log.i(TAG, "Error dialog: " + message);
        }
        return new ErrorVo(code, message);
    }

    private static JSONObject findProduct(String itemId) {
        for (int i = 0; i < PRODUCTS.length(); i++) {
            if (PRODUCTS.optJSONObject(i).optString("itemId").equals(itemId)) {
                return PRODUCTS.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray loadProducts() {
        try (InputStream in = IapHelper.class.getResourceAsStream("/galaxy-store-products.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the store's product list.", e);
        }
    }
}
