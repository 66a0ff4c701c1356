/*
 * Maps the two log levels the SDK uses onto the logcat priorities that Log.println takes.
 */
package com.pridalio.android.logger;

import android.util.Log;

public enum LogLevel {
    DEBUG(Log.DEBUG),
    ERROR(Log.ERROR);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    /**
     * The logcat priority of this level.
     */
    public int getPriority() {
        return priority;
    }
}
