/*
 * Writes the SDK's own events to logcat, adding the app's package name and the event's parameters
 * to each message. One instance serves the whole process, created on the first getInstance call.
 */
package com.pridalio.android.internal;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.logger.LogLevel;

import java.util.Map;

/**
 * Writes the SDK's own events, with their parameters, to logcat.
 */
public class InternalLogger {
    private static InternalLogger instance;

    private final String packageName;

    private InternalLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    /**
     * Synchronized so two threads cannot each create an instance; the first caller's context sets
     * the package name, and later contexts are ignored.
     */
    public static synchronized InternalLogger getInstance(Context context) {
        if (instance == null) {
            instance = new InternalLogger(context);
        }
        return instance;
    }

    public void log(String tag, LogLevel level, String message, Map<String, Object> params) {
        // E.g. message "x" with params {a=1} prints "x [pkg] {a=1}"; null params print as "null".
        Log.println(level.getPriority(), tag, message + " [" + packageName + "] " + params);
    }
}
