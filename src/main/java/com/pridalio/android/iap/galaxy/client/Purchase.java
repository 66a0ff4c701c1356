package com.pridalio.android.iap.galaxy.client;

import com.pridalio.android.util.Validate;

/**
 * Represents a purchase record.
 * <p>
 * This class is a wrapper for the Galaxy Store AP's OwnedProductVO and PurchaseVO classes.
 */
public class Purchase {
    /**
     * Every field is assigned once in the constructor and none has a setter, so a built Purchase
     * does not change.
     */
    private final String itemId;
    private final String itemName;
    /**
     * Boxed, but build() rejects a null price, so getItemPrice never returns null for a built
     * instance.
     */
    private final Double itemPrice;
    private final String itemPriceString;
    private final String currencyUnit;
    private final String currencyCode;
    private final String itemDesc;
    private final String type;
    /**
     * Stored boxed but received as a primitive, so it is never null and unboxing in isConsumable
     * cannot throw.
     */
    private final Boolean consumable;
    private final String paymentId;
    private final String purchaseId;
    /**
     * Optional. Purchases built from owned products leave it null.
     */
    private final String orderId;
    private final String purchaseDate;
    private final String passThroughParam;
    private final String itemImageUrl;
    private final String itemDownloadUrl;
    private final String reserved1;
    private final String reserved2;
    private final String verifyUrl;
    private final String udpSignature;
    private final String jsonString;

    /**
     * Private constructor so it can't be used directly.
     *
     * @param itemId              The item ID
     * @param itemName            The item name
     * @param itemPrice           The item price
     * @param itemPriceString     The item price string
     * @param currencyUnit        The currency unit
     * @param currencyCode        The currency code
     * @param itemDesc            The item description
     * @param type                The item type
     * @param consumable          Whether the item is consumable
     * @param paymentId           The payment ID
     * @param purchaseId          The purchase ID
     * @param orderId             The order ID
     * @param purchaseDate        The purchase date
     * @param passThroughParam    The pass-through parameters
     * @param itemImageUrl        The item image URL
     * @param itemDownloadUrl     The Item downloadable URL
     * @param reserved1           The reserved parameter 1
     * @param reserved2           The reserved parameter 2
     * @param verifyUrl           The verification URL
     * @param udpSignature        The UDP signature
     * @param jsonString          The JSON string of the purchase
     */
    private Purchase(final String itemId, final String itemName, final Double itemPrice,
                     final String itemPriceString, final String currencyUnit, final String currencyCode,
                     final String itemDesc, final String type, final boolean consumable,
                     final String paymentId, final String purchaseId, final String orderId,
                     final String purchaseDate, final String passThroughParam,
                     final String itemImageUrl, final String itemDownloadUrl, final String reserved1,
                     final String reserved2, final String verifyUrl, final String udpSignature,
                     final String jsonString) {
        // The constructor is private, so instances come only from Builder.build() and always pass
        // its checks.
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.itemPriceString = itemPriceString;
        this.currencyUnit = currencyUnit;
        this.currencyCode = currencyCode;
        this.itemDesc = itemDesc;
        this.type = type;
        this.consumable = consumable;
        this.paymentId = paymentId;
        this.purchaseId = purchaseId;
        this.orderId = orderId;
        this.purchaseDate = purchaseDate;
        this.passThroughParam = passThroughParam;
        this.itemImageUrl = itemImageUrl;
        this.itemDownloadUrl = itemDownloadUrl;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.verifyUrl = verifyUrl;
        this.udpSignature = udpSignature;
        this.jsonString = jsonString;
    }

    /**
     * Returns the item ID.
     *
     * @return The item ID
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * Returns the item name.
     *
     * @return The item name
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * Returns the item price.
     *
     * @return The item price
     */
    public Double getItemPrice() {
        return itemPrice;
    }

    /**
     * Returns the item price string containing the formatted price.
     *
     * @return The item price string
     */
    public String getItemPriceString() {
        return itemPriceString;
    }

    /**
     * Returns the currency unit.
     *
     * @return The currency unit
     */
    public String getCurrencyUnit() {
        return currencyUnit;
    }

    /**
     * Returns the currency code.
     *
     * @return The currency code
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the item description.
     *
     * @return The item description
     */
    public String getItemDesc() {
        // build() does not check this, so it may be null or empty.
        return itemDesc;
    }

    /**
     * Returns the type.
     *
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * Returns whether the item is consumable.
     *
     * @return Whether the item is consumable
     */
    public boolean isConsumable() {
        return consumable;
    }

