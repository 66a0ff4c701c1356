/*
 * Checks arguments and the calling thread, throwing at once when a check fails. Argument failures
 * throw IllegalArgumentException and thread failures IllegalStateException, each with the message
 * given or a fixed one.
 */
package com.pridalio.android.util;

import android.os.Looper;

/**
 * Argument and thread checks that throw at once when they fail.
 */
public final class Validate {
    private Validate() {}

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Both null and "" throw; a string of spaces passes.
     */
    public static void notNullOrEmpty(String value, String message) {
        if (TextUtil.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void runningOnUiThread() {
        runningOnUiThread("This method should be called from the UI thread.");
    }

    public static void runningOnUiThread(String message) {
        if (!isUiThread()) {
            throw new IllegalStateException(message);
        }
    }

    public static void runningNotOnUiThread() {
        if (isUiThread()) {
            throw new IllegalStateException("This method should not be called from the UI thread.");
        }
    }

    /**
     * Looper.myLooper() returns null on a thread without a looper, so such a thread counts as not
     * the UI thread.
     */
    private static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
