package com.priterix.babyphotoeditor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play in-app billing helper: there is no store here, so it answers unpaid.
 * Setup succeeds; an inventory query finds no purchase and no price; a purchase flow ends as not
 * paid. The store's state below is only read here: nothing but the tests' TestStore fills it. A
 * paid SKU's purchase then goes through and inventory queries report it as bought. As in the real
 * helper, the results arrive later on the main thread, not inside the call.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    // The store, shared by every helper: the SKUs that are paid for, the prices that it lists.
    static final Set<String> sPaid = new HashSet<String>();
    static final Map<String, String> sPrices = new HashMap<String, String>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDisposed = false;
    private String mAsyncOperation = null;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        post(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                synchronized (IabHelper.class) {
                    for (String sku : sPaid) {
                        inv.mPurchaseMap.put(sku, new Purchase(sku));
                    }
                    if (querySkuDetails && moreItemSkus != null) {
                        for (String sku : moreItemSkus) {
                            if (sPrices.containsKey(sku)) {
                                inv.mSkuMap.put(sku, new SkuDetails(sku, sPrices.get(sku)));
                            }
                        }
                    }
                }
                flagEndAsync();
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        post(new Runnable() {
            public void run() {
                boolean paid;
                synchronized (IabHelper.class) {
                    paid = sPaid.contains(sku);
                }
                flagEndAsync();
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
                }
            }
        });
    }

    /** No store activity is ever started, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
        mDisposed = true;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        mAsyncOperation = null;
    }

    // A disposed helper calls no listener back.
    private void post(final Runnable r) {
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed) {
                    r.run();
                }
            }
        });
    }
}
