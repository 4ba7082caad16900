/*
 * Immutable pair of SKU and developer payload; Inventory keys its map on getSku.
 */
package com.dorteren.useinhaler.utils;

/**
 * An owned in-app product.
 */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    /**
     * Both values are stored as given, without checks.
     */
    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
