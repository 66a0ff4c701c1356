/*
 * Offers the Galaxy store as an IapService. Each call becomes a task on one background executor,
 * so store and server work runs one task at a time, in the order it was submitted. Answers are
 * posted back to the UI thread. The user id is read when a call is made and handed to the task, so
 * a later setUserId does not change work already queued. Payment results from the store arrive
 * through onPaymentResult, are checked by UpdatePurchaseTask and reach the purchases-updated
 * listener.
 */
package com.pridalio.android.iap.galaxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreResult;
import com.pridalio.android.iap.galaxy.client.Purchase;
import com.pridalio.android.iap.galaxy.client.PurchaseClient;
import com.pridalio.android.usage.UsageReporter;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class GalaxyStoreIapService extends GalaxyIapService
    implements PurchaseClient.PaymentCallback {
    private static final String TAG = "GalaxyStoreIapService";

    private final Context context;
    private final GalaxyIapClient client;

    /**
     * Cleared by dispose. notifyPurchasesUpdated reads it on the UI thread at delivery time, so
     * results posted after dispose are dropped.
     */
    private IapService.PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Created on first use by getExecutor and discarded by dispose; the next call after dispose
     * creates a new one.
     */
    private ExecutorService executor;
    private String userId;
    /**
     * Decides whether setUserId may start a sync at once. It is set by the setup callback and by
     * dispose.
     */
    private boolean setupFinished;

    GalaxyStoreIapService(Context context, String appKey,
        PurchasesUpdatedListener listener, ServiceZone zone) {

        this.context = context;
        // The client gets this service as its payment callback, which is how onPaymentResult is
        // reached.
        this.client = new GalaxyIapClient(context, appKey, zone, this);
        this.purchasesUpdatedListener = listener;
    }

    @Override
    public void startSetup(final IapService.SetupFinishedListener listener) {
        IapLog.d(TAG, "Start setup the google billing service."
            + "\n- appKey: " + client.getAppKey()
            + "\n- serviceZone: " + client.getServiceZone());

        // Captured before initialize, so the callback syncs an id set before setup began.
        // GalaxyIapClient.initialize calls back before returning, so setupFinished is already true
        // when startSetup returns.
        final String capturedUserId = userId;
        client.initialize(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                if (result.isSuccess()) {
                    IapLog.i(TAG, "Galaxy setup was successful.");
                }

                // Set even when the result is not a success, so later setUserId calls still sync.
                setupFinished = true;

                if (!TextUtil.isEmpty(capturedUserId)) {
                    syncUserId(capturedUserId);
                }

                listener.onSetupFinished(result);
            }
        });

        UsageReporter.report(context, "iap-galaxy");
    }

    @Override
    public void dispose() {
        IapLog.i(TAG, "Dispose the Galaxy billing service.");

        // The listener is cleared on the UI thread, the thread where notifyPurchasesUpdated checks
        // it before each delivery.
        Validate.runningOnUiThread("GalaxyIapService#dispose() method should be called from the UI thread");

        purchasesUpdatedListener = null;

        if (executor != null) {
            // shutdownNow discards queued tasks and interrupts the running one; any result such a
            // task still posts finds the listener cleared.
            executor.shutdownNow();
            executor = null;
        }

        client.dispose();

        userId = null;
        setupFinished = true;
    }

    @Override
    public void setUserId(String userId) {
        IapLog.d(TAG, "Set the user id: " + userId);

        // TextUtils.equals treats two nulls as equal, so setting the same id again, null included,
        // does not start a second reprocessing.
        if (TextUtils.equals(this.userId, userId)) {
            return;
        }

        this.userId = userId;

        // Before setup finishes, the id is only stored and startSetup picks it up. An empty id is
        // stored but never synced.
        if (setupFinished && !TextUtil.isEmpty(userId)) {
            syncUserId(this.userId);
        }
    }

    private void syncUserId(final String capturedUserId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reprocessing covers the "item" product type for the captured user.
                String[] productTypes = {"item"};

                try {
                    ReprocessPurchasesTask task = new ReprocessPurchasesTask(client, productTypes, capturedUserId);
                    task.reprocess();
                } catch (IapException e) {
                }
            }
        };

        getExecutor().execute(runnable);
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public void queryProductDetails(Activity activity, final ProductDetailsResponseListener listener) {
        IapLog.i(TAG, "Query the product details.");

        final String capturedUserId = userId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IapResult result = IapResult.newSuccess("Product details query was successful.");
                List<IapProductDetails> productDetails = null;
                List<IapProduct> invalidProducts = null;
                try {
                    QueryProductsDetailsTask.ProductsResult results =
                        new QueryProductsDetailsTask(client, capturedUserId).query();

                    productDetails = results.getProductDetails();
                    invalidProducts = results.getInvalidProducts();
                } catch (IapException e) {
                    // On failure both lists stay null and the listener gets the error result
                    // instead.
                    result = e.getResult();
                }

                // Copied into final variables so the UI-thread runnable can read them.
                final IapResult capturedResult = result;
                final List<IapProductDetails> capturedProductDetails = productDetails;
                final List<IapProduct> capturedInvalidProducts = invalidProducts;

                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProductDetailsResponse(capturedResult, capturedProductDetails, capturedInvalidProducts);
                    }
                });
            }
        };

        getExecutor().execute(runnable);
    }

    @Override
    public void launchPurchaseFlow(Activity activity, final IapPurchaseFlowParams params) {
        IapLog.d(TAG, "Launch the purchase flow: " + params);

        final String capturedUserId = userId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    launchPurchaseFlow(params, capturedUserId);
                } catch (IapException e) {
                    // Failures before the store's payment screen opens reach the purchases-updated
                    // listener as a failed result, the same channel that later carries the payment
                    // outcome.
                    notifyPurchasesUpdated(new IapPurchaseResult(e));
                }
            }
        };

        getExecutor().execute(runnable);
    }

    private void launchPurchaseFlow(IapPurchaseFlowParams params, String userId)
        throws IapException {

        LaunchPurchaseFlowTask task = new LaunchPurchaseFlowTask(client,
            params.getProductId(), userId, params.getDeveloperPayload(), params.getExtras());
        task.launch();
    }

    @Override
    public void queryConsumablePurchases(Activity activity, final PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the consumable purchases.");

        final String capturedUserId = userId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IapResult result = IapResult.newSuccess("Consumable purchases query was successful.");
                List<IapPurchase> purchases = null;
                try {
                    QueryConsumablePurchasesTask task = new QueryConsumablePurchasesTask(client, capturedUserId);

                    purchases = task.query();
                } catch (IapException e) {
                    result = e.getResult();
                }

                final IapResult capturedResult = result;
                final List<IapPurchase> capturedPurchases = purchases;

                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchasesResponse(capturedResult, capturedPurchases);
                    }
                });
            }
        };

        getExecutor().execute(runnable);
    }

    @Override
    public void queryActivatedPurchases(Activity activity, final PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");

        // Activated purchases are not offered for this store. The listener gets
        // FEATURE_NOT_SUPPORTED with a null list, delivered through the UI thread like the other
        // answers.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesResponse(IapResults.FEATURE_NOT_SUPPORTED, null);
            }
        });
    }

    @Override
    public void querySubscriptionsStatus(Activity activity, final boolean forceRefresh,
        final SubscriptionsStatusResponseListener listener) {

        IapLog.i(TAG, "Query the subscriptions status.");

        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Subscription status is likewise unsupported, whatever forceRefresh is.
                listener.onSubscriptionsStatusResponse(IapResults.FEATURE_NOT_SUPPORTED, null);
            }
        });
    }

    @Override
    public void onPaymentResult(final GalaxyStoreResult status,
        final Purchase purchase) {
        IapLog.d(TAG, "Purchases updated."
            + "\n- result: " + status);

        // Uses the user id current when the store reports, not the one used when the flow was
        // launched.
        final String capturedUserId = userId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IapPurchaseResult result;
                try {
                    UpdatePurchaseTask task =
                        new UpdatePurchaseTask(client, capturedUserId, status, purchase);
                    IapPurchase iapPurchase = task.update();

                    result = new IapPurchaseResult(IapResult.newSuccess(), iapPurchase);
                } catch (IapException e) {
                    // An IapException from the update becomes a failed IapPurchaseResult, so it is
                    // reported to the listener rather than thrown on the executor thread.
                    result = new IapPurchaseResult(e);
                }

                notifyPurchasesUpdated(result);
            }
        };

        getExecutor().execute(runnable);
    }

    private void notifyPurchasesUpdated(final IapPurchaseResult result) {
        // Wrapped in a one-element list because the listener takes a list of results.
        final List<IapPurchaseResult> results =
            Collections.singletonList(result);

        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(results);
                }
            }
        });
    }

    /**
     * A single-thread executor never runs two tasks at once and runs them in the order they were
     * submitted.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }
}
