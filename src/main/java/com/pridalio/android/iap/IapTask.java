package com.pridalio.android.iap;

/**
 * A unit of IAP work that runs on a background thread.
 */
public abstract class IapTask {
    public abstract Object call() throws IapException;
}
