/*
 * Runs GalaxyIapService under Robolectric and checks each IapService call end to end, using
 * helpers from TestSupport. Each test builds a service with newService, finishes setup, and then
 * waits on an AtomicReference or a list that a listener fills. Purchases start through
 * launchPurchaseFlow and are read back from the shared updates list, which the
 * PurchasesUpdatedListener appends to. Store state is arranged with completeNextPayment and
 * payInStore and checked with ownedInStore.
 */
package com.pridalio.android.iap.galaxy;

import static com.pridalio.android.iap.galaxy.TestSupport.APP_KEY;
import static com.pridalio.android.iap.galaxy.TestSupport.await;
import static com.pridalio.android.iap.galaxy.TestSupport.awaitUntil;
import static com.pridalio.android.iap.galaxy.TestSupport.context;
import static com.pridalio.android.iap.galaxy.TestSupport.newService;
import static com.pridalio.android.iap.galaxy.TestSupport.offMain;
import static com.pridalio.android.iap.galaxy.TestSupport.ownedInStore;
import static com.pridalio.android.iap.galaxy.TestSupport.payInStore;
import static com.pridalio.android.iap.galaxy.TestSupport.setup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric gives the test a main looper, which lets the listeners' thread be checked.
 */
@RunWith(RobolectricTestRunner.class)
public class GalaxyIapServiceTest {
    /**
     * Copy-on-write, since the listener appends from the main looper while the test thread polls
     * the size.
     */
    private final List<IapPurchaseResult> updates = new CopyOnWriteArrayList<>();

    /**
     * Sets the user ID after setup; the user-sync test covers setting it before.
     */
    private GalaxyIapService startService(String userId) {
        GalaxyIapService service = newService(APP_KEY, updates::addAll);
        setup(service);
        service.setUserId(userId);
        return service;
    }

    /**
     * Finds the new result by its position: the size before the launch marks where it will land.
     */
    private IapPurchaseResult purchase(IapService service, String productId) {
        int before = updates.size();
        service.launchPurchaseFlow(null, IapPurchaseFlowParams.newBuilder()
            .setProductId(productId).setDeveloperPayload("app payload").build());
        // Waits for at least one new update, then checks that exactly one came, so a purchase that
        // also yields a stray result fails the test.
        awaitUntil(() -> updates.size() > before);
        assertEquals(before + 1, updates.size());
        return updates.get(before);
    }

