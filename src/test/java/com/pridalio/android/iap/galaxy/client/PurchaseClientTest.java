/*
 * Tests PurchaseClient through IapHelper. Manifest meta-data under the KEY prefix chooses the
 * operation mode and the dialogs. Consuming a purchase twice, and calls made after dispose, fail
 * with code -9999. payTwice reports both result codes and the dialog names that IapHelper logged.
 */
package com.pridalio.android.iap.galaxy.client;

import static com.pridalio.android.iap.galaxy.TestSupport.context;
import static com.pridalio.android.iap.galaxy.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseClientTest {
    private static final String KEY = "com.pridalio.sdk.iap.galaxy.";
    private static final PaymentRequest REQUEST = new PaymentRequest.Builder()
        .setProductId("gold_100").setDeveloperPayload("payload").build();

    /**
     * The listener adds each answer to these lists in order, so index 0 is the first payment
     * reported.
     */
    private final List<GalaxyStoreResult> results = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();

    private PurchaseClient newClient() {
        return new PurchaseClient(context(), (error, purchase) -> {
            results.add(error);
            purchases.add(purchase);
        });
    }

    /** Pays unpaid, then paid, and tells what the store answered and which dialogs it showed. */
    private String payTwice() {
        // The log and results are cleared so each call sees only its own two payments.
        ShadowLog.clear();
        results.clear();
        PurchaseClient client = newClient();
        client.requestPayment(REQUEST);
        IapHelper.getInstance(context()).completeNextPayment();
        client.requestPayment(REQUEST);
        String dialogs = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IapHelper")) {
            // Keeps the text before the first colon of each IapHelper log line, ending each with
            // ";"; for example "Error dialog;Success dialog;".
            dialogs += item.msg.substring(0, item.msg.indexOf(':')) + ";";
        }
        return results.get(0).getCode() + "," + results.get(1).getCode() + " " + dialogs;
    }

    @Test
    public void operationModeAndDialogsFollowTheManifestMetaData() {
        Bundle metaData = new Bundle();
        // The same Bundle object is installed in the package info, so later puts take effect
        // without installing it again.
        shadowOf(context().getPackageManager())
            .getInternalMutablePackageInfo(context().getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("1,0 ", payTwice());

        // An int operation mode and "true" as strings change nothing; the result is still "1,0 "
        // with no dialogs.
        metaData.putInt(KEY + "operation_mode", 1);
        metaData.putString(KEY + "error_dialog_enabled", "true");
        metaData.putString(KEY + "purchase_success_dialog_enabled", "true");
        assertEquals("1,0 ", payTwice());

        // These puts replace the values under the same keys; a string mode with boolean flags
        // makes both dialogs show.
        metaData.putString(KEY + "operation_mode", "OPERATION_MODE_TEST");
        metaData.putBoolean(KEY + "error_dialog_enabled", true);
        metaData.putBoolean(KEY + "purchase_success_dialog_enabled", true);
        assertEquals("1,0 Error dialog;Success dialog;", payTwice());

        metaData.putString(KEY + "operation_mode", "OPERATION_MODE_TEST_FAILURE");
        // Under the failure mode, both payments fail with -1005, even after completeNextPayment.
        assertEquals("-1005,-1005 Error dialog;Error dialog;", payTwice());
    }

    @Test
    public void refusedRequestsAndFailedConsumptionFail() throws Exception {
        PurchaseClient client = newClient();
        // Completing the payment first makes this request succeed and hands its purchase to the
        // listener.
        IapHelper.getInstance(context()).completeNextPayment();
        client.requestPayment(REQUEST);
        Purchase purchase = purchases.get(0);
        offMain(() -> {
            client.consumePurchase(purchase);
            return null;
        });
        // offMain wraps the second consume's GalaxyStoreException in an ExecutionException, so the
        // store result is read from the cause.
        ExecutionException consumedTwice = assertThrows(ExecutionException.class, () -> offMain(() -> {
            client.consumePurchase(purchase);
            return null;
        }));
        GalaxyStoreResult notConsumed = ((GalaxyStoreException) consumedTwice.getCause()).getResult();
        assertEquals(-9999, notConsumed.getCode());
        assertTrue(notConsumed.getDescription().startsWith("2:"));

        client.dispose();
        // After dispose, getOwnedPurchases throws on the calling thread.
        GalaxyStoreException refused =
            assertThrows(GalaxyStoreException.class, () -> client.getOwnedPurchases("item"));
        assertEquals(-9999, refused.getResult().getCode());
        // requestPayment does not throw after dispose; it reports -9999 to the listener as the
        // second result.
        client.requestPayment(REQUEST);
        assertEquals(-9999, results.get(1).getCode());
    }
}
