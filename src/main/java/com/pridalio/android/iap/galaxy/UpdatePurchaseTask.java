package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreException;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreProduct;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreResult;
import com.pridalio.android.iap.galaxy.client.Purchase;
import com.pridalio.android.iap.galaxy.exception.GalaxyStoreExceptions;
import com.pridalio.android.util.TextUtil;

/**
 * Galaxy IAP 클라이언트의 결제 결과를 처리한다.<br>
 * {@link GalaxyStoreResult} 실패 케이스 예외를 처리한다.
 */
class UpdatePurchaseTask extends IapTask {

    private static final String TAG = "UpdatePurchaseTask";  // 클래스 이름

    private final GalaxyIapClient galaxy;    // Galaxy IAP 연결을 위한 객체
    private final String userId;      // 조회할 계정 ID
    private final GalaxyStoreResult response;    // 결제 결과
    private final Purchase purchase;    // 결제 내역

    /**
     * 구매 결과 처리 작업을 수행하는 {@link UpdatePurchaseTask} 객체를 생성한다.
     *
     * @param response Galaxy IAP에서 수신받은 결제 결과를 포함하는 {@link GalaxyStoreResult} 객체
     * @param purchase Galaxy IAP에서 수신받은 구매 정보를 포함한 {@link Purchase} 객체
     */
    UpdatePurchaseTask(GalaxyIapClient galaxy, String userId, GalaxyStoreResult response, Purchase purchase) {
        this.galaxy = galaxy;
        this.userId = userId;
        this.response = response;
        this.purchase = purchase;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object call() throws IapException {
        return update();
    }

    /**
     * Galaxy IAP 구매 결과 처리 작업 결과로 받은 결제 정보({@link IapPurchase})를 반환한다.<br>
     *
     * @return 처리된 결제 정보({@link IapPurchase})
     * @see IapPurchase
     */
    public IapPurchase update() throws IapException {
        IapLog.d(TAG, "Execute the purchases updating task.\nuserId: " + userId +
                "\nresult: " + response);

        // The step is reported before the response is checked, so failed responses are also
        // recorded as a step.
        reportStep("Update purchase (responseCode: " + response + ").");

        // 결제 결과 확인 및 처리 가능한 결과물이 아닐 경우 에러 처리
        checkResult(response);

        // 처리 가능한 구매 데이터가 없는 경우 예외 처리
        if (purchase == null) {
            // This check runs after checkResult, so a failed response is reported with its own
            // mapped result even when purchase is null.
            IapException e = new IapException(5, "Purchase cannot be null.");
            reportError(e);
            throw e;
        }

        // An empty userId stops the task here, before any payload is parsed or product is queried.
        if (TextUtil.isEmpty(userId)) {
            IapLog.i(TAG, "User id is null or empty.");

            IapException e = new IapException(5, "User id is null or empty.");
            reportError(e);
            throw e;
        }

        // 구매 처리
        IapPurchase iapPurchase = processPurchase(purchase);

        IapLog.d(TAG, "Purchases updating task finished: " + iapPurchase);

        return iapPurchase;
    }

    /**
     * 결제 결과가 실패인 경우 에러를 기록하고 예외를 발생한다.
     *
     * @throws IapException 결제 결과가 실패인 경우 예외 처리
     */
    private void checkResult(GalaxyStoreResult response) throws IapException {
        // A failed response is mapped once; the same exception is reported and thrown.
        if (response.isFailure()) {
            IapException e = GalaxyStoreExceptions.toIapException(new GalaxyStoreException(response));
            reportError(e);
            throw e;
        }
    }

    private IapPurchase processPurchase(Purchase purchase) throws IapException {
        IapPurchase iapPurchase;

        // 예약 구매 처리
        ReservedPurchasePayload reservedPurchasePayload = PayloadFactory.parseReservedPayload(purchase);
        // A reserved payload is processed directly. Otherwise the product and store details are
        // queried and a non-reserved payload is rebuilt for this userId.
        if (reservedPurchasePayload != null) {
            // 결제 처리
            iapPurchase = processReserved(purchase, reservedPurchasePayload);
        } else {
            // 일반 구매 처리
            IapLog.i(TAG, "DeveloperPayload of purchase is null.");

            // userId가 등록되지 않은 경우 예외 처리
            if (TextUtil.isEmpty(userId)) {
                IapLog.i(TAG, "User id is null or empty.");

                IapResult result = IapResults.USER_ID_NOT_REGISTERED;
                reportError(result);
                throw new IapException(result);
            }

            // 상품 조회
            IapProduct product = queryProduct(purchase.getItemId());

            // 상품 상세 정보 조회
            GalaxyStoreProduct productDetails = queryProductDetails(product.getProductType(), purchase.getItemId());

            // payload 재생성
            NonReservedPurchasePayload nonReservedPurchasePayload =
                    PayloadFactory.createNonReservedPayload(product, productDetails, userId);

            // 결제 처리
            iapPurchase = processNonReserved(purchase, nonReservedPurchasePayload);
        }
        return iapPurchase;
    }

    /**
     * Toast IAP에 등록된 상품 정보 조회 요청
     */
    private IapProduct queryProduct(String productId) throws IapException {
        try {
            // 상품 조회
            return galaxy.getProduct(productId, false);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product." + e);
            reportError(e);
            throw e;
        }
    }

    /**
     * Galaxy IAP 상품 정보 요청
     */
    private GalaxyStoreProduct queryProductDetails(String productType, String purchaseProductId) throws IapException {
        try {
            // 상품 정보 조회 요청
            return galaxy.getProductDetails(productType, purchaseProductId);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details." + e);
            reportError(e);
            throw e;
        }
    }

    /**
     * 예약 구매 처리 객체를 생성 및 처리 시작
     */
    private IapPurchase processReserved(Purchase purchase, ReservedPurchasePayload payload) throws IapException {
        try {
            // 예약 구매 처리
            ReservedVerifyPurchaseTask task = new ReservedVerifyPurchaseTask(galaxy, purchase, userId, payload);
            return task.verify();
        } catch (IapException e) {
            // Verification errors are logged and rethrown but not reported by this task.
            IapLog.e(TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    /**
     * 일반 구매 처리 객체를 생성 및 처리 시작
     */
    private IapPurchase processNonReserved(Purchase purchase, NonReservedPurchasePayload payload) throws IapException {
        try {
            // 일반 구매 처리
            NonReservedVerifyPurchaseTask task = new NonReservedVerifyPurchaseTask(galaxy, purchase, userId, payload);
            return task.verify();
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    private void reportStep(String message) {
        GalaxyIapLogger.log(galaxy, "UPDATE_PURCHASES", message, userId);
    }

    private void reportError(IapResult result) {
        reportError(new IapException(result));
    }

    private void reportError(IapException e) {
        // Every error report from this task attaches the purchase given to the constructor, which
        // may be null.
        reportError(e, purchase);
    }

    private void reportError(IapException e, Purchase purchase) {
        // A null exception message is sent as an empty string.
        String message = e.getMessage() == null ? "" : e.getMessage();
        GalaxyIapLogger.log(galaxy, "UPDATE_PURCHASES", message, userId, e.getResult(), purchase);
    }

}
