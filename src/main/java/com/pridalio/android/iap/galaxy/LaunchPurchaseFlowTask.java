/*
 * Opens a Galaxy store payment for one product in order. It loads the product details through
 * PreparePurchaseTask, requires a user id, creates a server reservation through
 * ReservePurchaseTask, then asks the client to start the store payment with the reservation's
 * payment sequence. Each step needs the one before it: the reservation uses the product details,
 * and the payment uses the payment sequence. The payment outcome is not returned; launch returns
 * null once the store request has been sent.
 */
package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.util.TextUtil;

import java.util.Map;

class LaunchPurchaseFlowTask extends IapTask {
    private static final String TAG = "LaunchPurchaseFlowTask";

    private final GalaxyIapClient client;
    private final String productId;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> extras;

    LaunchPurchaseFlowTask(GalaxyIapClient client, String productId, String userId,
        String developerPayload, Map<String, String> extras) {
        this.client = client;
        this.productId = productId;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * Runs the same steps as launch through the IapTask call contract.
     */
    @Override
    public Object call() throws IapException {
        return launch();
    }

    public Void launch() throws IapException {
        IapLog.d(TAG, "Execute the purchase flow launching task."
            + "\nproductId: " + productId
            + "\nuserId: " + userId
            + "\ndeveloperPayload: " + developerPayload);

        logEvent("Launch purchase flow(" + productId + ").");

        IapProductDetails product = queryProductDetails(productId, userId);

        // userId가 없으면 예외를 발생시킵니다.
        if (TextUtil.isEmpty(userId)) {
            // An empty user id ends the flow with IllegalArgumentException, not an IapException.
            // It is checked after the product details are fetched and before any reservation is
            // made.
            throw new IllegalArgumentException("User ID cannot be null or empty.");
        }

        IapReservation reservation = reservePurchase(product, userId, developerPayload, extras);
        String paymentSeq = reservation.getPaymentSeq();

        launchPurchase(product, paymentSeq, userId);
        IapLog.i(TAG, "Purchase flow launching was successful.");

        return null;
    }

    private void launchPurchase(IapProductDetails product, String paymentSeq,
        String capturedUserId) throws IapException {
        // Only failures of this last step are logged by this method, together with the product.
        try {
            client.launchPurchase(product, paymentSeq, capturedUserId);
        } catch (IapException e) {
            logFailure(e, product);
            throw e;
        }
    }

    private IapProductDetails queryProductDetails(String productId, String userId)
        throws IapException {
        PreparePurchaseTask task = new PreparePurchaseTask(client, productId, userId);

        return task.prepare();
    }

    private IapReservation reservePurchase(IapProductDetails product, String userId,
        String developerPayload, Map<String, String> extras) throws IapException {
        ReservePurchaseTask task = new ReservePurchaseTask(client,
            product, userId, developerPayload, extras);

        return task.reserve();
    }

    private void logEvent(String detailMessage) {
        GalaxyIapLogger.log(client,
            "LAUNCH_PURCHASE", detailMessage, userId);
    }

    private void logFailure(IapException cause, IapProduct product) {
        String message = cause.getMessage();
        if (message == null) {
            // The logger is given empty text instead of a null message.
            message = "";
        }

        GalaxyIapLogger.log(client,
            "LAUNCH_PURCHASE", message, userId, cause.getResult(), product);
    }
}
