/*
 * Turns configuration into a working IapService backed by the Galaxy store. newService copies the
 * app key, listener and service zone from an IapConfiguration into a Builder. The Builder's build
 * validates those values and constructs a GalaxyStoreIapService.
 */
package com.pridalio.android.iap.galaxy;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.Validate;

public abstract class GalaxyIapService implements IapService {

    static GalaxyIapService newService(IapConfiguration config) {
        return new Builder(config.getContext())
                .setAppKey(config.getAppKey())
                .setPurchasesUpdatedListener(config.getPurchasesUpdatedListener())
                .setServiceZone(config.getServiceZone())
                .build();
    }

    public static class Builder {
        private final Context context;
        private String appKey;
        private PurchasesUpdatedListener purchasesUpdatedListener;
        private ServiceZone serviceZone;

        public Builder(Context context) {
            this.context = context;
            // REAL is the default for callers who never set a zone. Calling setServiceZone(null)
            // overrides it, and build then rejects the null.
            this.serviceZone = ServiceZone.REAL;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Validation runs here, not in the setters, so setters can be called in any order. A null
         * or empty app key, a null listener or a null zone throws before anything is constructed.
         */
        public GalaxyIapService build() {
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new GalaxyStoreIapService(context, appKey, purchasesUpdatedListener, serviceZone);
        }
    }
}
