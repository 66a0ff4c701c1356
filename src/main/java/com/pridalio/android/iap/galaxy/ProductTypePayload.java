/*
 * Holds a product type and writes it as a JSON object under the productType key. The object can be
 * Base64-encoded without line wraps for transport, or indented by two spaces for display.
 */
package com.pridalio.android.iap.galaxy;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

class ProductTypePayload {
    private static final String PRODUCT_TYPE_KEY = "productType";

    private final String productType;

    ProductTypePayload(String productType) {
        this.productType = productType;
    }

    /**
     * getString throws JSONException when the key is missing, so parsing fails instead of
     * producing a null type.
     */
    ProductTypePayload(JSONObject json) throws JSONException {
        productType = json.getString(PRODUCT_TYPE_KEY);
    }

    public String getProductType() {
        return productType;
    }

    String toBase64() throws JSONException {
        // getBytes uses the platform default charset.
        return Base64.encodeToString(toJson().toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * putOpt skips a null type and leaves an empty object. The method is protected, so subclasses
     * can override it to add their own fields.
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt(PRODUCT_TYPE_KEY, productType);
        return json;
    }

    String toPrettyJson() {
        try {
            return toJson().toString(2);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
