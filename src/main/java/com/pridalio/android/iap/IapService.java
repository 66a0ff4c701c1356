/*
 * Declares the calls an app makes on one store's IAP service and the listener types that bring
 * back their answers. Setup runs through startSetup and ends in SetupFinishedListener; queries
 * answer through their own listener. Purchases started with launchPurchaseFlow take no listener
 * here: their results arrive through the PurchasesUpdatedListener given in IapConfiguration.
 */
package com.pridalio.android.iap;

import android.app.Activity;

import java.util.List;

/**
 * An in-app purchase service of one store. Listeners are called on the UI thread.
 */
public interface IapService {

    void startSetup(SetupFinishedListener listener);

    void dispose();

    void setUserId(String userId);

    String getUserId();

    void queryProductDetails(Activity activity, ProductDetailsResponseListener listener);

    /**
     * Returns nothing and takes no listener; each purchase outcome, success or failure, comes
     * later as an IapPurchaseResult in a PurchasesUpdatedListener call.
     */
    void launchPurchaseFlow(Activity activity, IapPurchaseFlowParams params);

    void queryConsumablePurchases(Activity activity, PurchasesResponseListener listener);

    void queryActivatedPurchases(Activity activity, PurchasesResponseListener listener);

    void querySubscriptionsStatus(Activity activity, boolean forceRefresh,
        SubscriptionsStatusResponseListener listener);

    interface SetupFinishedListener {
        void onSetupFinished(IapResult result);
    }

    interface PurchasesUpdatedListener {
        void onPurchasesUpdated(List<IapPurchaseResult> results);
    }

    /**
     * Answers with two lists: products found with the store's details, and registered products the
     * store did not return details for.
     */
    interface ProductDetailsResponseListener {
        void onProductDetailsResponse(IapResult result, List<IapProductDetails> productDetails,
            List<IapProduct> invalidProducts);
    }

    interface PurchasesResponseListener {
        void onPurchasesResponse(IapResult result, List<IapPurchase> purchases);
    }

    interface SubscriptionsStatusResponseListener {
        void onSubscriptionsStatusResponse(IapResult result, List<IapPurchase> purchases);
    }
}
