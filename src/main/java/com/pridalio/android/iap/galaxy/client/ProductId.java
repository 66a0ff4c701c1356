package com.pridalio.android.iap.galaxy.client;

import com.pridalio.android.util.Validate;

/**
 * 인앱 결제 상품 ID를 나타내는 클래스
 */
public class ProductId {

    private final String productId;

    /**
     * Private, so a ProductId can only come from Builder, which checks the ID first.
     */
    private ProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 인앱 결제 상품 ID를 조회합니다.
     *
     * @return 인앱 결제 상품 ID
     */
    public String getProductId() {
        return productId;
    }

    public static class Builder {
        private String productId;

        /**
         * 상품 ID를 지정합니다.
         *
         * @param productId 인앱 결제 상품 ID
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 인앱 결제 상품 ID 객체를 생성합니다.
         *
         * @return 인앱 결제 상품 ID 객체
         */
        public ProductId build() {
            // Checked in build() rather than the constructor. A null or empty ID stops
            // construction before an instance exists.
            Validate.notNullOrEmpty(this.productId, "Product ID cannot be null or empty.");
            return new ProductId(this.productId);
        }
    }
}
