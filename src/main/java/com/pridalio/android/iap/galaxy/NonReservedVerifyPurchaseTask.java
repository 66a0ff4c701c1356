package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.galaxy.client.Purchase;

import java.security.NoSuchAlgorithmException;

/**
 * 인앱 결제한 정보를 비예약 형태로 검증하기 위한 작업을 나타내는 클래스
 */
class NonReservedVerifyPurchaseTask extends VerifyPurchaseTask<NonReservedPurchasePayload> {

    /**
     * 인앱 결제한 정보에 대한 비예약 형태의 검증을 요청하기 위한 작업을 생성합니다.
     *
     * @param store            갤럭시 스토어 연동 서비스
     * @param purchase         갤럭시 스토어에서 인앱 결제가 완료된 구매 내역
     * @param userId           사용자 ID
     * @param developerPayload 구매 요청 시 입력한 비예약형 페이로드
     */
    NonReservedVerifyPurchaseTask(GalaxyIapClient store, Purchase purchase,
                                  String userId, NonReservedPurchasePayload developerPayload) {
        super(store, purchase, userId, developerPayload);
    }

    @Override
    IapPurchase verifyWithStore(GalaxyIapClient store,
            Purchase purchase, String userId,
            NonReservedPurchasePayload developerPayload) throws IapException {
        // The user check runs first, so a mismatch fails with code 6 before the store is
        // contacted.
        checkUserId(userId, developerPayload);
        // Unlike the reserved path, the user ID is also passed to the store.
        return store.verifyUnreservedPurchase(purchase, developerPayload.getPrice(), userId);
    }

    /**
     * 검증 요청한 유저 ID가 구매시 전달한 유저 ID와 일치하는지 검증합니다.
     *
     * @param userId           검증 요청한 유저 ID
     * @param developerPayload 구매 시 전달한 페이로드
     */
    private void checkUserId(String userId, NonReservedPurchasePayload developerPayload)
            throws IapException {
        try {
            if (!developerPayload.isUserIdMatch(userId)) {
                throw new IapException(6, "Purchase made with another user ID.");
            }
        } catch (NoSuchAlgorithmException e) {
            // Converted so callers handle only IapException, never the checked
            // NoSuchAlgorithmException.
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