    /**
     * Returns the payment ID.
     *
     * @return The payment ID
     */
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * Returns the purchase ID.
     *
     * @return The purchase ID
     */
    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * Returns the order ID.
     *
     * @return The order ID
     */
    public String getOrderId() {
        // build() does not require an order ID, so this may be null.
        return orderId;
    }

    /**
     * Returns the purchase date.
     *
     * @return The purchase date
     */
    public String getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * Returns the pass-through parameters.
     *
     * @return The pass-through parameters
     */
    public String getPassThroughParam() {
        return passThroughParam;
    }

    /**
     * Returns the item image URL.
     *
     * @return The item image URL
     */
    public String getItemImageUrl() {
        // Not checked by build(), so it may be null.
        return itemImageUrl;
    }

    /**
     * Returns the Item downloadable URL.
     *
     * @return The item downloadable URL
     */
    public String getItemDownloadUrl() {
        return itemDownloadUrl;
    }

    /**
     * Returns a reserved parameter.
     *
     * @return A reserved parameter
     */
    public String getReserved1() {
        return reserved1;
    }

    /**
     * Returns a reserved parameter.
     *
     * @return A reserved parameter
     */
    public String getReserved2() {
        return reserved2;
    }

    /**
     * Returns the verification URL.
     *
     * @return The verification URL
     */
    public String getVerifyUrl() {
        // Not checked by build(), so it may be null.
        return verifyUrl;
    }

    /**
     * Returns the receipt.
     *
     * @return The receipt
     */
    public String getJsonString() {
        // build() requires this non-empty, so it is never null on a built purchase.
        return jsonString;
    }

    /**
     * Returns the UDP signature.
     *
     * @return The UDP signature
     */
    public String getUdpSignature() {
        // Not checked by build(), so it may be null.
        return udpSignature;
    }

    /**
     * A builder used to create the {@link Purchase}.
     */
    public static class Builder {
        private String itemId;
        private String itemName;
        private Double itemPrice;
        private String itemPriceString;
        private String currencyUnit;
        private String currencyCode;
        private String itemDesc;
        private String type;
        private String paymentId;
        private String purchaseId;
        private String orderId;
        private String purchaseDate;
        private String passThroughParam;
        private String itemImageUrl;
        private String itemDownloadUrl;
        private String reserved1;
        private String reserved2;
        private String verifyUrl;
        private String udpSignature;
        private String jsonString;
        /**
         * Defaults to true, so a builder that never calls setConsumable still passes the null
         * check and builds a consumable purchase.
         */
        private Boolean consumable = true;

        /**
         * Sets the item ID.
         *
         * @param itemId The item ID
         * @return The builder
         */
        public Builder setItemId(final String itemId) {
            this.itemId = itemId;
            return this;
        }

        /**
         * Sets the item name.
         *
         * @param itemName The item name
         * @return The builder
         */
        public Builder setItemName(final String itemName) {
            this.itemName = itemName;
            return this;
        }

        /**
         * Sets the item price.
         *
         * @param itemPrice The item price
         * @return The builder
         */
        public Builder setItemPrice(final Double itemPrice) {
            // Boxed so that an unset price stays null and build() can reject it.
            this.itemPrice = itemPrice;
            return this;
        }

        /**
         * Sets the item price string containing the formatted price.
         *
         * @param itemPriceString The item price string
         * @return The builder
         */
        public Builder setItemPriceString(final String itemPriceString) {
            this.itemPriceString = itemPriceString;
            return this;
        }

        /**
         * Sets the currency unit.
         *
         * @param currencyUnit The currency unit
         * @return The builder
         */
        public Builder setCurrencyUnit(final String currencyUnit) {
            this.currencyUnit = currencyUnit;
            return this;
        }

