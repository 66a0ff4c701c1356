package com.pridalio.android.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyInfo {
    private TelephonyInfo() {}

    /**
     * The SIM's country code, or null when the device has no telephony service.
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager manager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getSimCountryIso();
    }
}
