package com.priterix.babyphotoeditor.util;

/**
 * Part of the stand-in for the Play in-app billing helper (see IabHelper): a product's listing.
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
