package com.pridalio.android.util;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadHelper {
    private UiThreadHelper() {}

    /**
     * Posts the runnable to the main looper, even when called on the UI thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
