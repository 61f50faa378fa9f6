package com.priterix.babyphotoeditor.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the Play in-app billing helper (see IabHelper): the listings and the
 * purchases that one inventory query found.
 */
public class Inventory {
    public Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }
}