    /**
     * Products and purchases share no type, so each item is cast to whichever of the two it is;
     * anything else throws ClassCastException.
     */
    private static List<String> productIds(List<? extends Object> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(item instanceof IapProduct
                ? ((IapProduct) item).getProductId() : ((IapPurchase) item).getProductId());
        }
        return ids;
    }

    @Test
    public void queryProductDetails() {
        // Holds result, details and invalid products together in one array, so a single await sees
        // all three at once.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        IapService.ProductDetailsResponseListener listener = (result, details, invalid) -> {
            // Every listener answer must come on the main looper, whatever thread ran the work.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answer.set(new Object[] {result, details, invalid});
        };
        startService("user-products").queryProductDetails(null, listener);
        Object[] response = await(answer);

        assertTrue(((IapResult) response[0]).isSuccess());
        @SuppressWarnings("unchecked")
        List<IapProductDetails> details = (List<IapProductDetails>) response[1];
        // The store returned details for gold_100 and gold_500, in that order; the registered
        // starter_pack had none and comes back as invalid.
        assertEquals(Arrays.asList("gold_100", "gold_500"), productIds(details));
        IapProductDetails gold = details.get(0);
        assertEquals("1000001", gold.getProductSequence());
        assertEquals("100 Gold", gold.getProductTitle());
        assertEquals("A pouch of 100 gold coins.", gold.getProductDescription());
        assertEquals(1.99f, gold.getPrice(), 0f);
        assertEquals("USD", gold.getPriceCurrencyCode());
        // The micros value is the 1.99 price times a million, 1990000.
        assertEquals(1990000L, gold.getPriceAmountMicros());
        assertEquals("$1.99", gold.getLocalizedPrice());
        assertEquals(Collections.singletonList("starter_pack"), productIds((List<?>) response[2]));

        // Cleared so await waits for the second answer and does not return the first one again.
        answer.set(null);
        GalaxyIapService unknown = newService("UnknownAppKey", updates::addAll);
        setup(unknown);
        unknown.queryProductDetails(null, listener);
        response = await(answer);
        // An unknown app key fails with code 101 from the backend, and both lists come back null
        // rather than empty.
        assertEquals(101, ((IapResult) response[0]).getCode());
        assertNull(response[1]);
        assertNull(response[2]);
    }

    @Test
    public void launchPurchaseFlow() {
        GalaxyIapService service = startService("user-purchase");

        // Without completeNextPayment the store answers with its code 1; the service reports
        // ERROR_STORE, with that code and the store's text in the message, and gives no purchase.
        IapPurchaseResult unpaid = purchase(service, "gold_100");
        assertEquals(IapResult.ERROR_STORE, unpaid.getResult().getCode());
        assertEquals("Galaxy store error(1): Payment was not made.", unpaid.getResult().getMessage());
        assertNull(unpaid.getPurchase());

        IapHelper.getInstance(context()).completeNextPayment();
        IapPurchaseResult paid = purchase(service, "gold_100");
        assertTrue(paid.getResult().isSuccess());
        assertEquals("gold_100", paid.getPurchase().getProductId());
        assertFalse(paid.getPurchase().getPaymentId().isEmpty());
        assertFalse(paid.getPurchase().getAccessToken().isEmpty());
        // A verified consumable leaves nothing owned in the store.
        assertTrue(ownedInStore().isEmpty());

        IapHelper.getInstance(context()).completeNextPayment();
        // A payment is readied, so the failure comes from vip_monthly not being registered and not
        // from the store.
        assertEquals(IapResult.ERROR_PRODUCT_NOT_REGISTERED,
            purchase(service, "vip_monthly").getResult().getCode());
        // With no user ID, the purchase fails with USER_ID_NOT_REGISTERED, and nothing stays owned
        // in the store.
        service.setUserId(null);
        assertEquals(IapResult.ERROR_USER_ID_NOT_REGISTERED,
            purchase(service, "gold_100").getResult().getCode());
        assertTrue(ownedInStore().isEmpty());
    }

    @Test
    public void queryConsumablePurchasesReprocessesPendingOnes() throws Exception {
        String userId = "user-consumable";
        GalaxyIapService service = startService(userId);
        IapHelper.getInstance(context()).completeNextPayment();
        assertTrue(purchase(service, "gold_100").getResult().isSuccess());

        // Paid in the store with a reservation, but never verified; and one of another user.
        GalaxyIapClient client = new GalaxyIapClient(context(), APP_KEY, ServiceZone.REAL, null);
        // Both payments carry the same app key, so only the owner in the reserved payload tells
        // them apart.
        for (String owner : new String[] {userId, "someone-else"}) {
            // The price and currency passed here are not checked against the store.
            IapReservation reservation = client.reservePurchase("CONSUMABLE", "gold_500", 8.99f,
                "USD", owner, null, null);
            payInStore("gold_500", PayloadFactory.createReservedPayload(APP_KEY, "CONSUMABLE",
                reservation.getPaymentSeq(), owner).toBase64());
        }

        AtomicReference<Object[]> answer = new AtomicReference<>();
        IapService.PurchasesResponseListener listener = (result, purchases) -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answer.set(new Object[] {result, purchases});
        };
        service.queryConsumablePurchases(null, listener);
        Object[] response = await(answer);
        assertTrue(((IapResult) response[0]).isSuccess());
        // The verified gold_100 and the user's reserved gold_500, now verified too, are both
        // listed.
        assertEquals(Arrays.asList("gold_100", "gold_500"), productIds((List<?>) response[1]));
        // The other user's gold_500 stays owned in the store, so pending purchases are reprocessed
        // only for the current user ID.
        assertEquals(Collections.singletonList("gold_500"), ownedInStore());

        answer.set(null);
        // The same query without a user ID fails with USER_ID_NOT_REGISTERED and a null list.
        service.setUserId(null);
        service.queryConsumablePurchases(null, listener);
        response = await(answer);
        assertEquals(IapResult.ERROR_USER_ID_NOT_REGISTERED, ((IapResult) response[0]).getCode());
        assertNull(response[1]);
    }

    @Test
    public void userIdSetBeforeSetupIsSyncedOnceSetupFinishes() throws Exception {
        GalaxyIapService service = newService(APP_KEY, updates::addAll);
        service.setUserId("user-sync");
        // The pending gold_100 has a null payload, so no reservation ties it to a user.
        payInStore("gold_100", null);

        setup(service);
        // The sync runs before this query on the service's single background thread.
        AtomicReference<IapResult> queried = new AtomicReference<>();
        service.queryProductDetails(null, (result, details, invalid) -> queried.set(result));
        await(queried);

        // The pending purchase was consumed during setup, and the backend now lists it for
        // user-sync.
        assertTrue(ownedInStore().isEmpty());
        GalaxyIapClient client = new GalaxyIapClient(context(), APP_KEY, ServiceZone.REAL, null);
        assertEquals(Collections.singletonList("gold_100"),
            productIds(client.queryConsumablePurchases("user-sync")));
    }

    @Test
    public void setupUnsupportedQueriesAndDispose() throws Exception {
        // A null app key or a null updates listener is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> newService(null, updates::addAll));
        assertThrows(IllegalArgumentException.class, () -> newService(APP_KEY, null));

        GalaxyIapService service = newService(APP_KEY, updates::addAll);
        // Setup run off the main thread throws IllegalStateException, which reaches here wrapped
        // in ExecutionException; the same service can still be set up on the main thread right
        // after.
        ExecutionException offMain = assertThrows(ExecutionException.class,
            () -> offMain(() -> setup(service)));
        assertTrue(offMain.getCause() instanceof IllegalStateException);
        assertTrue(setup(service).isSuccess());

        List<Object[]> answers = new CopyOnWriteArrayList<>();
        // Both queries answer with ERROR_FEATURE_NOT_SUPPORTED and a null list, on the main
        // looper.
        service.queryActivatedPurchases(null, (result, purchases) ->
            answers.add(new Object[] {result, purchases, Looper.myLooper()}));
        service.querySubscriptionsStatus(null, true, (result, purchases) ->
            answers.add(new Object[] {result, purchases, Looper.myLooper()}));
        // The two answers may arrive in either order, so each is checked alike.
        awaitUntil(() -> answers.size() == 2);
        for (Object[] answer : answers) {
            assertEquals(IapResult.ERROR_FEATURE_NOT_SUPPORTED, ((IapResult) answer[0]).getCode());
            assertNull(answer[1]);
            assertEquals(Looper.getMainLooper(), answer[2]);
        }

        // A purchase result waiting for the UI thread is dropped by dispose.
        service.setUserId("user-dispose");
        IapHelper.getInstance(context()).completeNextPayment();
        service.launchPurchaseFlow(null, IapPurchaseFlowParams.newBuilder()
            .setProductId("gold_100").setDeveloperPayload("app payload").build());
        // Polls for up to 10 seconds until the main looper has a queued task, meaning the purchase
        // result has been posted but not yet delivered.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Dispose runs before the main looper delivers the queued result, so updates stays empty;
        // it also clears the user ID.
        service.dispose();
        // Runs the tasks queued on the main looper, so that a result dispose failed to drop would
        // be delivered and caught by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updates.isEmpty());
        assertNull(service.getUserId());

        AtomicReference<IapResult> afterDispose = new AtomicReference<>();
        service.queryProductDetails(null, (result, details, invalid) -> afterDispose.set(result));
        // After dispose, a query still answers through its listener, with a store error of code
        // -1001 in the message.
        assertEquals("Galaxy store error(-1001): IapHelper is disposed.",
            await(afterDispose).getMessage());
    }
}
