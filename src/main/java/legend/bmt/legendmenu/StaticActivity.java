/*
 * Builds the app's Galaxy IAP service and starts its setup when Start is called with an activity.
 * The app key is read from the manifest's meta-data and handed to the builder together with a
 * listener that logs each purchase result. Setup completion is only logged. The service is kept in
 * a static field shared across the app.
 */
package legend.bmt.legendmenu;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.galaxy.GalaxyIapService;

import java.util.List;

/**
 * The app's start: builds the Galaxy IAP service and starts its setup.
 */
public class StaticActivity {
    private static final String TAG = "StaticActivity";
    private static final String APP_KEY_KEY = "com.pridalio.sdk.iap.galaxy.app_key";

    /**
     * Replaced by each Start call; the service held here before is not disposed by this class.
     */
    static GalaxyIapService iapService;

    public static void Start(Activity activity) {
        // The key may be null, when the manifest does not set it, and is passed on as it is.
        iapService = new GalaxyIapService.Builder(activity)
            .setAppKey(readAppKey(activity))
            .setPurchasesUpdatedListener(new IapService.PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(List<IapPurchaseResult> results) {
                    // Each result prints through IapPurchaseResult.toString, which prints the
                    // purchase without its access token.
                    for (IapPurchaseResult result : results) {
                        Log.i(TAG, "Purchase updated: " + result);
                    }
                }
            })
            .build();

        // Setup starts right after the service is built; the result is only logged, and nothing
        // here waits for it.
        iapService.startSetup(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                Log.i(TAG, "IAP setup finished: " + result);
            }
        });
    }

    /**
     * The app key from the manifest's meta-data, or null when it is not set.
     */
    private static String readAppKey(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all; getString gives null
            // when the key is absent.
            return info.metaData == null ? null : info.metaData.getString(APP_KEY_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            // The app reads its own package, so this lookup is not expected to fail; the caller
            // still gets null and not an exception.
            return null;
        }
    }
}
