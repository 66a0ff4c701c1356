package com.pridalio.android.iap.galaxy;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.util.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Galaxy IAP 소비품 구매 목록 조회 작업을 수행한다.
 * <p>
 * 조회 전에 아직 처리되지 않은 소비품 구매를 재처리한다.
 */
class QueryConsumablePurchasesTask extends IapTask {

    private static final String TAG = "QueryConsumablePurchasesTask";  // 클래스 이름

    private final GalaxyIapClient galaxy;    // Galaxy IAP 연결을 위한 객체
    private final String userId;      // 구매를 조회할 계정 ID

    /**
     * 소비품 구매 목록 조회 작업을 수행하는 {@link QueryConsumablePurchasesTask} 객체를 생성한다.
     */
    QueryConsumablePurchasesTask(GalaxyIapClient galaxy, String userId) {
        this.galaxy = galaxy;
        this.userId = userId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object call() throws IapException {
        return query();
    }

    /**
     * Galaxy IAP 소비품 구매 조회 작업 결과로 받은 결제 정보({@link IapPurchase}) 리스트를 반환한다.<br>
     *
     * @return 소비품 구매 이력의 결제 정보({@link IapPurchase}) 리스트
     * @see IapPurchase
     */
    public List<IapPurchase> query() throws IapException {
        // The pending "item" purchases are reprocessed before the list is read. Their results are
        // discarded, and per-purchase failures there do not stop this query. Only a failed
        // purchase lookup inside reprocessing throws out of this method.
        IapLog.d(TAG, "Execute the consumable purchases query task.\nuserId: " + userId);

        // userId가 유효하지 않은 경우
        if (TextUtils.isEmpty(userId)) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            reportError(e);
            throw e;
        }

        // 아직 처리되지 않은 구매 처리
        new ReprocessPurchasesTask(galaxy, "item", userId).reprocess();

        // 구매 조회
        List<IapPurchase> purchases = queryPurchases(userId);

        IapLog.d(TAG, "Consumable purchases query was successful: " + purchases);
        // Success is reported only when at least one purchase is found; an empty list is returned
        // with no report.
        if (!purchases.isEmpty()) {
            reportSuccess("Consumable purchases query was successful(" + purchases.size() + " purchases).", purchases);
        }

        return purchases;
    }

    /**
     * {@code userId}의 소비품 구매 목록을 조회한다.
     *
     * @param userId 조회할 계정 ID
     * @return 소비품 구매 이력의 결제 정보({@link IapPurchase}) 리스트
     */
    private List<IapPurchase> queryPurchases(String userId) throws IapException {
        try {
            return galaxy.queryConsumablePurchases(userId);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query consumable purchases: " + e);
            reportError(e);
            throw e;
        }
    }

    private void reportSuccess(String message, List<IapPurchase> purchases) {
        // Each purchase is reduced to its product ID and payment ID for the report.
        List<Map<String, String>> purchaseList = new ArrayList<Map<String, String>>();

        for (IapPurchase purchase : purchases) {
            Map<String, String> purchaseMap = new HashMap<String, String>();
            purchaseMap.put("productId", purchase.getProductId());
            purchaseMap.put("paymentId", purchase.getPaymentId());

            purchaseList.add(purchaseMap);
        }

        Map<String, Object> reportData = new HashMap<String, Object>();
        try {
            // If JSON conversion fails, the stack trace is printed and the report is still sent
            // without the txtPurchases entry.
            reportData.put("txtPurchases", new Json(purchaseList).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GalaxyIapLogger.log(galaxy, "QUERY_CONSUMABLE_PURCHASES", message, userId, reportData);
    }

    private void reportError(IapException e) {
        // A null exception message is sent as an empty string.
        String message = e.getMessage() == null ? "" : e.getMessage();
        GalaxyIapLogger.log(galaxy, "QUERY_CONSUMABLE_PURCHASES", message, userId, e.getResult());
    }

}
