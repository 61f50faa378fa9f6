package com.priterix.babyphotoeditor.util;

/**
 * Part of the stand-in for the Play in-app billing helper (see IabHelper): a bought product.
 */
public class Purchase {
    String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
