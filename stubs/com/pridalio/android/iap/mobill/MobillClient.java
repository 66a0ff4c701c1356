/*
 * Stand-in for the Mobill client library and its server, the maker's billing backend, which can't
 * be had here. The backend runs in memory in this process: each app key's product registry comes
 * from mobill-products.json on the class path; reservations, verified purchases and their statuses
 * live as long as the process.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobillClient {
    private static final int APP_KEY_NOT_REGISTERED = 101;
    private static final int PRODUCT_NOT_REGISTERED = 102;
    private static final int RESERVATION_NOT_FOUND = 103;
    private static final int SAME_PURCHASE_STATUS = 104;
    private static final int ALREADY_VERIFIED = 105;
    private static final int PRODUCT_MISMATCH = 106;
    private static final int PURCHASE_NOT_FOUND = 107;

    private static final Object LOCK = new Object();
    private static final Map<String, List<MobillProductDetails>> REGISTRY = loadRegistry();
    private static final Map<String, MobillReservation> RESERVATIONS = new HashMap<>();
    private static final List<MobillPurchase> PURCHASES = new ArrayList<>();
    private static final Set<String> VERIFIED_PURCHASE_DATA = new HashSet<>();
    private static long sequence;

    private final String appKey;
    private final String packageName;
    private final String storeCode;
    private final ServiceZone serviceZone;

    private MobillClient(Builder builder) {
        this.appKey = builder.appKey;
        this.packageName = builder.packageName;
        this.storeCode = builder.storeCode;
        this.serviceZone = builder.serviceZone;
    }

    /**
     * Chooses the server's domain; the in-memory backend has one address only, so it changes
     * nothing here.
     */
    public void setEnabledAccelerationDomain(boolean enabled) {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * The app's registered products in registry order, all of them or only the activated ones.
     */
    public List<MobillProductDetails> queryProductDetails(boolean activatedOnly)
        throws MobillException {
        List<MobillProductDetails> results = new ArrayList<>();
        for (MobillProductDetails product : registeredProducts()) {
            if (!activatedOnly || product.isActivated()) {
                results.add(product);
            }
        }
        return results;
    }

    public MobillReservation reservePurchase(ReservationParams params) throws MobillException {
        findProduct(params.productId);
        synchronized (LOCK) {
            MobillReservation reservation = new MobillReservation(appKey, params,
                nextSequence(), UUID.randomUUID().toString());
            RESERVATIONS.put(reservation.getPaymentSequence(), reservation);
            return reservation;
        }
    }

    public MobillPurchase verifyReservedPurchase(ReservedVerificationParams params)
        throws MobillException {
        findProduct(params.productId);
        synchronized (LOCK) {
            MobillReservation reservation = RESERVATIONS.get(params.paymentSequence);
            if (reservation == null || !reservation.appKey.equals(appKey)) {
                throw new MobillException(RESERVATION_NOT_FOUND,
                    "No reservation with payment sequence " + params.paymentSequence);
            }
            if (!reservation.params.productId.equalsIgnoreCase(params.productId)) {
                throw new MobillException(PRODUCT_MISMATCH,
                    "The reservation is for " + reservation.params.productId);
            }
            return addPurchase(params.purchaseData, reservation.params.userId, params.productId,
                reservation.getPaymentSequence(), reservation.getAccessToken());
        }
    }

    public MobillPurchase verifyUnreservedPurchase(UnreservedVerificationParams params)
        throws MobillException {
        findProduct(params.productId);
        synchronized (LOCK) {
            return addPurchase(params.purchaseData, params.userId, params.productId,
                nextSequence(), UUID.randomUUID().toString());
        }
    }

    public void changePurchaseStatus(ChangeStatusParams params) throws MobillException {
        synchronized (LOCK) {
            for (MobillPurchase purchase : PURCHASES) {
                if (purchase.appKey.equals(appKey)
                    && purchase.getAccessToken().equals(params.accessToken)) {
                    if (purchase.status.equals(params.purchaseStatus)) {
                        throw new MobillException(SAME_PURCHASE_STATUS,
                            "The purchase status is already " + purchase.status);
                    }
                    purchase.status = params.purchaseStatus;
                    return;
                }
            }
        }
        throw new MobillException(PURCHASE_NOT_FOUND, "No purchase with this access token.");
    }

    /**
     * The user's purchases whose status was changed to VERIFY_COMPLETED, oldest first.
     */
    public List<MobillPurchase> queryConsumablePurchases(String userId) throws MobillException {
        registeredProducts();
        List<MobillPurchase> results = new ArrayList<>();
        synchronized (LOCK) {
            for (MobillPurchase purchase : PURCHASES) {
                if (purchase.appKey.equals(appKey) && purchase.userId.equals(userId)
                    && "VERIFY_COMPLETED".equals(purchase.status)) {
                    results.add(purchase);
                }
            }
        }
        return results;
    }

    private MobillPurchase addPurchase(String purchaseData, String userId, String productId,
        String paymentId, String accessToken) throws MobillException {
        if (!VERIFIED_PURCHASE_DATA.add(appKey + "\n" + purchaseData)) {
            throw new MobillException(ALREADY_VERIFIED, "The purchase has already been verified.");
        }
        MobillPurchase purchase =
            new MobillPurchase(appKey, userId, productId, paymentId, accessToken);
        PURCHASES.add(purchase);
        return purchase;
    }

    private List<MobillProductDetails> registeredProducts() throws MobillException {
        List<MobillProductDetails> products = REGISTRY.get(appKey);
        if (products == null) {
            throw new MobillException(APP_KEY_NOT_REGISTERED, "Unknown app key: " + appKey);
        }
        return products;
    }

    private MobillProductDetails findProduct(String productId) throws MobillException {
        for (MobillProductDetails product : registeredProducts()) {
            if (product.getProductId().equalsIgnoreCase(productId)) {
                return product;
            }
        }
        throw new MobillException(PRODUCT_NOT_REGISTERED, "Product is not registered: " + productId);
    }

    private static String nextSequence() {
        return String.valueOf(++sequence);
    }

    private static Map<String, List<MobillProductDetails>> loadRegistry() {
        try (InputStream in = MobillClient.class.getResourceAsStream("/mobill-products.json")) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, List<MobillProductDetails>> registry = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String appKey = keys.next();
                JSONArray items = json.getJSONArray(appKey);
                List<MobillProductDetails> products = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    products.add(new MobillProductDetails(item.getString("productSeq"),
                        item.getString("productId"), item.getString("productType"),
                        item.getBoolean("activated")));
                }
                registry.put(appKey, products);
            }
            return registry;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the Mobill product registry.", e);
        }
    }

    public static class Builder {
        private String appKey;
        private String packageName;
        private String storeCode;
        private ServiceZone serviceZone;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public MobillClient build() {
            return new MobillClient(this);
        }
    }
}
