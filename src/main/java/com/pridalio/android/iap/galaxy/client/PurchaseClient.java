package com.pridalio.android.iap.galaxy.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the methods that use the Samsung IAP SDK.
 * <p>
 * Acts as a wrapper for the methods of {@link IapHelper} and waits for their callbacks synchronously.
 */
public class PurchaseClient {

    private static final String TAG = "PurchaseClientHelper";
    private static final String OPERATION_MODE_KEY = "com.pridalio.sdk.iap.galaxy.operation_mode";
    private static final String ERROR_DIALOG_ENABLED_KEY = "com.pridalio.sdk.iap.galaxy.error_dialog_enabled";
    private static final String PURCHASE_SUCCESS_DIALOG_ENABLED_KEY = "com.pridalio.sdk.iap.galaxy.purchase_success_dialog_enabled";
    private static final String OPERATION_MODE_TEST_VALUE = "OPERATION_MODE_TEST";
    private static final String OPERATION_MODE_TEST_FAILURE_VALUE = "OPERATION_MODE_TEST_FAILURE";

    /**
     * Upper bound on each blocking query's wait for its listener: 30000 ms, or 30 s. The same
     * limit applies to owned purchases, product details and consumption.
     */
    private final long timeoutMillis = 30000L;
    private final Context context;
    private final PaymentCallback callback;
    private final IapHelper iapHelper;
    /**
     * Stays false when no helper instance was obtained, because it is only read from metadata
     * inside the null check below.
     */
    private boolean successDialogEnabled;

