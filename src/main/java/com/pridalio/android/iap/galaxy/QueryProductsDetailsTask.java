package com.pridalio.android.iap.galaxy;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.galaxy.client.GalaxyStoreProduct;
import com.pridalio.android.util.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Galaxy IAP 상품 상세 정보 목록 조회 작업을 수행한다.
 * <p>
 * 구매 가능한 상품과 더불어 구매할 수 없는 상품 목록도 함께 제공한다.
 */
class QueryProductsDetailsTask extends IapTask {

    private static final String TAG = "QueryProductsDetailsTask";  // 클래스 이름

    private final GalaxyIapClient galaxy;    // Galaxy IAP 연결을 위한 객체
    private final String userId;      // 조회할 계정 ID

    /**
     * 상품 정보 목록 조회 작업을 수행하는 {@link QueryProductsDetailsTask} 객체를 생성한다.
     */
    QueryProductsDetailsTask(GalaxyIapClient galaxy, String userId) {
        this.galaxy = galaxy;
        this.userId = userId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object call() throws IapException {
        return query();
    }

    /**
     * Galaxy IAP 상품 상세 정보 조회 작업 결과로 받은 {@link ProductsResult}를 반환한다.<br>
     *
     * @return 조회 결과로 받은 {@link ProductsResult} 객체
     * @see ProductsResult
     */
    public ProductsResult query() throws IapException {
        // A failure in the product list query or in any per-type details query aborts the whole
        // task, and no partial result is returned.
        IapLog.d(TAG, "Execute the products details query task.\nuserId: " + userId);

        // 조회할 상품 리스트 조회
        List<IapProduct> products = queryProductList();

        // 상품 타입별 상세 정보 조회
        Map<String, GalaxyStoreProduct> productDetailsMap = new HashMap<String, GalaxyStoreProduct>();
        // Details from every type are merged into one map keyed by product ID. If two types return
        // the same ID, the entry from the later type in getConsumableTypes() wins.
        for (String productType : GalaxyIapClient.getConsumableTypes()) {
            List<String> productIds = new ArrayList<String>();
            for (IapProduct product : products) {
                productIds.add(product.getProductId());
            }

            // 상품 상세 정보 조회
            List<GalaxyStoreProduct> productDetailsList = queryProductDetails(productType, productIds);

            for (GalaxyStoreProduct productDetails : productDetailsList) {
                productDetailsMap.put(productDetails.getProductId(), productDetails);
            }
        }

        // 유효한 상품 처리 및 유효하지 않은 상품 정보 리스트 생성
        List<IapProductDetails> productDetailsList = new ArrayList<IapProductDetails>();
        List<IapProduct> invalidProducts = new ArrayList<IapProduct>();
        // The result keeps the order of the product list. A product is invalid when it has no
        // store details, its type is unsupported or it is not activated. Invalid products are
        // returned separately rather than dropped.
        for (IapProduct product : products) {
            // 상품 정보
            GalaxyStoreProduct productDetails = productDetailsMap.get(product.getProductId());

            // 상품 타입을 지원하지 않거나 판매 중이 아니거나 상세 정보가 없는 경우
            if (productDetails == null || !GalaxyIapClient.isConsumableType(product.getProductType())
                    || !product.isActivated()) {
                invalidProducts.add(product);
                continue;
            }

            IapProductDetails iapProductDetails = GalaxyIapClient.buildProductDetails(product, productDetails);

            productDetailsList.add(iapProductDetails);
        }

        IapLog.d(TAG, "Product details query was successful.\nproductDetailsList: " + productDetailsList +
                "\ninvalidProductList: " + invalidProducts);

        // Unlike the consumable query, success is reported even when both lists are empty.
        // Example: of 5 products, 3 valid and 2 invalid gives the message "(3 products)".
        reportSuccess("Products details query was successful(" + productDetailsList.size() + " products).", productDetailsList, invalidProducts);

        // Both lists are handed over as built; ProductsResult stores and returns these same
        // instances.
        return new ProductsResult(productDetailsList, invalidProducts);
    }

    /**
     * {@code productType}에 해당하는 Galaxy IAP 판매용 상품 정보 목록을 요청해 {@link GalaxyStoreProduct} 리스트를 반환한다.<br>
     *
     * @param productType 상품 타입
     * @param productIds 상품 ID {@link String} 리스트
     * @return {@link GalaxyStoreProduct} 리스트
     * @throws IapException Galaxy 판매용 상품 정보 수신 실패 시 예외 처리
     */
    private List<GalaxyStoreProduct> queryProductDetails(String productType, List<String> productIds) throws IapException {
        try {
            // 상품 정보 조회
            return galaxy.queryGalaxyProductDetails(productType, productIds);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);
            reportError(e);
            throw e;
        }
    }

