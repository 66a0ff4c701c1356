package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreProduct;
import com.pridalio.android.iap.galaxy.client.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Galaxy IAP에서 조회된 구매 내역을 상품 타입별로 다시 처리한다.
 */
class ReprocessPurchasesTask extends IapTask {

    private static final String TAG = "ReprocessPurchasesTask";  // 클래스 이름

    private final GalaxyIapClient galaxy;    // Galaxy IAP 연결을 위한 객체
    private final List<String> productTypes;  // 구매를 조회할 상품 타입 리스트
    private final String userId;      // 조회할 계정 ID

    /**
     * 구매 재처리 작업을 수행하는 {@link ReprocessPurchasesTask} 객체를 생성한다.
     *
     * @param productTypes 구매를 조회할 상품 타입의 배열
     */
    ReprocessPurchasesTask(GalaxyIapClient galaxy, String[] productTypes, String userId) {
        // Arrays.asList gives a fixed-size view backed by the caller's array.
        this(galaxy, Arrays.asList(productTypes), userId);
    }

    /**
     * 구매 재처리 작업을 수행하는 {@link ReprocessPurchasesTask} 객체를 생성한다.
     *
     * @param productType 구매를 조회할 상품 타입
     */
    ReprocessPurchasesTask(GalaxyIapClient galaxy, String productType, String userId) {
        // A single type becomes an immutable one-element list.
        this(galaxy, Collections.singletonList(productType), userId);
    }

    private ReprocessPurchasesTask(GalaxyIapClient galaxy, List<String> productTypes, String userId) {
        this.galaxy = galaxy;
        this.productTypes = productTypes;
        this.userId = userId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object call() throws IapException {
        return reprocess();
    }

    /**
     * 전달된 상품 타입의 구매 내역을 처리하고 각각의 결과를 {@link IapPurchaseResult}로 수신한다.<br>
     *
     * @return 구매 처리 결과({@link IapPurchaseResult}) 리스트
     */
    public List<IapPurchaseResult> reprocess() throws IapException {
        IapLog.d(TAG, "Execute the purchases reprocessing task.\nuserId: " + userId +
                "\nproductTypes: " + productTypes);

        // There is one result per purchase across all types, ordered by type and then by purchase.
        // An empty type list returns an empty list.
        List<IapPurchaseResult> results = new ArrayList<IapPurchaseResult>();

        // 상품 타입별 순회
        for (String productType : productTypes) {
            IapLog.d(TAG, "Start to reprocess purchases(" + productType + ")");

            // Galaxy 구매 정보 리스트 조회
            List<Purchase> purchases = queryPurchases(productType);

            // The step is reported only for types that have at least one purchase.
            if (!purchases.isEmpty()) {
                reportStep("Reprocess purchases (productType: " + productType + ", " + purchases.size() + " purchases).");
            }

            // 구매 처리
            for (Purchase purchase : purchases) {
                IapLog.d(TAG, "Purchase: " + purchase);

                IapPurchaseResult result;
                // A failure on one purchase becomes a failed result and the loop goes on. Only a
                // failed purchase list query throws, and results already gathered for earlier
                // types are then lost.
                try {
                    // 구매 처리
                    IapPurchase iapPurchase = processPurchase(purchase);

                    result = new IapPurchaseResult(IapResult.newSuccess(), iapPurchase);

                } catch (IapException e) {
                    // 에러 처리
                    result = new IapPurchaseResult(e);
                }
                results.add(result);
            }
        }

        IapLog.d(TAG, "Purchases reprocessing task finished: " + results);
        return results;
    }

    private List<Purchase> queryPurchases(String productType) throws IapException {
        try {
            // 구매 내역 리스트 조회
            return galaxy.queryGalaxyPurchases(productType);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query purchases: " + e);
            reportError(e);
            throw e;
        }
    }

    private IapPurchase processPurchase(Purchase purchase) throws IapException {
        IapPurchase iapPurchase;

        // 예약 구매 처리
        ReservedPurchasePayload reservedPurchasePayload = PayloadFactory.parseReservedPayload(purchase);
        // The payload is tried as reserved first, then as non-reserved. If neither parses, a
        // non-reserved payload is rebuilt from the product and store details for this task's
        // userId.
        if (reservedPurchasePayload != null) {
            // 결제 처리
            iapPurchase = processReserved(purchase, reservedPurchasePayload);

        } else {
            // 일반 구매 처리
            NonReservedPurchasePayload nonReservedPurchasePayload = PayloadFactory.parseNonReservedPayload(purchase);
            if (nonReservedPurchasePayload != null) {
                // 결제 처리
                iapPurchase = processNonReserved(purchase, nonReservedPurchasePayload);

            } else {
                // 상품 조회
                IapProduct product = queryProduct(purchase);

                // 상품 상세 정보 조회
                GalaxyStoreProduct productDetails = queryProductDetails(product.getProductType(), purchase);

                // payload 재생성
                nonReservedPurchasePayload = PayloadFactory.createNonReservedPayload(product, productDetails, userId);

                // 결제 처리
                iapPurchase = processNonReserved(purchase, nonReservedPurchasePayload);
            }
        }

        return iapPurchase;
    }

    private IapProduct queryProduct(Purchase purchase) throws IapException {
        // The failure is reported with the purchase attached, so the report can name the purchase
        // that could not be matched to a product.
        try {
            // 상품 조회
            return galaxy.getProduct(purchase.getItemId(), false);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product." + e);
            reportError(e, purchase);
            throw e;
        }
    }

    private GalaxyStoreProduct queryProductDetails(String productType, Purchase purchase) throws IapException {
        try {
            // 상품 상세 정보 조회
            return galaxy.getProductDetails(productType, purchase.getItemId());
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details." + e);
            reportError(e, purchase);
            throw e;
        }
    }

    private IapPurchase processReserved(Purchase purchase, ReservedPurchasePayload payload) throws IapException {
        // Verification errors are not reported here; they propagate to the loop in reprocess().
        ReservedVerifyPurchaseTask task = new ReservedVerifyPurchaseTask(galaxy, purchase, userId, payload);
        return task.verify();
    }

    private IapPurchase processNonReserved(Purchase purchase, NonReservedPurchasePayload payload) throws IapException {
        NonReservedVerifyPurchaseTask task = new NonReservedVerifyPurchaseTask(galaxy, purchase, userId, payload);
        return task.verify();
    }

    private void reportStep(String message) {
        GalaxyIapLogger.log(galaxy, "REPROCESS_PURCHASES", message, userId);
    }

    private void reportError(IapException e) {
        reportError(e, null);
    }

    private void reportError(IapException e, Purchase purchase) {
        // The message is passed as-is and may be null.
        GalaxyIapLogger.log(galaxy, "REPROCESS_PURCHASES", e.getMessage(), userId, e.getResult(), purchase);
    }

}
