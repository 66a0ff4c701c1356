/*
 * Joins a product registered with the IAP backend to the store's description and price for it. A
 * Builder starts from the registered IapProduct and takes the store fields through chained
 * setters. The constructor takes the sequence, type and activation flag from that product, but the
 * product ID from the builder, so a store ID set with setProductId wins over the registered one.
 * The price is kept both as a float and as micros, with its currency code and the store's
 * localized string.
 */
package com.pridalio.android.iap;

/**
 * A registered product together with the store's details of it.
 */
public class IapProductDetails extends IapProduct {
    private final String productTitle;
    private final String productDescription;
    /**
     * The price as a float, e.g. 1.99; the micros field holds the same price times a million,
     * 1990000, as a long.
     */
    private final float price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String localizedPrice;

    /**
     * Only the product ID comes from the builder's own field; the sequence, type and activation
     * flag always come from the registered product passed to the Builder.
     */
    private IapProductDetails(Builder builder) {
        super(builder.product.getProductSequence(), builder.productId,
            builder.product.getProductType(), builder.product.isActivated());
        this.productTitle = builder.productTitle;
        this.productDescription = builder.productDescription;
        this.price = builder.price;
        this.priceAmountMicros = builder.priceAmountMicros;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.localizedPrice = builder.localizedPrice;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public float getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * Adds the title and localized price to the product's text, e.g. "IapProduct(...): 100 Gold,
     * $1.99".
     */
    @Override
    public String toString() {
        return super.toString() + ": " + productTitle + ", " + localizedPrice;
    }

    public static class Builder {
        /**
         * Must not be null: the Builder constructor reads its ID at once, and build reads its
         * other fields.
         */
        private final IapProduct product;
        private String productId;
        private String productTitle;
        private String productDescription;
        private float price;
        private long priceAmountMicros;
        private String priceCurrencyCode;
        private String localizedPrice;

        /**
         * Starts from the registered product; its ID stays unless setProductId replaces it.
         */
        public Builder(IapProduct product) {
            this.product = product;
            this.productId = product.getProductId();
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder setProductDescription(String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setLocalizedPrice(String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        /**
         * Performs no checks: store fields that were never set stay null, and the price and micros
         * stay 0.
         */
        public IapProductDetails build() {
            return new IapProductDetails(this);
        }
    }
}