    /**
     * Toast IAP 상품 정보 리스트 호출 요청
     */
    private List<IapProduct> queryProductList() throws IapException {
        try {
            // 상품 조회
            return galaxy.queryProducts(false, true);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product list." + e);
            reportError(e);
            throw e;
        }
    }

    private void reportSuccess(String message, List<IapProductDetails> productList,
                               List<IapProduct> invalidProductList) {

        List<Map<String, String>> jsonProducts = new ArrayList<Map<String, String>>();
        for (IapProductDetails product : productList) {
            // IapProductDetails is passed to toMap(IapProduct), so only its product ID, sequence
            // and type are reported.
            jsonProducts.add(toMap(product));
        }

        List<Map<String, String>> jsonInvalidProducts = new ArrayList<Map<String, String>>();
        for (IapProduct product : invalidProductList) {
            jsonInvalidProducts.add(toMap(product));
        }

        Map<String, Object> reportData = new HashMap<String, Object>();
        // Both puts share one try. If the first fails, the second is skipped and the report is
        // sent with neither entry.
        try {
            reportData.put("products", new Json(jsonProducts).toString());
            reportData.put("invalidProducts", new Json(jsonInvalidProducts).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GalaxyIapLogger.log(galaxy, "QUERY_PRODUCTS", message, userId, reportData);
    }

    private void reportError(IapException e) {
        String message = e.getMessage() == null ? "" : e.getMessage();
        GalaxyIapLogger.log(galaxy, "QUERY_PRODUCTS", message, userId, e.getResult());
    }

    // 로깅용 JSON 생성
    private Map<String, String> toMap(IapProduct product) {
        // The map holds only identifying fields, and no price or store data, for logging.
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", product.getProductId());
        map.put("productSeq", product.getProductSequence());
        map.put("productType", product.getProductType());
        return map;
    }

    /**
     * 상품 상세 정보 조회 결과.<br>
     * 조회에 성공한 상품에 대한 {@link IapProductDetails} 객체 리스트와 함께,
     * 비활성화되었거나 지원하지 않는 타입이거나 Galaxy IAP 상세 정보가 없는 상품 리스트({@link IapProduct} 객체 포함)를
     * {@link ProductsResult#getInvalidProducts() ProductsResult.getInvalidProducts()} 함수를 이용하여 제공한다.
     */
    static class ProductsResult {

        /**
         * Galaxy IAP 결제가 가능한 상품에 대한 Toast IAP에 등록된 상품 정보({@link IapProduct})와
         * Galaxy IAP에서 제공되는 상품 정보({@link GalaxyStoreProduct})를 모두 포함하는 객체 리스트
         */
        private final List<IapProductDetails> productDetails;
        /**
         * 현재 결제를 진행할 수 없는 상태의 상품 정보({@link IapProduct}) 리스트
         */
        private final List<IapProduct> invalidProducts;

        /**
         * The lists are kept by reference and are not copied.
         */
        ProductsResult(List<IapProductDetails> productDetails, List<IapProduct> invalidProducts) {
            this.productDetails = productDetails;
            this.invalidProducts = invalidProducts;
        }

        /**
         * Galaxy IAP 결제가 가능한 상품에 대한 {@link IapProductDetails} 객체 리스트를 반환한다.
         *
         * @return {@link IapProductDetails} 객체 리스트
         */
        public List<IapProductDetails> getProductDetails() {
            return productDetails;
        }

        /**
         * 현재 결제를 진행할 수 없는 상태의 상품 정보({@link IapProduct}) 리스트를 반환한다.
         *
         * @return {@link IapProduct} 객체 리스트
         */
        public List<IapProduct> getInvalidProducts() {
            return invalidProducts;
        }

    }

}
