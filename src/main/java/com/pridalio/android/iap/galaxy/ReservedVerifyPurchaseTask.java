package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.galaxy.client.Purchase;

import java.security.NoSuchAlgorithmException;

/**
 * 인앱 결제한 정보를 예약 형태로 검증하기 위한 작업을 나타내는 클래스
 */
class ReservedVerifyPurchaseTask extends VerifyPurchaseTask<ReservedPurchasePayload> {

    /**
     * 인앱 결제한 정보에 대한 예약형 검증을 요청하기 위한 작업을 생성합니다.
     *
     * @param store            갤럭시 스토어 연동 서비스
     * @param purchase         갤럭시 스토어에서 인앱 결제가 완료된 구매 내역
     * @param userId           사용자 ID
     * @param developerPayload 예약형 페이로드
     */
    ReservedVerifyPurchaseTask(GalaxyIapClient store, Purchase purchase,
                               String userId, ReservedPurchasePayload developerPayload) {
        super(store, purchase, userId, developerPayload);
    }

    @Override
    IapPurchase verifyWithStore(GalaxyIapClient store, Purchase purchase,
            String userId, ReservedPurchasePayload developerPayload)
            throws IapException {
        // Both checks run before the store call. Any mismatch fails with code 6 and the store is
        // not contacted.
        checkAppKeyAndUserId(store, userId, developerPayload);
        // Only the purchase and payload go to the store. The user ID is used only in the local
        // check.
        return store.verifyReservedPurchase(purchase, developerPayload.getPaymentSeq());
    }

    /**
     * App Key 및 유저 ID가 구매 시 전달한 App Key 및 유저 ID와 일치하는지 검증합니다.
     *
     * @param store            갤럭시 스토어 연동 서비스
     * @param userId           검증 요청한 유저 ID
     * @param developerPayload 구매 시 전달한 페이로드
     */
    private void checkAppKeyAndUserId(GalaxyIapClient store, String userId,
                                      ReservedPurchasePayload developerPayload) throws IapException {
        String appKey = store.getAppKey();
        try {
            // The app key is checked first, so a payload failing both checks reports the app key
            // message.
            if (!developerPayload.matchesAppKey(appKey)) {
                throw new IapException(6, "Purchase made with another appKey");
            }

            if (!developerPayload.matchesUserId(userId)) {
                throw new IapException(6, "Purchase made with another userID.");
            }

        } catch (NoSuchAlgorithmException e) {
            // Converted so callers handle only IapException, never the checked
            // NoSuchAlgorithmException.
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
