/*
 * Passes IAP debug, info and error messages, with their tag, straight to android.util.Log.
 */
package com.pridalio.android.iap;

import android.util.Log;

/**
 * Logs the IAP messages to logcat.
 */
public final class IapLog {
    private IapLog() {}

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
