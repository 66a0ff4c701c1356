/*
 * Stand-in for the Samsung IAP SDK, which is not served by any registry here and needs the Galaxy
 * Store app on a device. See IapHelper.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/**
 * A store record held as its JSON; the getters read its fields.
 */
public abstract class BaseVo {
    final JSONObject json;

    BaseVo(JSONObject json) {
        this.json = json;
    }

    public String getItemId() {
        return text("itemId");
    }

    public String getItemName() {
        return text("itemName");
    }

    public Double getItemPrice() {
        return json.has("itemPrice") ? json.optDouble("itemPrice") : null;
    }

    public String getItemPriceString() {
        return text("itemPriceString");
    }

    public String getCurrencyUnit() {
        return text("currencyUnit");
    }

    public String getCurrencyCode() {
        return text("currencyCode");
    }

    public String getItemDesc() {
        return text("itemDesc");
    }

    public String getType() {
        return text("type");
    }

    public boolean getIsConsumable() {
        return json.optBoolean("isConsumable");
    }

    public String getItemImageUrl() {
        return text("itemImageUrl");
    }

    public String getJsonString() {
        return json.toString();
    }

    String text(String key) {
        return json.optString(key, null);
    }
}