        /**
         * Sets the currency code.
         *
         * @param currencyCode The currency code
         * @return The builder
         */
        public Builder setCurrencyCode(final String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * Sets the type.
         *
         * @param type The type
         * @return The builder
         */
        public Builder setType(final String type) {
            this.type = type;
            return this;
        }

        /**
         * Sets the consumable flag.
         *
         * @param consumable Whether the item is consumable
         * @return The builder
         */
        public Builder setConsumable(final boolean consumable) {
            // Takes a primitive, so the field can never be set back to null.
            this.consumable = consumable;
            return this;
        }

        /**
         * Sets the payment ID.
         *
         * @param paymentId The payment ID
         * @return The builder
         */
        public Builder setPaymentId(final String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * Sets the purchase ID.
         *
         * @param purchaseId The purchase ID
         * @return The builder
         */
        public Builder setPurchaseId(final String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        /**
         * Sets the order ID.
         *
         * @param orderId The order ID
         * @return The builder
         */
        public Builder setOrderId(final String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * Sets the purchase date.
         *
         * @param purchaseDate The purchase date
         * @return The builder
         */
        public Builder setPurchaseDate(final String purchaseDate) {
            this.purchaseDate = purchaseDate;
            return this;
        }

        /**
         * Sets the pass-through parameters.
         *
         * @param passThroughParam The pass-through parameters
         * @return The builder
         */
        public Builder setPassThroughParam(final String passThroughParam) {
            this.passThroughParam = passThroughParam;
            return this;
        }

        /**
         * Sets the item description.
         *
         * @param itemDesc The item description
         * @return The builder
         */
        public Builder setItemDesc(final String itemDesc) {
            this.itemDesc = itemDesc;
            return this;
        }

        /**
         * Sets the item image URL.
         *
         * @param itemImageUrl The item image URL
         * @return The builder
         */
        public Builder setItemImageUrl(final String itemImageUrl) {
            this.itemImageUrl = itemImageUrl;
            return this;
        }

        /**
         * Sets the downloadable download URL.
         *
         * @param itemDownloadUrl The item downloadable URL
         * @return The builder
         */
        public Builder setItemDownloadUrl(final String itemDownloadUrl) {
            this.itemDownloadUrl = itemDownloadUrl;
            return this;
        }

        /**
         * Sets a reserved parameter.
         *
         * @param reserved1 A reserved parameter
         * @return The builder
         */
        public Builder setReserved1(final String reserved1) {
            this.reserved1 = reserved1;
            return this;
        }

        /**
         * Sets a reserved parameter.
         *
         * @param reserved2 A reserved parameter
         * @return The builder
         */
        public Builder setReserved2(final String reserved2) {
            this.reserved2 = reserved2;
            return this;
        }

        /**
         * Sets the verification URL.
         *
         * @param verifyUrl The verification URL
         * @return The builder
         */
        public Builder setVerifyUrl(final String verifyUrl) {
            this.verifyUrl = verifyUrl;
            return this;
        }

        /**
         * Sets the UDP signature.
         * @param udpSignature The UDP signature
         * @return The builder
         */
        public Builder setUdpSignature(final String udpSignature) {
            this.udpSignature = udpSignature;
            return this;
        }

        /**
         * Sets the JSON string.
         *
         * @param jsonString The JSON string
         * @return The builder
         */
        public Builder setJsonString(final String jsonString) {
            this.jsonString = jsonString;
            return this;
        }

        /**
         * Creates a {@link Purchase} using the given data.
         *
         * @return A purchase
         */
        public Purchase build() {
            // Required fields are item ID, name, type, purchase ID, payment ID, purchase date,
            // price, price string, currency code, currency unit, consumable flag and JSON string.
            // Everything else may stay null.
            Validate.notNullOrEmpty(this.itemId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(this.itemName, "Product Name cannot be null or empty.");
            Validate.notNullOrEmpty(this.type, "ProductType cannot be null or empty.");
            Validate.notNullOrEmpty(this.purchaseId, "PurchaseId cannot be null or empty.");
            Validate.notNullOrEmpty(this.paymentId, "PaymentId cannot be null or empty.");
            Validate.notNullOrEmpty(this.purchaseDate, "PurchaseDate cannot be null or empty.");
            // The price is only checked for null, so a zero or negative price passes.
            Validate.notNull(this.itemPrice, "Price cannot be null or empty.");
            Validate.notNullOrEmpty(this.itemPriceString, "PriceString cannot be null or empty.");
            Validate.notNullOrEmpty(this.currencyCode, "CurrencyCode cannot be null or empty.");
            Validate.notNullOrEmpty(this.currencyUnit, "CurrencyUnit cannot be null or empty.");
            // This check cannot fail, since the field starts at true and setConsumable accepts
            // only a primitive.
            Validate.notNull(this.consumable, "IsConsumable cannot be null or empty.");
            // The receipt checked here is the JSON string set through setJsonString.
            Validate.notNullOrEmpty(this.jsonString, "mReceipt cannot be null or empty.");

            // Arguments are positional and mostly String, so swapping two of them would still
            // compile.
            return new Purchase(itemId, itemName, itemPrice, itemPriceString, currencyUnit, currencyCode,
                    itemDesc, type, consumable, paymentId, purchaseId, orderId, purchaseDate,
                    passThroughParam, itemImageUrl, itemDownloadUrl, reserved1, reserved2,
                    verifyUrl, udpSignature, jsonString);
        }
    }
}
