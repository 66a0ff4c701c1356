package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreProduct;
import com.pridalio.android.util.TextUtil;

/**
 * Galaxy IAP 구매 준비 작업을 수행한다.
 */
class PreparePurchaseTask extends IapTask {

    private static final String TAG = "PreparePurchaseTask";  // 클래스 이름

    private final GalaxyIapClient galaxy;    // Galaxy IAP 연결을 위한 객체
    private final String productId;   // 구매할 상품 ID
    private final String userId;      // 구매할 계정 ID

    /**
     * 상품 구매를 준비하는 {@link PreparePurchaseTask} 객체를 생성한다.
     *
     * @param productId 구매할 상품 ID
     */
    PreparePurchaseTask(GalaxyIapClient galaxy, String productId, String userId) {
        this.galaxy = galaxy;
        this.productId = productId;
        this.userId = userId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object call() throws IapException {
        return prepare();
    }

    /**
     * Galaxy IAP 구매 준비 작업 결과로 받은 {@link IapProductDetails} 객체를 반환한다.
     *
     * @return 상품의 구매 준비 작업 결과로 받은 상세 정보({@link IapProductDetails}) 객체
     * @see IapProductDetails
     */
    public IapProductDetails prepare() throws IapException {
        // The step is reported before the user ID check, so a report is sent even when the task
        // then fails for a missing user.
        IapLog.d(TAG, "Execute the purchase preparation task.\nproductId: " + productId + "\nuserId: " + userId);

        reportStep("Prepare purchase flow(" + productId + ").");

        // A null or empty user ID ends the flow before any product or store query; the error is
        // reported, then thrown.
        if (TextUtil.isEmpty(userId)) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            reportError(e);
            throw e;
        }

        // 상품 조회
        IapProduct product = findActivatedProduct(productId);

        // 상품 정보 조회
        GalaxyStoreProduct productDetails = queryProductDetails(product);

        // 상품 정보 생성
        IapProductDetails iapProductDetails = GalaxyIapClient.buildProductDetails(product, productDetails);

        // Activation and type are checked before store details are requested, so the store is only
        // asked about products that passed both checks.
        return iapProductDetails;
    }

    /**
     * 요청한 {@code productId}에 해당하는 상품을 확인 후, {@link IapProduct} 객체를 반환한다.<br>
     * 비활성화된 상품이거나 지원하지 않는 상품 타입인 경우 {@link IapException} 타입 예외를 발생한다.
     *
     * @param productId 상품 ID
     * @return {@link IapProduct} 객체
     * @throws IapException 비활성화된 상품이거나 지원하지 않는 상품 타입인 경우 예외 처리
     */
    private IapProduct findActivatedProduct(String productId) throws IapException {
        // 상품 조회
        IapProduct product = galaxy.getProduct(productId, false);

        // 판매 중인지 확인
        if (!product.isActivated()) {
            IapException e = IapExceptions.newProductNotActivated(productId);
            reportError(e);
            throw e;
        }

        // 상품 타입 확인
        if (!GalaxyIapClient.isConsumableType(product.getProductType())) {
            IapException e = IapExceptions.newProductTypeNotSupported(product.getProductType());
            // Only this error carries the product into the report; the product is known to exist
            // and be activated at this point.
            reportError(e, product);
            throw e;
        }

        return product;
    }

    /**
     * Galaxy IAP 판매용 상품 정보를 요청해 {@link GalaxyStoreProduct} 객체를 반환한다.<br>
     *
     * @param product {@link IapProduct} 객체
     * @return {@link GalaxyStoreProduct} 객체
     * @throws IapException Galaxy 판매용 상품 정보 수신 실패 시 예외 처리
     */
    private GalaxyStoreProduct queryProductDetails(IapProduct product) throws IapException {
        // Store errors are reported with no product attached and rethrown unchanged.
        try {
            // 상품 정보 호출
            return galaxy.getProductDetails(product.getProductType(), product.getProductId());
        } catch (IapException e) {
            reportError(e);
            throw e;
        }
    }

    private void reportStep(String message) {
        GalaxyIapLogger.log(galaxy, "PREPARE_PURCHASE", message, userId);
    }

    private void reportError(IapException e) {
        reportError(e, null);
    }

    private void reportError(IapException e, IapProduct product) {
        // The product may be null when called through the single-argument overload.
        GalaxyIapLogger.log(galaxy, "PREPARE_PURCHASE", e.getMessage(), userId, e.getResult(), product);
    }
}
