package com.pridalio.android.iap.galaxy.client;

import com.pridalio.android.util.Validate;

/**
 * 갤럭시 스토어의 상품 정보 데이터 클래스
 */
public class GalaxyStoreProduct {
    /**
     * Instances come only from Builder, and every field is final, so values never change after
     * build().
     */
    private final String productId;
    private final String productName;
    private final Double price;
    private final String priceString;
    private final String currencyUnit;
    private final String currencyCode;
    private final String productType;
    /**
     * Boxed, but always assigned from a primitive in the constructor, so isConsumable never
     * unboxes null.
     */
    private final Boolean consumable;
    private final String description;
    private final String imageUrl;
    private final String subscriptionPeriod;
    private final String subscriptionPeriodUnit;
    private final String freeTrialPeriod;
    private final String freeTrialPeriodUnit;
    private final String iconUrl;

    /**
     * Parameter order differs from field order: description comes before productType, and
     * consumable after it. The call in build() must keep this order.
     */
    private GalaxyStoreProduct(String productId, String productName, Double price,
                               String priceString, String currencyUnit, String currencyCode,
                               String description, String productType, boolean consumable,
                               String imageUrl, String subscriptionPeriod,
                               String subscriptionPeriodUnit,
                               String freeTrialPeriod,
                               String freeTrialPeriodUnit,
                               String iconUrl) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.priceString = priceString;
        this.currencyUnit = currencyUnit;
        this.currencyCode = currencyCode;
        this.description = description;
        this.productType = productType;
        this.consumable = consumable;
        this.imageUrl = imageUrl;
        this.subscriptionPeriod = subscriptionPeriod;
        this.subscriptionPeriodUnit = subscriptionPeriodUnit;
        this.freeTrialPeriod = freeTrialPeriod;
        this.freeTrialPeriodUnit = freeTrialPeriodUnit;
        this.iconUrl = iconUrl;
    }

    /**
     * 인앱 결제 상품 ID를 조회합니다.
     *
     * @return 인앱 결제 상품 ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 인앱 결제 상품명을 조회합니다.
     *
     * @return 인앱 결제 상품명
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 인앱 결제 상품가를 조회합니다.
     *
     * @return 인앱 결제 상품가
     */
    public Double getPrice() {
        // May be zero or negative, because build() checks only that it is not null.
        return price;
    }

    /**
     * 인앱 결제 상품가(문자열)를 조회합니다.
     *
     * @return 인앱 결제 상품가(문자열)
     */
    public String getPriceString() {
        return priceString;
    }

    /**
     * 인앱 결제 상품가의 통화 단위를 조회합니다.
     *
     * @return 인앱 결제 상품가의 통화단위
     */
    public String getCurrencyUnit() {
        return currencyUnit;
    }

    /**
     * 인앱 결제 상품가의 통화 코드를 조회합니다.
     *
     * @return 인앱 결제 상품가의 통화 코드
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * 인앱 결제 상품 설명을 조회합니다.
     *
     * @return 인앱 결제 상품 설명
     */
    public String getDescription() {
        return description;
    }

    /**
     * 인앱 결제 상품 타입을 조회합니다.
     *
     * @return 인앱 결제 상품 타입
     */
    public String getProductType() {
        return productType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getSubscriptionPeriodUnit() {
        return subscriptionPeriodUnit;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getFreeTrialPeriodUnit() {
        return freeTrialPeriodUnit;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isConsumable() {
        // The field is never null here, since the constructor accepts only a primitive.
        return consumable;
    }

    /**
     * Setters return this for chaining. build() leaves the builder's values in place, so one
     * builder can produce several products.
     */
    public static class Builder {
        private String productId;
        private String productName;
        private Double price;
        private String priceString;
        private String currencyUnit;
        private String currencyCode;
        private String description;
        private String productType;
        private String imageUrl;
        private String subscriptionPeriod;
        private String subscriptionPeriodUnit;
        private String freeTrialPeriod;
        private String freeTrialPeriodUnit;
        private String iconUrl;
        /**
         * Defaults to true, so a product built without setConsumable is treated as consumable.
         */
        private Boolean consumable = true;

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
         * 상품명을 지정합니다.
         *
         * @param productName 인앱 결제 상품명
         */
        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * 상품가를 지정합니다.
         *
         * @param price 가격
         */
        public Builder setPrice(Double price) {
            this.price = price;
            return this;
        }

        /**
         * 상품가(문자열)를 지정합니다.
         *
         * @param priceString 가격(문자열)
         */
        public Builder setPriceString(String priceString) {
            this.priceString = priceString;
            return this;
        }

        /**
         * 상품가의 통화 단위를 지정합니다.
         *
         * @param currencyUnit 상품가의 통화 단위
         */
        public Builder setCurrencyUnit(String currencyUnit) {
            this.currencyUnit = currencyUnit;
            return this;
        }

        /**
         * 상품가의 통화 코드를 지정합니다.
         *
         * @param currencyCode 상품가의 통화 코드
         */
        public Builder setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * 상품 타입을 지정합니다.
         *
         * @param productType 인앱 결제 상품 타입
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setConsumable(boolean isConsumable) {
            this.consumable = isConsumable;
            return this;
        }

        /**
         * 상품의 설명을 지정합니다.
         *
         * @param description 인앱 결제 상품 설명
         */
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public Builder setSubscriptionPeriodUnit(String subscriptionPeriodUnit) {
            this.subscriptionPeriodUnit = subscriptionPeriodUnit;
            return this;
        }

        public Builder setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        public Builder setFreeTrialPeriodUnit(String freeTrialPeriodUnit) {
            this.freeTrialPeriodUnit = freeTrialPeriodUnit;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        /**
         * 상품 정보 객체를 생성합니다.
         *
         * @return 상품 정보 객체
         */
        public GalaxyStoreProduct build() {
            // Product ID, name, type, price string, currency code and currency unit must be
            // non-null and non-empty. Price and consumable only need to be non-null.
            Validate.notNullOrEmpty(this.productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(this.productName, "Product Name cannot be null or empty.");
            Validate.notNullOrEmpty(this.productType, "ProductType cannot be null or empty.");
            Validate.notNull(this.price, "Price cannot be null or empty.");
            Validate.notNullOrEmpty(this.priceString, "PriceString cannot be null or empty.");
            Validate.notNullOrEmpty(this.currencyCode, "CurrencyCode cannot be null or empty.");
            Validate.notNullOrEmpty(this.currencyUnit, "CurrencyUnit cannot be null or empty.");
            // Cannot fail through the setters, because consumable starts as true and setConsumable
            // takes a primitive.
            Validate.notNull(this.consumable, "IsConsumable cannot be null or empty.");

            // Description, image URL, subscription fields, free-trial fields and icon URL are not
            // checked and may be null.
            return new GalaxyStoreProduct(productId, productName, price,
                    priceString, currencyUnit, currencyCode, description, productType,
                    this.consumable, imageUrl, subscriptionPeriod, subscriptionPeriodUnit,
                    freeTrialPeriod, freeTrialPeriodUnit, iconUrl);
        }
    }
}
