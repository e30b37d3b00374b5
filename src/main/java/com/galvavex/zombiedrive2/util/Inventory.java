/*
 * Collects purchases by SKU in a LinkedHashMap. getAllOwnedSkus lists them in insertion order, and
 * a second purchase with the same SKU replaces the first while keeping its place; getPurchase
 * returns null for an SKU not held.
 */
package com.galvavex.zombiedrive2.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases that the store reports as owned, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(mPurchaseMap.keySet());
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
