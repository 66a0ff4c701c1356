package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapTask;

import java.util.Map;

/**
 * Galaxy IAP 구매 예약 작업을 수행한다.
 */
class ReservePurchaseTask extends IapTask {

    private static final String TAG = "ReservePurchaseTask";  // 클래스 이름

    private final GalaxyIapClient galaxy;    // Galaxy IAP 연결을 위한 객체
    private final IapProductDetails productDetails;  // 구매할 상품 상세 정보 {@link IapProductDetails}
    private final String userId;      // 구매할 계정 ID
    private final String developerPayload;  // IAP 처리 시 앱에서 사용할 추가 정보
    private final Map<String, String> extras; // 구매 예약 시 함께 전달할 추가 데이터

    /**
     * 구매 예약 작업을 수행하는 {@link ReservePurchaseTask} 객체를 생성한다.
     *
     * @param productDetails {@link IapProductDetails} 객체
     * @param developerPayload IAP 처리 시 앱에서 사용할 추가 정보
     */
    ReservePurchaseTask(GalaxyIapClient galaxy, IapProductDetails productDetails, String userId, String developerPayload, Map<String, String> extras) {
        this.galaxy = galaxy;
        this.productDetails = productDetails;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object call() throws IapException {
        return reserve();
    }

    /**
     * Galaxy IAP 구매 예약 작업 결과로 받은 {@link IapReservation} 객체를 반환한다.
     *
     * @return 구매 예약 결과({@link IapReservation}) 객체
     * @see IapReservation
     */
    public IapReservation reserve() throws IapException {
        // This task does not check userId; it is passed to the store as given.
        IapLog.d(TAG, "Execute the purchase reservation task.\nproductDetails: " +
                productDetails + "\nuserId: " + userId);

        reportStep("Reserve purchase flow(" + productDetails.getProductId() + ").");

        // 구매 예약
        return requestReservation(productDetails, userId, developerPayload, extras);
    }

    /**
     * Galaxy IAP 결제를 예약한다.
     *
     * @param productDetails {@link IapProductDetails} 객체
     * @param userId 구매할 계정 ID
     * @param developerPayload IAP 처리 시 앱에서 사용할 추가 정보
     * @return 구매 예약 결과를 포함한 {@link IapReservation} 객체
     * @throws IapException 구매 예약 실패 시 예외 처리
     */
    private IapReservation requestReservation(IapProductDetails productDetails, String userId, String developerPayload, Map<String, String> extras) throws IapException {

        try {
            // Price and currency come from the given details and are not queried again before
            // reserving.
            return galaxy.reservePurchase(productDetails.getProductType(), productDetails.getProductId(), productDetails.getPrice(), productDetails.getPriceCurrencyCode(), userId, developerPayload, extras);

        } catch (IapException e) {
            // 에러 처리
            reportError(e, productDetails);
            // productDetails is reported as the product, since it is passed where an IapProduct is
            // expected.
            throw e;
        }
    }

    private void reportStep(String message) {
        GalaxyIapLogger.log(galaxy, "RESERVE_PURCHASE", message, userId);
    }

    private void reportError(IapException e, IapProduct product) {
        // A null exception message is sent as an empty string.
        String message = e.getMessage() == null ? "" : e.getMessage();
        GalaxyIapLogger.log(galaxy, "RESERVE_PURCHASE", message, userId, e.getResult(), product);
    }

}