    /**
     * Create the purchase client.
     * <p>
     * Note that the context is passed to the helper.
     *
     * @param context  The context
     * @param callback The callback that receives payment results
     */
    public PurchaseClient(final Context context, final PaymentCallback callback) {
        this.context = context;
        this.callback = callback;
        // When getInstance returns null, the operation mode and both dialog settings are skipped.
        iapHelper = IapHelper.getInstance(context);
        if (iapHelper != null) {
            final String operationMode = readOperationMode(this.context);
            // A missing or unrecognised value leaves the helper's operation mode as it was. Only
            // the two exact strings above switch it.
            if (!TextUtil.isEmpty(operationMode)) {
                if (operationMode.equals(OPERATION_MODE_TEST_VALUE)) {
                    iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST);
                } else if (operationMode.equals(OPERATION_MODE_TEST_FAILURE_VALUE)) {
                    iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE);
                }
            }
            // Absent metadata or an absent key yields false, so the helper's error dialog is off
            // unless the manifest enables it.
            iapHelper.setShowErrorDialog(isErrorDialogEnabled(this.context));
            successDialogEnabled = isPurchaseSuccessDialogEnabled(this.context);
        }
    }

    /**
     * 에러 다이얼로그 활성화 여부를 반환합니다.
     *
     * @param context {@link Context} Context
     * @return {@link boolean} true면 활성화 상태임.
     */
    private boolean isErrorDialogEnabled(final Context context) {
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (applicationInfo.metaData == null) {
            return false;
        }
        // This separates a missing key from one set to false. Both return false, and getBoolean on
        // a non-boolean value also yields false.
        if (applicationInfo.metaData.get(ERROR_DIALOG_ENABLED_KEY) == null) {
            return false;
        }
        return applicationInfo.metaData.getBoolean(ERROR_DIALOG_ENABLED_KEY);
    }

    /**
     * 구매 성공 다이얼로그 옵션 값을 반환합니다.
     *
     * @param context {@link Context}
     * @return {@link Boolean} true면 성공 시 다이얼로그를 보여줍니다.
     */
    private boolean isPurchaseSuccessDialogEnabled(final Context context) {
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (applicationInfo.metaData == null) {
            return false;
        }
        // As with the error dialog flag, false results from an unknown package, missing metadata
        // or a missing key.
        if (applicationInfo.metaData.get(PURCHASE_SUCCESS_DIALOG_ENABLED_KEY) == null) {
            return false;
        }
        return applicationInfo.metaData.getBoolean(PURCHASE_SUCCESS_DIALOG_ENABLED_KEY);
    }

    /**
     * operation 모드 값을 Application Meta Data에서 가져옵니다.
     *
     * @param context {@link Context} Context
     * @return {@link String} Operation 모드값
     */
    private String readOperationMode(final Context context) {
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (applicationInfo.metaData == null) {
            return null;
        }

        final Object value = applicationInfo.metaData.get(OPERATION_MODE_KEY);
        // Only a string value counts. A number or boolean under this key is treated as absent and
        // gives null.
        if (value instanceof String) {
            return String.valueOf(value);
        }
        return null;
    }

    /**
     * Queries the list of owned purchases using the given product type.
     * <p>
     * This call blocks until the result arrives or the request times out.
     *
     * @param productType The product type passed to the Samsung IAP SDK
     * @return A list of owned purchases
     * @throws GalaxyStoreException when the order inquiry results in the failure
     */
    public List<Purchase> getOwnedPurchases(final String productType)
            throws GalaxyStoreException {
        // The lock, result holder and flag are created per call, so concurrent calls never share
        // them.
        final Object lock = new Object();
        final List<Purchase> purchaseList = new ArrayList<>();

        // Holds the result of the order inquiry.
        final GalaxyStoreResult[] result = new GalaxyStoreResult[1];
        // Single-element arrays let the anonymous listener write back, since it may only capture
        // final locals. The flag is set under the lock once the result is stored.
        final boolean[] received = new boolean[]{false};

        final boolean isGetOwnedProductsSuccess = iapHelper.getOwnedList(productType, new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(final ErrorVo errorVO, final ArrayList<OwnedProductVo> ownedProductVoList) {
                synchronized (lock) {
                    if (errorVO != null) {
                        result[0] = new GalaxyStoreResult(errorVO.getErrorCode(), errorVO.getErrorString());
                    } else {
                        // A null errorVO is recorded as error -9999, so the waiting thread always
                        // finds a result to test once the flag is set.
                        result[0] = new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN, "Result is null.");
                    }
                    // A null list adds nothing, and the returned list is then empty unless an
                    // error is thrown.
                    if (ownedProductVoList != null) {
                        for (OwnedProductVo ownedProductVo : ownedProductVoList) {
                            // Order ID is never set from an owned product, so owned purchases
                            // carry a null order ID.
                            final Purchase purchase = new Purchase.Builder()
                                    .setItemId(ownedProductVo.getItemId())
                                    .setItemName(ownedProductVo.getItemName())
                                    .setItemPrice(ownedProductVo.getItemPrice())
                                    .setItemPriceString(ownedProductVo.getItemPriceString())
                                    .setCurrencyCode(ownedProductVo.getCurrencyCode())
                                    .setCurrencyUnit(ownedProductVo.getCurrencyUnit())
                                    .setItemDesc(ownedProductVo.getItemDesc())
                                    .setType(ownedProductVo.getType())
                                    .setConsumable(ownedProductVo.getIsConsumable())
                                    .setPaymentId(ownedProductVo.getPaymentId())
                                    .setPurchaseId(ownedProductVo.getPurchaseId())
                                    .setPurchaseDate(ownedProductVo.getPurchaseDate())
                                    .setPassThroughParam(ownedProductVo.getPassThroughParam())
                                    .setJsonString(ownedProductVo.getJsonString())
                                    .build();
                            purchaseList.add(purchase);
                        }
                    }
                    received[0] = true;
                    lock.notifyAll();
                }
            }
        });

        // When the helper refuses the request there is no listener to wait for, so this fails at
        // once with -9999.
        if (!isGetOwnedProductsSuccess) {
            throw new GalaxyStoreException(new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN,
                    "getOwnedList request failed"));
        }

        synchronized (lock) {
            try {
                // The flag is tested under the lock before waiting, so a listener that already
                // ran, even on this thread, does not cost a 30 s wait.
                if (!received[0]) {
                    lock.wait(timeoutMillis);
                }

                // The callback did not arrive in time.
                if (!received[0]) {
                    // Reaching here means wait returned without the listener having set the flag.
                    // This is reported as -1011.
                    throw new GalaxyStoreException(new GalaxyStoreResult(-1011,
                            productType + " Query failure: Timed out after"));
                }

                // Throw if the order inquiry reported an error.
                if (result[0] != null && result[0].isFailure()) {
                    throw new GalaxyStoreException(result[0]);
                }
            } catch (InterruptedException e) {
                // If an exception occurs, return an exception.
                final String message = e.getMessage() == null ? "" : e.getMessage();
                // An interruption while waiting becomes -1009, with a null message replaced by an
                // empty string.
                throw new GalaxyStoreException(new GalaxyStoreResult(-1009, message));
            }
        }

        // Returned only after the listener has finished filling the list under the lock.
        return purchaseList;
    }

    /**
     * Sends a purchase request using the given parameters.
     * <p>
     * The result is passed to the {@link PaymentCallback} along with the purchase.
     *
     * @param paymentRequest The payment request
     */
    public void requestPayment(final PaymentRequest paymentRequest) {
        // Unlike the queries, this call does not block. The result reaches the PaymentCallback
        // later.
        final boolean isRequestSuccess = iapHelper.startPayment(
                paymentRequest.getProductId(),
                paymentRequest.getDeveloperPayload(),
                successDialogEnabled,
                new OnPaymentListener() {
                    @Override
                    public void onPayment(final ErrorVo errorVO, final PurchaseVo purchaseVO) {
                        // A null errorVO becomes error -9999, and the purchase is still passed on
                        // if present.
                        final GalaxyStoreResult error = errorVO != null ?
                                new GalaxyStoreResult(errorVO.getErrorCode(), errorVO.getErrorString()) :
                                new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN, "Result is null.");

                        // A null purchaseVO gives a null purchase, so the callback must handle
                        // error and purchase independently.
                        final Purchase purchase = purchaseVO != null ?
                                new Purchase.Builder()
                                        .setItemId(purchaseVO.getItemId())
                                        .setItemName(purchaseVO.getItemName())
                                        .setItemPrice(purchaseVO.getItemPrice())
                                        .setItemPriceString(purchaseVO.getItemPriceString())
                                        .setCurrencyUnit(purchaseVO.getCurrencyUnit())
                                        .setCurrencyCode(purchaseVO.getCurrencyCode())
                                        .setItemDesc(purchaseVO.getItemDesc())
                                        .setType(purchaseVO.getType())
                                        .setConsumable(purchaseVO.getIsConsumable())
                                        .setPaymentId(purchaseVO.getPaymentId())
                                        .setPurchaseId(purchaseVO.getPurchaseId())
                                        .setOrderId(purchaseVO.getOrderId())
                                        .setPurchaseDate(purchaseVO.getPurchaseDate())
                                        .setPassThroughParam(purchaseVO.getPassThroughParam())
                                        .setItemImageUrl(purchaseVO.getItemImageUrl())
                                        .setItemDownloadUrl(purchaseVO.getItemDownloadUrl())
                                        .setVerifyUrl(purchaseVO.getVerifyUrl())
                                        .setUdpSignature(purchaseVO.getUdpSignature())
                                        .setReserved1(purchaseVO.getReserved1())
                                        .setReserved2(purchaseVO.getReserved2())
                                        .setJsonString(purchaseVO.getJsonString())
                                        .build() : null;
                        callback.onPaymentResult(error, purchase);
                    }
                });

        // On a refused request the callback fires directly with -9999 and no purchase. Callers
        // therefore get a result through the same callback whether or not the request was
        // accepted.
        if (!isRequestSuccess) {
            final GalaxyStoreResult error = new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN,
                    "startPayment request failed");
            callback.onPaymentResult(error, null);
        }
    }

    /**
     * Copies the store's product fields into a GalaxyStoreProduct. The caller filters by type before
     * converting.
     */
    private GalaxyStoreProduct convertProduct(final ProductVo productVO) {
        return new GalaxyStoreProduct.Builder()
                .setProductId(productVO.getItemId())
                .setProductName(productVO.getItemName())
                .setPrice(productVO.getItemPrice())
                .setPriceString(productVO.getItemPriceString())
                .setCurrencyUnit(productVO.getCurrencyUnit())
                .setCurrencyCode(productVO.getCurrencyCode())
                .setDescription(productVO.getItemDesc())
                .setProductType(productVO.getType())
                .setConsumable(productVO.getIsConsumable())
                .setImageUrl(productVO.getItemImageUrl())
                .setSubscriptionPeriodUnit(productVO.getSubscriptionDurationUnit())
                .build();
    }

    private String mapProductType(final String productType) {
        // Switching on a null string throws NullPointerException, so productType must not be null.
        // For example, "AUTO_RENEWABLE" gives "subscription" and "CONSUMABLE" gives "item".
        switch (productType) {
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                return "subscription";
            default:
                return "item";
        }
    }

    /**
     * Queries the product information using the given product type and ID list.
     * <p>
     * Only products whose type matches the store type derived from <code>productType</code>
     * are returned. This call blocks until the result arrives or the request times out.
     *
     * @param productType The product type, such as <code>AUTO_RENEWABLE</code>,
     *                    <code>CONSUMABLE_AUTO_RENEWABLE</code> or <code>CONSUMABLE</code>
     * @param productIds  A list of product IDs for which to query the products
     * @return A list of products
     * @throws GalaxyStoreException when the order inquiry results in the failure
     */
    public List<GalaxyStoreProduct> getProductsDetails(final String productType, final List<String> productIds)
            throws GalaxyStoreException {
        final Object lock = new Object();
        final List<GalaxyStoreProduct> productList = new ArrayList<>();

        // Holds the result of the product inquiry.
        final GalaxyStoreResult[] result = new GalaxyStoreResult[1];
        final boolean[] received = new boolean[]{false};

        // Joins the IDs with commas and then drops the trailing one, so ["a", "b"] becomes "a,b".
        // An empty list gives "", and a null list throws.
        final StringBuilder productIdsBuilder = new StringBuilder();
        for (final String productId : productIds) {
            productIdsBuilder.append(productId);
            productIdsBuilder.append(",");
        }
        if (productIdsBuilder.length() > 0) {
            productIdsBuilder.setLength(productIdsBuilder.length() - 1);
        }

        // Computed once, outside the listener, and compared against each returned product's type.
        final String apiType = mapProductType(productType);
        iapHelper.getProductsDetails(productIdsBuilder.toString(), new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(final ErrorVo errorVo, final ArrayList<ProductVo> productVoList) {
                synchronized (lock) {
                    if (errorVo != null) {
                        result[0] = new GalaxyStoreResult(errorVo.getErrorCode(), errorVo.getErrorString());
                    } else {
                        result[0] = new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN, "Result is null.");
                    }
                    if (productVoList != null && !productVoList.isEmpty()) {
                        for (ProductVo productVO : productVoList) {
                            final String type = productVO.getType();
                            // Products whose type differs from the mapped one are dropped. A query
                            // for "AUTO_RENEWABLE" returns only products the store types as
                            // "subscription".
                            if (apiType.equals(type)) {
                                productList.add(convertProduct(productVO));
                            }
                        }
                    }
                    received[0] = true;
                    lock.notify();
                }
            }
        });

        synchronized (lock) {
            try {
                // This uses the same handshake as getOwnedPurchases: test the flag before waiting
                // and again after.
                if (!received[0]) {
                    lock.wait(timeoutMillis);
                }

                // The callback did not arrive in time.
                if (!received[0]) {
                    // The listener did not set the flag within the wait, so this is reported as
                    // -1011.
                    throw new GalaxyStoreException(new GalaxyStoreResult(-1011,
                            productType + " Query failure: Timed out after"));
                }

                // Throw if the product inquiry reported an error.
                if (result[0] != null && result[0].isFailure()) {
                    // A reported error is thrown, and any collected products are discarded.
                    throw new GalaxyStoreException(result[0]);
                }
            } catch (InterruptedException e) {
                // Return an exception when an error occurs.
                final String message = e.getMessage() == null ? "" : e.getMessage();
                // An interruption while waiting becomes -1009, with a null message replaced by an
                // empty string.
                throw new GalaxyStoreException(new GalaxyStoreResult(-1009, message));
            }
        }

        return productList;
    }

    /**
     * Consumes the purchase item.
     * <p>
     * Perform this request on a background thread; it blocks until the result arrives
     * or the request times out.
     *
     * @param purchase The purchase to consume
     * @throws GalaxyStoreException when an error occurs during task execution
     */
    public void consumePurchase(final Purchase purchase) throws GalaxyStoreException {
        // This call waits up to 30 s for the store, hence the thread check that follows.
        log("Consume purchase.");

        // We want to make sure it isn't running on UI thread.
        Validate.runningNotOnUiThread();

        final Object lock = new Object();
        final GalaxyStoreResult[] result = new GalaxyStoreResult[1];
        final boolean[] received = new boolean[]{false};

        // Consumption is requested by purchase ID alone. No other purchase field is sent.
        final boolean isConsumeSuccess = iapHelper.consumePurchasedItems(purchase.getPurchaseId(),
                new OnConsumePurchasedItemsListener() {
                    @Override
                    public void onConsumePurchasedItems(final ErrorVo errorVO, final ArrayList<ConsumeVo> consumeVOList) {
                        synchronized (lock) {
                            if (errorVO != null) {
                                result[0] = new GalaxyStoreResult(errorVO.getErrorCode(), errorVO.getErrorString());
                            } else {
                                result[0] = new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN, "Result is null.");
                            }
                            if (consumeVOList != null && !consumeVOList.isEmpty()) {
                                // Only the first entry is examined, matching the single purchase
                                // ID sent.
                                final ConsumeVo consumeVO = consumeVOList.get(0);

                                // Check whether the consumePurchaseItems is successful for the item.
                                if (consumeVO.getStatusCode() != 0 && consumeVO.getStatusCode() != 4) {
                                    // Status codes 0 and 4 are both accepted. Any other code
                                    // replaces the recorded error with -9999 and a message of the
                                    // form "<status code>:<status string>".
                                    result[0] = new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN,
                                            consumeVO.getStatusCode() + ":" + consumeVO.getStatusString());
                                }
                            }
                            received[0] = true;
                            lock.notifyAll();
                        }
                    }
                });

        // When the helper refuses the request there is no listener to wait for, so this fails at
        // once with -9999.
        if (!isConsumeSuccess) {
            throw new GalaxyStoreException(new GalaxyStoreResult(GalaxyStoreResult.ERROR_UNKNOWN,
                    "consumePurchasedItems request failed"));
        }

        synchronized (lock) {
            try {
                // The flag is tested under the lock before waiting, so a listener that already ran
                // does not cost a full wait.
                if (!received[0]) {
                    lock.wait(timeoutMillis);
                }

                // The callback did not arrive in time.
                if (!received[0]) {
                    // The listener did not set the flag within the wait. Unlike the queries, the
                    // message names no product type.
                    throw new GalaxyStoreException(new GalaxyStoreResult(-1011,
                            "consume purchase failure: Timed out after"));
                }

                // Check whether the consumePurchaseItems is successful.
                if (result[0] != null && result[0].isFailure()) {
                    // A status failure from the first ConsumeVo, or the error from the store, is
                    // thrown here.
                    throw new GalaxyStoreException(result[0]);
                }
            } catch (InterruptedException e) {
                // If an exception occurs, return an exception.
                final String message = e.getMessage() == null ? "" : e.getMessage();
                // An interruption while waiting becomes -1009, with a null message replaced by an
                // empty string.
                throw new GalaxyStoreException(new GalaxyStoreResult(-1009, message));
            }
        }
    }

    /**
     * Disposes of the purchase client.
     * <p>
     * Must be called on the UI thread.
     */
    public void dispose() {
        log("Disposing the purchase client.");

        // Must run on the main thread.
        Validate.runningOnUiThread();

        // The helper field is final and never replaced, so later calls on this client still go to
        // the disposed helper.
        iapHelper.dispose();
    }

    /**
     * Does nothing. Messages passed here are discarded.
     */
    private static void log(final String message) {
    }

    /**
     * A callback for the purchase result.
     */
    public interface PaymentCallback {
        /**
         * Handles the result of requesting the checkout.
         *
         * @param error   The error of the result
         * @param payment The purchase, or null if none was returned
         */
        void onPaymentResult(final GalaxyStoreResult error, final Purchase payment);
    }
}
