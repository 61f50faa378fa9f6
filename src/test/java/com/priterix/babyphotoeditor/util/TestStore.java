package com.priterix.babyphotoeditor.util;

/** The tests' side of the billing stand-in: the only code that fills its store. */
public class TestStore {

    /** The store takes this SKU as paid: its purchase goes through, inventories report it bought. */
    public static void pay(String sku) {
        synchronized (IabHelper.class) {
            IabHelper.sPaid.add(sku);
        }
    }

    /** The store lists this SKU at this price. */
    public static void list(String sku, String price) {
        synchronized (IabHelper.class) {
            IabHelper.sPrices.put(sku, price);
        }
    }

    /** An empty store, as on a new device. */
    public static void clear() {
        synchronized (IabHelper.class) {
            IabHelper.sPaid.clear();
            IabHelper.sPrices.clear();
        }
    }
}
