/*
 * JSON payload for a store purchase made without a reservation. It holds the product type from
 * ProductTypePayload plus the price and an MD5 hash of the user id; the raw id is not kept. It can
 * be built from values, from parsed JSON, or from Base64 text decoded without line wrapping.
 */
package com.pridalio.android.iap.galaxy;

import android.util.Base64;

import com.pridalio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

class NonReservedPurchasePayload extends ProductTypePayload {
    private static final String PRICE_KEY = "price";
    private static final String USER_ID_KEY = "userId";

    private final Double price;
    private final String userIdHash;

    NonReservedPurchasePayload(String productType, Double price, String userId)
        throws NoSuchAlgorithmException {
        super(productType);

        this.price = price;
        this.userIdHash = HashAlgorithm.md5().hash(userId).toString();
    }

    NonReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);

        this.price = json.getDouble(PRICE_KEY);
        this.userIdHash = json.getString(USER_ID_KEY);
    }

    NonReservedPurchasePayload(String base64EncodedPayload) throws JSONException {
        this(new JSONObject(new String(Base64.decode(base64EncodedPayload, Base64.NO_WRAP))));
    }

    public Double getPrice() {
        return price;
    }

    boolean isUserIdMatch(String userId) throws NoSuchAlgorithmException {
        // Hashes the candidate the same way the constructor does and compares, so only the
        // identical user id string matches.
        String hashedUserId = HashAlgorithm.md5().hash(userId).toString();

        return hashedUserId.equals(this.userIdHash);
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt skips null values, so a null price is left out of the JSON.
        return super.toJson()
            .putOpt(PRICE_KEY, price)
            .putOpt(USER_ID_KEY, userIdHash);
    }

    @Override
    public String toString() {
        return "NonReservedPurchasePayload: " + toPrettyJson();
    }
}
