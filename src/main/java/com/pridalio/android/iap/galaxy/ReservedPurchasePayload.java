package com.pridalio.android.iap.galaxy;

import android.util.Base64;

import com.pridalio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Galaxy IAP 예약 정보로 제공하는 {@code developerPayload}를 구분하기 위한 용도로 Toast IAP 내부에서 사용한다.
 */
class ReservedPurchasePayload extends ProductTypePayload {

    /**
     * The userId and appKey keys hold MD5 hashes, not raw values. Compare them through
     * matchesUserId and matchesAppKey rather than by reading the fields.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_PAYMENT_SEQ = "paymentSeq";

    private final String userIdHash;
    private final String appKeyHash;
    private final String paymentSeq;

    ReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);

        // getString throws JSONException when any key is missing, so a payload lacking any of the
        // three fields cannot be read as reserved.
        userIdHash = json.getString(KEY_USER_ID);
        appKeyHash = json.getString(KEY_APP_KEY);
        paymentSeq = json.getString(KEY_PAYMENT_SEQ);
    }

    ReservedPurchasePayload(String payload) throws JSONException {
        // The payload is Base64 without line wrapping, and it wraps JSON text.
        this(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))));
    }

    ReservedPurchasePayload(String appKey, String productType, String paymentSeq, String userId) throws NoSuchAlgorithmException {
        super(productType);
        // The hash is stored in the same toString() form that the match methods compare against.
        userIdHash = HashAlgorithm.md5().hash(userId).toString();
        appKeyHash = HashAlgorithm.md5().hash(appKey).toString();
        this.paymentSeq = paymentSeq;
    }

    /**
     * 해시 처리된 AppKey와 파라미터로 전달된 AppKey를 해시 처리한 값을 비교한다.
     *
     * @param appKey 비교할 AppKey
     * @return 파라미터로 전달된 AppKey를 해시 처리한 값과 일치하면 {@code true}를 반환한다.
     * @throws NoSuchAlgorithmException 해시 처리를 위한 MD5 알고리즘이 필요하다.
     */
    boolean matchesAppKey(String appKey) throws NoSuchAlgorithmException {
        return HashAlgorithm.md5().hash(appKey).toString().equals(appKeyHash);
    }

    /**
     * 해시 처리된 사용자 아이디와 파라미터로 전달된 사용자 아이디를 해시 처리한 값을 비교한다.
     *
     * @param userId 비교할 사용자 아이디
     * @return 파라미터로 전달된 사용자 아이디를 해시 처리한 값과 일치하면 {@code true}를 반환한다.
     * @throws NoSuchAlgorithmException 해시 처리를 위한 MD5 알고리즘이 필요하다.
     */
    boolean matchesUserId(String userId) throws NoSuchAlgorithmException {
        return HashAlgorithm.md5().hash(userId).toString().equals(userIdHash);
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt skips null values, so a null paymentSeq leaves its key out of the JSON.
        return super.toJson()
                .putOpt(KEY_USER_ID, userIdHash)
                .putOpt(KEY_APP_KEY, appKeyHash)
                .putOpt(KEY_PAYMENT_SEQ, paymentSeq);
    }

    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toPrettyJson();
    }

}
