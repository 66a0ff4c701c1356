/*
 * Checks the purchase rules of the Galaxy client. Reserved and non-reserved payloads must survive
 * a trip through Base64. Verification must refuse a payload for another user, another app key or
 * an unsupported product type before the server is asked. Reprocessing must consume a purchase
 * that was already verified. Product details must take their price and text from the store
 * product. Each test pays through IapHelper by way of TestSupport and then works on the client
 * held in the field.
 */
package com.pridalio.android.iap.galaxy;

import static com.pridalio.android.iap.galaxy.TestSupport.APP_KEY;
import static com.pridalio.android.iap.galaxy.TestSupport.context;
import static com.pridalio.android.iap.galaxy.TestSupport.offMain;
import static com.pridalio.android.iap.galaxy.TestSupport.ownedInStore;
import static com.pridalio.android.iap.galaxy.TestSupport.payInStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreProduct;
import com.pridalio.android.iap.galaxy.client.Purchase;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own client built
     * with the test app key and the REAL zone.
     */
    private final GalaxyIapClient client =
        new GalaxyIapClient(context(), APP_KEY, ServiceZone.REAL, null);

    /** A purchase paid in the store with a reserved payload, not yet verified. */
    private Purchase paidReservedPurchase(String productId, String userId) throws Exception {
        // The payment sequence of the reservation goes into a reserved payload, and that payload
        // is the pass-through parameter of the store payment, so verification can later tie the
        // store purchase back to the reservation.
        String paymentSeq = client.reservePurchase("CONSUMABLE", productId, 1.99f, "USD", userId,
            null, null).getPaymentSeq();
        payInStore(productId, reserved(APP_KEY, "CONSUMABLE", paymentSeq, userId).toBase64());
        // This relies on the payment just made being the last item purchase in the list.
        List<Purchase> owned = client.queryGalaxyPurchases("item");
        return owned.get(owned.size() - 1);
    }

    private static ReservedPurchasePayload reserved(String appKey, String type, String paymentSeq,
        String userId) throws IapException {
        return PayloadFactory.createReservedPayload(appKey, type, paymentSeq, userId);
    }

    /**
     * Returns the result code of the IapException that verify must throw; a verify that succeeds
     * fails the test inside assertThrows.
     */
    private static int failureCode(VerifyPurchaseTask<?> task) {
        return assertThrows(IapException.class, task::verify).getResult().getCode();
    }

    @Test
    public void payloadsSurviveBase64AndForeignTextParsesToNull() throws Exception {
        // The text is built, encoded to Base64 and parsed back, so each getter below checks the
        // round trip.
        ReservedPurchasePayload reserved = new ReservedPurchasePayload(
            reserved(APP_KEY, "CONSUMABLE", "42", "user-a").toBase64());
        assertEquals("CONSUMABLE", reserved.getProductType());
        assertEquals("42", reserved.getPaymentSeq());
        assertTrue(reserved.matchesAppKey(APP_KEY));
        assertTrue(reserved.matchesUserId("user-a"));
        assertFalse(reserved.matchesUserId("user-b"));
        // The JSON holds a 32-hex-character value under userId rather than the raw "user-a", yet
        // matchesUserId still accepts "user-a" and refuses "user-b".
        assertTrue(reserved.toPrettyJson().contains("\"userId\": \"ba513e5d16191430cd090b44b34598d5\""));

        String nonReservedText =
            PayloadFactory.createNonReservedPayload("CONSUMABLE", 1.99, "user-a").toBase64();
        NonReservedPurchasePayload nonReserved = PayloadFactory.parseNonReservedPayload(nonReservedText);
        assertEquals(1.99, nonReserved.getPrice(), 0);
        assertTrue(nonReserved.isUserIdMatch("user-a"));
        assertFalse(nonReserved.isUserIdMatch("user-b"));

        // Text that decodes but is not JSON gives null from the non-reserved parser rather than an
        // exception.
        assertNull(PayloadFactory.parseNonReservedPayload(
            Base64.encodeToString("not json".getBytes(), Base64.NO_WRAP)));
        // The reserved constructor, by contrast, throws a JSONException when given a non-reserved
        // payload.
        assertThrows(org.json.JSONException.class, () -> new ReservedPurchasePayload(nonReservedText));
    }

    @Test
    public void verificationRefusesForeignPayloadsBeforeAskingMobill() throws Exception {
        Purchase purchase = paidReservedPurchase("gold_100", "user-a");
        // The payment sequence is read back from the store purchase's pass-through text, so each
        // payload below names the real reservation.
        String paymentSeq = new ReservedPurchasePayload(purchase.getPassThroughParam()).getPaymentSeq();

        // Code 6 comes from three causes: the user asking differs from the payload's user, the
        // payload's app key is not the client's, or a non-reserved payload names another user.
        assertEquals(6, failureCode(new ReservedVerifyPurchaseTask(client, purchase, "user-b",
            reserved(APP_KEY, "CONSUMABLE", paymentSeq, "user-a"))));
        assertEquals(6, failureCode(new ReservedVerifyPurchaseTask(client, purchase, "user-a",
            reserved("OtherAppKey", "CONSUMABLE", paymentSeq, "user-a"))));
        assertEquals(6, failureCode(new NonReservedVerifyPurchaseTask(client, purchase, "user-b",
            PayloadFactory.createNonReservedPayload("CONSUMABLE", 1.99, "user-a"))));
        // A reserved payload typed AUTO_RENEWABLE is refused with its own code, even though every
        // other field matches.
        assertEquals(IapResult.ERROR_PRODUCT_TYPE_NOT_SUPPORTED, failureCode(
            new ReservedVerifyPurchaseTask(client, purchase, "user-a",
                reserved(APP_KEY, "AUTO_RENEWABLE", paymentSeq, "user-a"))));

        // Mobill was not asked: the purchase still verifies once, then it is consumed.
        assertEquals("gold_100", offMain(() -> new ReservedVerifyPurchaseTask(client, purchase,
            "user-a", reserved(APP_KEY, "CONSUMABLE", paymentSeq, "user-a")).verify()).getProductId());
        // After the one successful verify, the store holds no unconsumed purchase.
        assertTrue(ownedInStore().isEmpty());
    }

    @Test
    public void purchaseVerifiedBeforeIsConsumedWhenReprocessed() throws Exception {
        // This purchase is verified on the server but left unconsumed in the store.
        Purchase purchase = paidReservedPurchase("gold_500", "user-c");
        // Verified, then the app went away before consuming it.
        client.verifyReservedPurchase(purchase,
            new ReservedPurchasePayload(purchase.getPassThroughParam()).getPaymentSeq());

        // The reprocess call finds the leftover purchase and sends it for verification again.
        List<IapPurchaseResult> results =
            offMain(() -> new ReprocessPurchasesTask(client, "item", "user-c").reprocess());
        assertEquals(1, results.size());
        // 105 is the code Mobill gives for purchase data it has already verified; the purchase is
        // still consumed in the store, as the next line checks.
        assertEquals(105, results.get(0).getResult().getCode());
        assertTrue(ownedInStore().isEmpty());
    }

    @Test
    public void productDetailsTakeTheStoreValues() {
        IapProduct product = new IapProduct("1000002", "gold_500", "CONSUMABLE", true);
        GalaxyStoreProduct.Builder store = new GalaxyStoreProduct.Builder()
            .setProductId("gold_500").setProductName("500 Gold").setPrice(8.99)
            .setPriceString("8.99").setCurrencyCode("USD").setCurrencyUnit("$")
            .setProductType("item").setDescription("");
        // The default locale is saved and restored in finally, so German formatting cannot leak
        // into later tests.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            IapProductDetails details = GalaxyIapClient.buildProductDetails(product, store.build());
            // 8.99 times 1,000,000 gives 8,990,000 micros.
            assertEquals(8990000L, details.getPriceAmountMicros());
            // With the German locale, 8.99 in USD formats with a comma and a non-breaking space
            // before the dollar sign.
            assertEquals("8,99\u00a0$", details.getLocalizedPrice());
            // An empty store description becomes null.
            assertNull(details.getProductDescription());
            assertEquals("500 Gold", details.getProductTitle());
            assertEquals("1000002", details.getProductSequence());
        } finally {
            Locale.setDefault(locale);
        }
        // The builder is reused: each setter changes the same builder, so the next call still
        // carries the "Gold" description.
        assertEquals("Gold", GalaxyIapClient.buildProductDetails(product,
            store.setDescription("Gold").build()).getProductDescription());
        // With "GOLD", which is not an ISO currency code, the localized price is the store's price
        // string "8.99" as it stands.
        assertEquals("8.99", GalaxyIapClient.buildProductDetails(product,
            store.setCurrencyCode("GOLD").build()).getLocalizedPrice());
    }
}
