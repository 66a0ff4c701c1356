/*
 * Creates and parses the reserved and non-reserved purchase payloads that travel in a receipt's
 * pass-through parameter. Creation turns the constructors' checked NoSuchAlgorithmException into
 * an IapException. Parsing returns null when the receipt has no pass-through value, and also when
 * the text fails JSON parsing, in which case it prints the stack trace. The non-reserved create
 * overloads narrow step by step: a product plus store info becomes details, and the details supply
 * the type and price.
 */
package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreProduct;
import com.pridalio.android.iap.galaxy.client.Purchase;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

class PayloadFactory {
    /**
     * The arguments go straight to the payload constructor. Only an algorithm lookup failure is
     * converted here; other exceptions pass through unchanged.
     */
    static ReservedPurchasePayload createReservedPayload(String appKey, String productType, String paymentSeq,
            String userId) throws IapException {
        try {
            return new ReservedPurchasePayload(appKey, productType, paymentSeq, userId);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    private static ReservedPurchasePayload parseReservedPayload(String base64) {
        try {
            return new ReservedPurchasePayload(base64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null result means either that no payload was present or that it could not be parsed, and
     * callers cannot tell which.
     */
    static ReservedPurchasePayload parseReservedPayload(Purchase receipt) {
        String payload = receipt.getPassThroughParam();
        if (payload == null) {
            return null;
        }
        return parseReservedPayload(payload);
    }

    static NonReservedPurchasePayload createNonReservedPayload(String productType, double price, String userId)
            throws IapException {
        try {
            return new NonReservedPurchasePayload(productType, price, userId);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    static NonReservedPurchasePayload createNonReservedPayload(IapProductDetails details, String userId)
            throws IapException {
        return createNonReservedPayload(details.getProductType(), details.getPrice(), userId);
    }

    /**
     * GalaxyIapClient.buildProductDetails merges the product and the store info first, so the
     * price and type come from the details it builds.
     */
    static NonReservedPurchasePayload createNonReservedPayload(IapProduct product, GalaxyStoreProduct productInfo,
            String userId) throws IapException {
        return createNonReservedPayload(GalaxyIapClient.buildProductDetails(product, productInfo), userId);
    }

    static NonReservedPurchasePayload parseNonReservedPayload(String base64) {
        try {
            return new NonReservedPurchasePayload(base64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null in the same two cases as the reserved variant: a missing pass-through value or
     * JSON that fails to parse.
     */
    static NonReservedPurchasePayload parseNonReservedPayload(Purchase receipt) {
        String payload = receipt.getPassThroughParam();
        if (payload == null) {
            return null;
        }
        return parseNonReservedPayload(payload);
    }
}
