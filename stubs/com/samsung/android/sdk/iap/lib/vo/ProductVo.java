/*
 * Stand-in for the Samsung IAP SDK, which is not served by any registry here and needs the Galaxy
 * Store app on a device. See IapHelper.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class ProductVo extends BaseVo {
    public ProductVo(JSONObject json) {
        super(json);
    }

    public String getSubscriptionDurationUnit() {
        return text("subscriptionDurationUnit");
    }
}
