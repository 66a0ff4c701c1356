package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.galaxy.client.GalaxyProductInfo;
import com.pridalio.android.iap.galaxy.client.GalaxyPurchase;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

class PayloadFactory {
    /**
     * Turns a NoSuchAlgorithmException raised while building the payload into an IapException.
     */
    static ReservedPayload createReservedPayload(String productType, String productId, String orderId,
            String hexedAndXORedToken) throws IapException {
        try {
            return new ReservedPayload(productType, productId, orderId, hexedAndXORedToken);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    /**
     * Malformed Base64 JSON gives null after the stack trace is printed, so callers must handle
     * null.
     */
    private static ReservedPayload parseReservedPayload(String base64) {
        try {
            return new ReservedPayload(base64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the receipt has no payload or its payload cannot be parsed.
     */
    static ReservedPayload createReservedPayload(GalaxyPurchase receipt) {
        String payload = receipt.getPayload();
        if (payload == null) {
            return null;
        }
        return parseReservedPayload(payload);
    }

    static NonReservedPayload createNonReservedPayload(String productGroup, double price, String currencyCode)
            throws IapException {
        try {
            return new NonReservedPayload(productGroup, price, currencyCode);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    static NonReservedPayload createNonReservedPayload(IapProductDetails details, String currencyCode)
            throws IapException {
        // The details' product type is passed as the productGroup argument.
        return createNonReservedPayload(details.getProductType(), details.getPrice(), currencyCode);
    }

    static NonReservedPayload createNonReservedPayload(IapProduct product, GalaxyProductInfo productInfo,
            String currencyCode) throws IapException {
        // Builds product details from the product and the store info first, then takes the type
        // and price from those details.
        return createNonReservedPayload(GalaxyIapContext.createProductDetails(product, productInfo), currencyCode);
    }

    /**
     * Returns null for a payload that is not valid JSON.
     */
    static NonReservedPayload createNonReservedPayload(String base64) {
        try {
            return new NonReservedPayload(base64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the receipt has no payload or its payload cannot be parsed.
     */
    static NonReservedPayload parseNonReservedPayload(GalaxyPurchase receipt) {
        String payload = receipt.getPayload();
        if (payload == null) {
            return null;
        }
        return createNonReservedPayload(payload);
    }
}
