/*
 * Helpers shared by the Galaxy tests. They supply the Robolectric application context and wait for
 * results by pumping the main looper. They also run work on a worker thread with a 10-second
 * limit, and build and set up a GalaxyIapService. Other helpers call IapHelper directly to pay for
 * or list store purchases, outside the code under test.
 */
package com.pridalio.android.iap.galaxy;

import static org.junit.Assert.fail;

import android.content.Context;

import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for the service's background work and drives the store stand-in as a test's own calls.
 */
public final class TestSupport {
    public static final String APP_KEY = "LegendMenuGalaxyAppKey";

    private TestSupport() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds. */
    public static void awaitUntil(BooleanSupplier condition) {
        // The deadline is 10 seconds; each pass idles the main looper so posted callbacks run,
        // then sleeps 5 ms so background threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A callback that sets null is never seen here, and the wait times out.
     */
    public static <T> T await(AtomicReference<T> value) {
        awaitUntil(() -> value.get() != null);
        return value.get();
    }

    public static <T> T offMain(Callable<T> work) throws Exception {
        // A new single-thread executor is made per call. A failure in the work comes back wrapped
        // in ExecutionException, and an overrun ends in TimeoutException after 10 seconds.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(10, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    static GalaxyIapService newService(String appKey, IapService.PurchasesUpdatedListener listener) {
        return new GalaxyIapService.Builder(context())
            .setAppKey(appKey)
            .setPurchasesUpdatedListener(listener)
            .build();
    }

    static IapResult setup(IapService service) {
        AtomicReference<IapResult> result = new AtomicReference<>();
        // The listener is result::set, so the first result the setup reports is what await
        // returns.
        service.startSetup(result::set);
        return await(result);
    }

    /** Pays in the store, as an app that then went away before it heard the answer. */
    public static void payInStore(String productId, String passThroughParam) {
        IapHelper helper = IapHelper.getInstance(context());
        // completeNextPayment must come first: without it the payment comes back unpaid, with code
        // 1, as PurchaseClientTest shows. The empty callback drops the answer.
        helper.completeNextPayment();
        helper.startPayment(productId, passThroughParam, false, (error, purchase) -> { });
    }

    /** The product IDs of the purchases the store holds unconsumed. */
    public static List<String> ownedInStore() {
        List<String> productIds = new ArrayList<>();
        // The list is read as soon as getOwnedList returns, so this relies on the callback having
        // run before then.
        IapHelper.getInstance(context()).getOwnedList("all", (error, owned) -> {
            for (OwnedProductVo purchase : owned) {
                productIds.add(purchase.getItemId());
            }
        });
        return productIds;
    }
}
