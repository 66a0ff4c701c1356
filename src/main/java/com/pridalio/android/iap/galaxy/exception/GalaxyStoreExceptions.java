package com.pridalio.android.iap.galaxy.exception;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreException;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreResult;

/**
 * Turns Galaxy store failures into IapException.
 */
public final class GalaxyStoreExceptions {
    private GalaxyStoreExceptions() {}

    /**
     * The store's code and description go into the message, and the GalaxyStoreException is the
     * cause, so that GalaxyIapLogger can report the store's own values.
     */
    public static IapException toIapException(GalaxyStoreException e) {
        GalaxyStoreResult storeResult = e.getResult();
        return new IapException(new IapResult(IapResult.ERROR_STORE,
            "Galaxy store error(" + storeResult.getCode() + "): " + storeResult.getDescription(), e));
    }
}
