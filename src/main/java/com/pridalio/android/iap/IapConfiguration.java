/*
 * Gathers what a store's IAP service is built from: an Android context, an app key, the listener
 * that receives purchase results, and a service zone. Values go into a Builder through chained
 * setters, and build copies them into an immutable configuration. The context is the only value
 * newBuilder requires; the zone starts at REAL, and the key and listener stay null until set.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;

/**
 * The settings a store's IAP service is created from.
 */
public class IapConfiguration {
    private final Context context;
    private final String appKey;
    private final IapService.PurchasesUpdatedListener purchasesUpdatedListener;
    private final ServiceZone serviceZone;

    /**
     * Copies each builder field once, so later setter calls on the same builder do not change a
     * configuration already built.
     */
    private IapConfiguration(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.purchasesUpdatedListener = builder.purchasesUpdatedListener;
        this.serviceZone = builder.serviceZone;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public IapService.PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * The context is fixed here, so every builder has one, even though build itself checks
     * nothing.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String appKey;
        private IapService.PurchasesUpdatedListener purchasesUpdatedListener;
        /**
         * REAL unless setServiceZone replaces it; passing null to that setter stores null.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setPurchasesUpdatedListener(IapService.PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Performs no checks: a missing app key or listener reaches the configuration as null, and
         * calling build twice gives two configurations with the same values.
         */
        public IapConfiguration build() {
            return new IapConfiguration(this);
        }
    }
}
