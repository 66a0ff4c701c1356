/*
 * Wraps two back ends for Galaxy store purchases. A Mobill server client handles the product
 * catalogue, reservations, status changes and receipt checks, and a Galaxy PurchaseClient handles
 * store-side product details, owned purchases, payment requests and consumption. Errors from both
 * are turned into IapException, so callers handle one exception type. The catalogue is cached in a
 * shared list that queryProducts refills under a lock. A purchase goes reserve, then
 * launchPurchase with the reservation's payment sequence, then verify; launchPurchase returns
 * nothing, so the store's answer has to come through the PaymentCallback given to the constructor.
 */
package com.pridalio.android.iap.galaxy;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapProductFactory;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFactory;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreException;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreProduct;
import com.pridalio.android.iap.galaxy.client.PaymentRequest;
import com.pridalio.android.iap.galaxy.client.Purchase;
import com.pridalio.android.iap.galaxy.client.PurchaseClient;
import com.pridalio.android.iap.galaxy.exception.GalaxyStoreExceptions;
import com.pridalio.android.iap.mobill.ChangeStatusParams;
import com.pridalio.android.iap.mobill.MobillClient;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillProductDetails;
import com.pridalio.android.iap.mobill.MobillPurchase;
import com.pridalio.android.iap.mobill.MobillReservation;
import com.pridalio.android.iap.mobill.ReservationParams;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;
import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.util.LocaleUtil;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.Validate;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class GalaxyIapClient {
    /**
     * One price unit equals one million micros; toMicros multiplies by this value.
     */
    private static final long MICROS_PER_UNIT = 1000000L;

    /**
     * Types accepted by isConsumableType, compared ignoring case. getConsumableTypes returns this
     * array itself, not a copy.
     */
    private static final String[] CONSUMABLE_TYPES = new String[] {
        "CONSUMABLE"
    };

    private final Context context;
    private final MobillClient mobillClient;
    private final PurchaseClient galaxyClient;
    private final String appKey;
    /**
     * Read and refilled only while holding its own lock, so a reader in queryProducts never sees
     * the list cleared or half refilled.
     */
    private final List<IapProduct> products = new CopyOnWriteArrayList<IapProduct>();

    GalaxyIapClient(Context context, String appKey, ServiceZone serviceZone,
        PurchaseClient.PaymentCallback listener) {
        // Keeps the application context, so this client does not hold on to an Activity passed in
        // by the caller.
        this.context = context.getApplicationContext();

        // The Mobill client is fixed to the "GALAXY" store code and the caller's package name.
        // getAppKey, getStoreCode, getPackageName and getServiceZone read their values back from
        // it.
        this.mobillClient = new MobillClient.Builder()
            .setAppKey(appKey)
            .setPackageName(context.getPackageName())
            .setStoreCode("GALAXY")
            .setServiceZone(serviceZone)
            .build();
        this.appKey = appKey;

        // 한국, 일본을 제외한 나머지 지역에서는 가속화 도메인을 사용합니다.
        String countryCode = getCountryCode();
        // Codes are compared ignoring case, so "kr" or "jp" from the SIM also keep the default
        // domain. Any other code, including the "ZZ" fallback from getCountryCode, turns the
        // acceleration domain on.
        if (!"KR".equalsIgnoreCase(countryCode)
            && !"JP".equalsIgnoreCase(countryCode)) {
            this.mobillClient.setEnabledAccelerationDomain(true);
        }

        // The payment callback goes to the Galaxy client. GalaxyStoreIapService passes itself here
        // and handles onPaymentResult.
        this.galaxyClient = new PurchaseClient(context, listener);
    }

    /**
     * Must run on the UI thread. Nothing is set up in the background, so the listener gets a
     * success result before this method returns.
     */
    void initialize(final IapService.SetupFinishedListener listener) {
        Validate.runningOnUiThread();

        listener.onSetupFinished(new IapResult(IapResult.SUCCESS, "initialize succeed."));
    }

    void dispose() {
        galaxyClient.dispose();
    }

    /**
     * Returns a new list on each call, so callers can filter or change it without touching the
     * cache. With useCache true and a filled cache, no server call is made; otherwise the whole
     * catalogue is fetched again.
     */
    List<IapProduct> queryProducts(boolean useCache, boolean activationAware)
        throws IapException {
        synchronized (products) {
            // 캐싱된 상품 목록이 없거나 useCache 값이 false인 경우 상품 목록을 갱신합니다.
            if (!useCache || products.isEmpty()) {
                try {
                    List<MobillProductDetails> productDetails =
                        mobillClient.queryProductDetails(false);

                    // The cache is cleared only after the query has returned, so a failed fetch
                    // keeps the previous products. A fetch that returns no products leaves the
                    // cache empty, so the next cached call fetches again.
                    products.clear();
                    for (MobillProductDetails details : productDetails) {
                        products.add(IapProductFactory.newProduct(details));
                    }
                } catch (MobillException e) {
                    throw IapExceptions.newException(e);
                }
            }

            final List<IapProduct> results = new ArrayList<IapProduct>();
            for (IapProduct product : products) {
                // activationAware 값이 true인 경우 활성화된 상품만 반환합니다.
                if (activationAware && !product.isActivated()) {
                    continue;
                }

                results.add(product);
            }

            return results;
        }
    }

    private List<IapProduct> queryProducts(boolean activationAware)
        throws IapException {
        // Passes useCache=true, so a non-empty cache is reused rather than reloaded.
        return queryProducts(true, activationAware);
    }

    IapProduct getProduct(String productId, boolean activationAware)
        throws IapException {
        // Uses the cached catalogue when there is one. The id match ignores case, so "Gem_10"
        // finds a product registered as "gem_10". No match, including one dropped for being
        // inactive, ends in a product-not-registered exception.
        List<IapProduct> products = queryProducts(activationAware);
        for (IapProduct product : products) {
            if (productId.equalsIgnoreCase(product.getProductId())) {
                return product;
            }
        }

        throw IapExceptions.newProductNotRegistered(productId);
    }

    /**
     * Asks the Galaxy store itself for details of the given ids of one product type; store errors
     * become IapException.
     */
    List<GalaxyStoreProduct> queryGalaxyProductDetails(String productType,
        List<String> productIds) throws IapException {
        try {
            return galaxyClient.getProductsDetails(productType, productIds);
        } catch (GalaxyStoreException e) {
            throw GalaxyStoreExceptions.toIapException(e);
        }
    }

    GalaxyStoreProduct getProductDetails(String productType, String productId)
        throws IapException {
        // Queries a single id but still scans the reply, matching the id ignoring case. An empty
        // reply throws product-not-registered.
        List<GalaxyStoreProduct> productDetails =
            queryGalaxyProductDetails(productType, Collections.singletonList(productId));
        for (GalaxyStoreProduct productDetail : productDetails) {
            if (productId.equalsIgnoreCase(productDetail.getProductId())) {
                return productDetail;
            }
        }

        throw IapExceptions.newProductNotRegistered(productId);
    }

    /**
     * Consumable purchases the Mobill server holds for this user, each converted by
     * IapPurchaseFactory in the order the server returns them.
     */
    List<IapPurchase> queryConsumablePurchases(String userId)
        throws IapException {

        try {
            List<IapPurchase> purchases = new ArrayList<IapPurchase>();
            List<MobillPurchase> consumablePurchases =
                mobillClient.queryConsumablePurchases(userId);
            for (MobillPurchase purchase : consumablePurchases) {
                purchases.add(IapPurchaseFactory.newPurchase(purchase));
            }

            return purchases;
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Creates the server-side reservation that the store payment is later tied to through its
     * payment sequence. The country code is resolved at call time by getCountryCode.
     */
    IapReservation reservePurchase(String productType, String productId, float price,
        String currencyCode, String userId, String developerPayload,
        Map<String, String> extras) throws IapException {
        try {
            ReservationParams params = ReservationParams.newBuilder()
                .setProductId(productId)
                .setPrice(price)
                .setPriceCurrencyCode(currencyCode)
                .setUserId(userId)
                .setCountryCode(getCountryCode())
                .setDeveloperPayload(developerPayload)
                .setExtras(extras)
                .build();

            MobillReservation reservation = mobillClient.reservePurchase(params);
            String paymentSeq = reservation.getPaymentSequence();
            String accessToken = reservation.getAccessToken();

            // A reservation is usable only with both a payment sequence and an access token. An
            // empty value of either ends the flow here, before any payment screen opens.
            if (TextUtil.isEmpty(paymentSeq)) {
                throw IapExceptions.NULL_PAYMENT_SEQUENCE;
            }

            if (TextUtil.isEmpty(accessToken)) {
                throw IapExceptions.NULL_ACCESS_TOKEN;
            }

            // productType and userId come from the arguments, not from the server reply.
            return IapReservation.newBuilder()
                .setProductType(productType)
                .setProductId(productId)
                .setPaymentSequence(paymentSeq)
                .setAccessToken(accessToken)
                .setUserId(userId)
                .build();
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    List<Purchase> queryGalaxyPurchases(String productType)
        throws IapException {
        try {
            return galaxyClient.getOwnedPurchases(productType);
        } catch (GalaxyStoreException e) {
            throw GalaxyStoreExceptions.toIapException(e);
        }
    }

    void launchPurchase(IapProductDetails product, String paymentSeq, String userId)
        throws IapException{

        // The reserved payload links the store purchase back to this app key, product type,
        // payment sequence and user. It is Base64-encoded and sent as the Galaxy developer
        // payload.
        ReservedPurchasePayload payload = PayloadFactory.createReservedPayload(
            appKey,
            product.getProductType(),
            paymentSeq,
            userId);

        try {
            PaymentRequest params =
                new PaymentRequest.Builder()
                .setProductId(product.getProductId())
                .setDeveloperPayload(payload.toBase64())
                .build();

            galaxyClient.requestPayment(params);
        } catch (JSONException e) {
            throw IapExceptions.newJsonParsingError(e);
        }
    }

    void consumePurchase(Purchase purchase) throws IapException {
        try {
            galaxyClient.consumePurchase(purchase);
        } catch (GalaxyStoreException e) {
            throw GalaxyStoreExceptions.toIapException(e);
        }
    }

    /**
     * Sends a new status to the Mobill server for the purchase identified by its reservation
     * access token.
     */
    void changePurchaseStatus(String accessToken, String status)
        throws IapException {

        ChangeStatusParams params = ChangeStatusParams.newBuilder()
            .setAccessToken(accessToken)
            .setPurchaseStatus(status)
            .build();

        try {
            mobillClient.changePurchaseStatus(params);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Checks a store purchase that has a reservation: the server receives the item id, the
     * matching payment sequence and the raw purchase JSON.
     */
    IapPurchase verifyReservedPurchase(Purchase purchase,
        String paymentSeq) throws IapException{
        ReservedVerificationParams params = ReservedVerificationParams.newBuilder()
            .setProductId(purchase.getItemId())
            .setPaymentSequence(paymentSeq)
            .setPurchaseData(purchase.getJsonString())
            .build();

        try {
            MobillPurchase mobillPurchase = mobillClient.verifyReservedPurchase(params);

            return IapPurchaseFactory.newPurchase(mobillPurchase);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Checks a purchase made without a reservation. The server also gets the price, narrowed from
     * Double to float, the purchase's own currency, the user and the current country.
     */
    IapPurchase verifyUnreservedPurchase(Purchase purchase,
        Double price, String userId) throws IapException {

        UnreservedVerificationParams params = UnreservedVerificationParams.newBuilder()
            .setProductId(purchase.getItemId())
            .setPurchaseData(purchase.getJsonString())
            .setPrice(price.floatValue())
            .setPriceCurrencyCode(purchase.getCurrencyCode())
            .setUserId(userId)
            .setCountryCode(getCountryCode())
            .build();

        try {
            MobillPurchase mobillPurchase = mobillClient.verifyUnreservedPurchase(params);

            return IapPurchaseFactory.newPurchase(mobillPurchase);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    Context getContext() {
        return context;
    }

    String getAppKey() {
        return mobillClient.getAppKey();
    }

    String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    String getPackageName() {
        return mobillClient.getPackageName();
    }

    ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

    /**
     * Uses the SIM country first, then the locale's country, then "ZZ". For example, a device with
     * no SIM country and an empty locale country yields "ZZ".
     */
    private String getCountryCode() {
        String countryCode = TelephonyInfo.getSimCountryIso(context);
        if (TextUtil.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getCountry();
        }

        if (TextUtil.isEmpty(countryCode)) {
            countryCode = "ZZ";
        }

        return countryCode;
    }

    /**
     * Merges the catalogue product with the store's entry, taking id, title and price from the
     * store. The price is made a float first, so micros and the localized string both come from
     * the same float value.
     */
    static IapProductDetails buildProductDetails(IapProduct product,
        GalaxyStoreProduct productInfo) {

        float priceAmount = productInfo.getPrice().floatValue();
        long priceAmountMicros = toMicros(priceAmount);
        String priceCurrencyCode = productInfo.getCurrencyCode();
        String localizedPrice = formatLocalizedPrice(priceAmount, priceCurrencyCode);

        IapProductDetails.Builder builder = new IapProductDetails.Builder(product)
            .setProductId(productInfo.getProductId())
            .setProductTitle(productInfo.getProductName())
            .setPrice(priceAmount)
            .setPriceAmountMicros(priceAmountMicros)
            .setPriceCurrencyCode(priceCurrencyCode)
            .setLocalizedPrice(localizedPrice);

        String description = productInfo.getDescription();
        // An empty store description is left unset rather than stored as empty text.
        if (!TextUtil.isEmpty(description)) {
            builder.setProductDescription(description);
        }

        return builder.build();
    }

    /**
     * Uses the default locale's currency style with the product's own currency and up to five
     * fraction digits. An unknown code such as "XYZ123" makes Currency.getInstance throw, so 1.5
     * is returned as the plain text "1.5".
     */
    private static String formatLocalizedPrice(float priceAmount, String priceCurrencyCode) {
        Currency currency;
        try {
            currency = Currency.getInstance(priceCurrencyCode);
        } catch (IllegalArgumentException e) {
            // Not a currency code this runtime knows: the plain amount is shown instead.
            currency = null;
        }
        if (currency == null) {
            return String.valueOf(priceAmount);
        }

        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setMaximumFractionDigits(5);
        format.setCurrency(currency);
        return format.format(priceAmount);
    }

    /**
     * Rounds to the nearest micro after scaling, so a float just below its decimal value still
     * matches it. For example, 1.5 becomes 1500000 and 8.99f becomes 8990000.
     */
    private static long toMicros(double price) {
        return Math.round(price * MICROS_PER_UNIT);
    }

    static String[] getConsumableTypes() {
        return CONSUMABLE_TYPES;
    }

    /**
     * Matches ignoring case, so "consumable" counts. A null type matches nothing and gives false.
     */
    static boolean isConsumableType(String productType) {
        for (final String consumableType : CONSUMABLE_TYPES) {
            if (consumableType.equalsIgnoreCase(productType)) {
                return true;
            }
        }
        return false;
    }
}
