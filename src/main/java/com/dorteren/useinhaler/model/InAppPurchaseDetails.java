package com.dorteren.useinhaler.model;

/**
 * A credit package sold in the store.
 */
public class InAppPurchaseDetails {
    public int creditsCount;
    public String price;
    /**
     * "1" when the package is on sale, otherwise "0".
     */
    public String isActive;
    public String androidProductId;
    public String productId;
    public String updatedAt;
    public String objectId;
    public int sortingOrder;
    public String language;

    public String getProductId() {
        return productId;
    }

    public int getCreditsCount() {
        return creditsCount;
    }

    public String getPrice() {
        return price;
    }
}
