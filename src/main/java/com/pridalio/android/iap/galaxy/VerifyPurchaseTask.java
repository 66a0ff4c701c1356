package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.galaxy.client.Purchase;

/**
 * 인앱 결제한 정보를 검증하기 위한 작업을 나타내는 클래스
 *
 * @param <T> 구매 시 전달한 페이로드 클래스
 */
abstract class VerifyPurchaseTask<T extends ProductTypePayload> extends IapTask {

    private static final String TAG = "VerifyPurchaseTask";

    private final GalaxyIapClient store;

    private final Purchase purchase;

    private final String userId;

    private final T developerPayload;

    /**
     * 인앱 결제 검증 작업을 생성합니다.
     *
     * @param store            갤럭시 스토어 연동 서비스
     * @param purchase         갤럭시 스토어에서 인앱 결제가 완료된 구매 내역
     * @param userId           사용자 ID
     * @param developerPayload 구매 시 전달한 페이로드
     */
    VerifyPurchaseTask(GalaxyIapClient store, Purchase purchase, String userId, T developerPayload) {
        this.store = store;
        this.purchase = purchase;
        this.userId = userId;
        this.developerPayload = developerPayload;
    }

    /**
     * 인앱 결제한 정보를 검증합니다.
     *
     * @return 검증된 결제 정보
     * @throws IapException 검증하지 못한 경우
     */
    public IapPurchase verify() throws IapException {
        IapLog.d(TAG, "Execute the purchase verification task.\n"
                + "purchase: " + purchase + "\n"
                + "developerPayload: " + developerPayload);

        // Runs before any store call, so an unsupported product type is recorded and thrown
        // without verifying, changing status or consuming anything.
        checkProductType();

        // 영수증을 검증합니다.
        IapPurchase verifiedPurchase;
        try {
            verifiedPurchase = verifyAndRecord();
        } catch (IapException e) {
            if (e.getResult().getCode() == 105) {
                // 오류 코드가 105인 경우에는 소비만 시도합니다.
                consumeIfConsumable();
            }
            // Rethrown whatever the code, so a failed verification never returns a purchase, even
            // when the consumption attempt for code 105 succeeded.
            throw e;
        }

        // Status change must come before consumption. If it throws, consumption is skipped and no
        // purchase is returned.
        changePurchaseStatus(verifiedPurchase);
        consumeIfConsumable();

        IapLog.d(TAG, "Purchase verification task finished.");
        return verifiedPurchase;
    }

    /**
     * 구매하려는 상품의 유형을 검사합니다.
     *
     * @throws IapException 지원하지 않는 구매 상품인 경우
     */
    private void checkProductType() throws IapException {
        String productType = developerPayload.getProductType();
        if (!GalaxyIapClient.isConsumableType(productType)) {
            IapException e = IapExceptions.newProductTypeNotSupported(productType);
            recordError("VERIFY_PURCHASE", e);
            throw e;
        }
    }

    /**
     * 영수증을 검증하고 결과를 기록합니다.
     *
     * @return 검증된 결제 정보
     * @throws IapException 검증하지 못한 경우
     */
    private IapPurchase verifyAndRecord() throws IapException {
        try {
            IapPurchase iapPurchase = verifyWithStore(store, purchase, userId, developerPayload);
            IapLog.d(TAG, "Purchase verification was successful: " + iapPurchase);
            recordResult("VERIFY_PURCHASE", "Purchase verification was successful.");
            return iapPurchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);
            recordError("VERIFY_PURCHASE", e);
            throw e;
        }
    }

    /**
     * 구매 상태를 변경합니다.
     *
     * @param iapPurchase 인앱 결제 정보
     * @throws IapException 구매 상태를 변경하지 못한 경우
     */
    private void changePurchaseStatus(IapPurchase iapPurchase) throws IapException {
        try {
            store.changePurchaseStatus(iapPurchase.getAccessToken(), "VERIFY_COMPLETED");
            IapLog.d(TAG, "Purchase status changing was successful: " + iapPurchase.getProductId());
            recordResult("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.");
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to change purchase status: " + e);
            recordError("CHANGE_PURCHASE_STATUS", e);

            // 오류 코드가 104인 경우에는 예외를 전달하지 않습니다.
            if (e.getResult().getCode() != 104) {
                // Propagating here stops verify() before consumeIfConsumable runs. With code 104
                // the flow continues as if the change had succeeded.
                throw e;
            }
        }
    }

    /**
     * 소비성 상품인 경우 소비를 시도합니다. 소비 실패 예외가 발생해도 기록만 하고 전달하지 않습니다.
     */
    private void consumeIfConsumable() {
        // Compares the product type from the purchase-time payload, ignoring case, not a type
        // reported by the store.
        if ("CONSUMABLE".equalsIgnoreCase(developerPayload.getProductType())) {
            try {
                store.consumePurchase(purchase);
                IapLog.d(TAG, "Purchase consumption was successful: " + purchase.getPurchaseId());
                recordResult("CHANGE_PURCHASE_STATUS", "Purchase consumption was successful.");
            } catch (IapException e) {
                IapLog.e(TAG, "Failed to consume purchase: " + e);
                // Swallowed so a consumption failure never replaces the verification result or the
                // verification exception.
                recordError("CONSUME_PURCHASE", e);
            }
        }
    }

    /**
     * 인앱 결제 처리에 성공한 정보를 기록합니다.
     *
     * @param operation 작업 명
     * @param description 설명
     */
    private void recordResult(String operation, String description) {
        GalaxyIapLogger.log(store, operation, description, userId, purchase);
    }

    /**
     * 인앱 결제 처리 도중 오류가 발생한 정보를 기록합니다.
     *
     * @param operation 작업 명
     * @param exception 인앱 결제 처리 도중 발생한 예외
     */
    private void recordError(String operation, IapException exception) {
        // A null message becomes an empty string so the logger always receives a non-null
        // description.
        String description = exception.getMessage() == null ? "" : exception.getMessage();
        GalaxyIapLogger.log(store, operation, description, userId, exception.getResult(), purchase);
    }

    /**
     * 인앱 결제한 정보에 대한 검증을 요청합니다.
     *
     * @param store            갤럭시 스토어 연동 서비스
     * @param purchase         갤럭시 스토어에서 인앱 결제가 완료된 구매 내역
     * @param userId           사용자 ID
     * @param developerPayload 구매 요청 시 전달한 페이로드
     * @return 검증된 결제 정보
     * @throws IapException 검증하지 못한 경우
     */
    abstract IapPurchase verifyWithStore(GalaxyIapClient store, Purchase purchase,
                                                      String userId, T developerPayload)
            throws IapException;

    @Override
    public Object call() throws IapException {
        // Same steps and exceptions as verify().
        return verify();
    }
}
