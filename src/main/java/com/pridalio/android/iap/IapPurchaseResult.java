package com.pridalio.android.iap;

/**
 * The result of one purchase: a success with the purchase, or a failure without one.
 */
public class IapPurchaseResult {
    private final IapResult result;
    private final IapPurchase purchase;

    public IapPurchaseResult(IapException e) {
        this(e.getResult(), null);
    }

    public IapPurchaseResult(IapResult result, IapPurchase purchase) {
        this.result = result;
        this.purchase = purchase;
    }

    public IapResult getResult() {
        return result;
    }

    public IapPurchase getPurchase() {
        return purchase;
    }

    @Override
    public String toString() {
        return result + ", " + purchase;
    }
}
