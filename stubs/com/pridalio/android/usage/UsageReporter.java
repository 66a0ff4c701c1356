/*
 * Stand-in for the maker's usage statistics service, which can't be had here: it logs each report
 * instead of sending it.
 */
package com.pridalio.android.usage;

import android.content.Context;
import android.util.Log;

public final class UsageReporter {
    private UsageReporter() {}

    public static void report(Context context, String feature) {
        Log.i("UsageReporter", context.getPackageName() + " uses " + feature);
    }
}
