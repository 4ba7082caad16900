/*
 * Keeps owned purchases in a map keyed by each purchase's SKU; every check, lookup and removal
 * goes by that string.
 */
package com.dorteren.useinhaler.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * A purchase with an SKU already present replaces the earlier one.
     */
    public void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public void erasePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }
}
