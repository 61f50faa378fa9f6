/*
 * Shows a sales screen for one premium pack, chosen by an integer from the launching intent, and
 * sells that pack or an all-products bundle through in-app billing. onCreate reads the pack kind,
 * fills the titles, description and buy label with fixed text, and wires the two buy buttons. It
 * then calls checkInApp, which creates the billing helper, starts its asynchronous setup and
 * queries prices to rewrite the button labels. A purchase started from either button comes back
 * through onActivityResult to the helper and then to mPurchaseFinishedListener, which sets flags
 * in iapvar, returns RESULT_OK and closes the screen. The helper is shared by all these callbacks
 * and released in onDestroy.
 */
package com.priterix.babyphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.util.IabHelper;
import com.priterix.babyphotoeditor.util.IabResult;
import com.priterix.babyphotoeditor.util.Inventory;
import com.priterix.babyphotoeditor.util.Purchase;

import java.util.ArrayList;

/**
 * Everything the screen shows and sells depends on kindSales, which is fixed in onCreate before
 * the billing helper exists.
 */
public class SalesActivity extends AppCompatActivity {

    //util inappbilling
    IabHelper mHelper;

    TextView tvTitle=null,tvTitle2=null,tvDescription=null,tvBuy=null,tvBuyAll;
    LinearLayout llBuy=null,llBuyall=null;
    /**
     * Stays -1 when the intent has no extras; in that case the layout's own texts remain and the
     * single-buy button starts nothing.
     */
    int kindSales=-1;//0=filter,1=font,2=sticker,3=watermark,4=logo,5=overlay,6=background

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

       //find

        tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle2=(TextView)findViewById(R.id.tv_title2);
        tvDescription=(TextView)findViewById(R.id.tv_descrip);
        tvBuy=(TextView)findViewById(R.id.tv_buy);
        tvBuyAll=(TextView)findViewById(R.id.tv_buyall);
        llBuy=(LinearLayout)findViewById(R.id.ll_buy);
        llBuyall=(LinearLayout)findViewById(R.id.ll_buyall);

        // A fresh start reads the kind from the intent, while a recreated screen reads the value
        // that onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                kindSales= -1;
            } else {
                // Bundle.getInt returns 0 when the key is missing but other extras exist, so such
                // an intent selects the filter pack.
                kindSales= extras.getInt("INT_I_NEED");
            }
        } else {
            kindSales= (int) savedInstanceState.getSerializable("INT_I_NEED");
        }

        Log.d("pesan", "jenis=" + kindSales);


        //action
        llBuyall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.babyphotoeditor.allproduct_v1", 10001, mPurchaseFinishedListener, "mypurchasetoken");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // This is thrown while another billing operation, such as the price query, is
                    // still running; the click is then dropped and only a stack trace is printed.
                    e.printStackTrace();
                }

            }
        });
        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("pesan", "Clicked...");
                try {
                    // Only kinds 0, 1, 2, 3 and 5 map to a product here. For 4, 6 and -1 the click
                    // only writes the log line above.
                    if(kindSales==0){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.babyphotoeditor.filter_v1", 10001, mPurchaseFinishedListener, "mypurchasetoken");
                    }
                    else if(kindSales==1){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.babyphotoeditor.font_v1", 10001, mPurchaseFinishedListener, "mypurchasetoken");
                    }
                    else if(kindSales==2){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.babyphotoeditor.sticker_v1", 10001, mPurchaseFinishedListener, "mypurchasetoken");
                    }
                    else if(kindSales==3){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.babyphotoeditor.watermark_v1", 10001, mPurchaseFinishedListener, "mypurchasetoken");
                    }
                    else if(kindSales==5){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.babyphotoeditor.overlay_v1", 10001, mPurchaseFinishedListener, "mypurchasetoken");
                    }

                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.d("pesan","Error launching purchase flow. Another async operation in progress.");
                }
            }
        });

        // Each known kind puts the same heading in both title views. kata3 is the button text
        // without a price, which the inventory query may later replace. Any other kind leaves the
        // layout texts in place.
        String kata1="";
        String kata2="";
        String kata3="";
        if(kindSales==0){
            kata1="Unlock Premium Filters";
            kata2="Over 20+ Professionally Designed Premium Filters";
            kata3="Unlock Premium Filters";
            tvTitle.setText(kata1);
            tvTitle2.setText(kata1);
            tvDescription.setText(kata2);
            tvBuy.setText(kata3);
        }
        else  if(kindSales==1){
            kata1="Unlock Premium Fonts";
            kata2="Over 20+ Professionally Premium Fonts";
            kata3="Unlock Premium Fonts";
            tvTitle.setText(kata1);
            tvTitle2.setText(kata1);
            tvDescription.setText(kata2);
            tvBuy.setText(kata3);
        }
        else  if(kindSales==2){
            kata1="Unlock Premium Stickers";
            kata2="Over 20+ Professionally Premium Stickers";
            kata3="Unlock Premium Stickers";
            tvTitle.setText(kata1);
            tvTitle2.setText(kata1);
            tvDescription.setText(kata2);
            tvBuy.setText(kata3);
        }
        else  if(kindSales==3){
            kata1="Remove Watermark";
            kata2="Remove watermark forever with this pack";
            kata3="Remove Watermark";
            tvTitle.setText(kata1);
            tvTitle2.setText(kata1);
            tvDescription.setText(kata2);
            tvBuy.setText(kata3);
        }
        else  if(kindSales==4){
            kata1="Unlock Premium Logos";
            kata2="Over 20+ Professionally Premium Logos";
            kata3="Unlock Premium Logos";
            tvTitle.setText(kata1);
            tvTitle2.setText(kata1);
            tvDescription.setText(kata2);
            tvBuy.setText(kata3);
        }
        else  if(kindSales==5){
            kata1="Unlock Premium Overlays";
            kata2="Over 20+ Professionally Premium Overlays";
            kata3="Unlock Premium Overlays";
            tvTitle.setText(kata1);
            tvTitle2.setText(kata1);
            tvDescription.setText(kata2);
            tvBuy.setText(kata3);
        }
        else  if(kindSales==6){
            kata1="Unlock Premium Backgrounds";
            kata2="Over 20+ Professionally Premium Backgrounds";
            kata3="Unlock Premium Backgrounds";
            tvTitle.setText(kata1);
            tvTitle2.setText(kata1);
            tvDescription.setText(kata2);
            tvBuy.setText(kata3);
        }

        // Runs last because the query callback reads kindSales and the text views, which are ready
        // by this point.
        checkInApp();


    }

    /**
     * Static, so one value is shared by every instance of this screen. It is true between onStart
     * and onStop, and the setup callback checks it so the price query starts only while the screen
     * is visible.
     */
    static boolean active = false;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }
    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Setup and query are both asynchronous, so the labels change some time after onCreate
     * returns, or not at all if the screen has stopped by then.
     */
    private void checkInApp(){
        // Create the helper, passing it our context and the public key to verify signatures with
        final String base64EncodedPublicKey=getString(R.string.base64_encoded);


        mHelper = new IabHelper(this,base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // A failed setup is only logged; execution continues to the inventory query in
                // both branches.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("pesan", "In-app Billing setup failed: " + result);


                } else {
                    Log.d("pesan", "In-app Billing is set up OK =" + result.getMessage());
                }

                Log.d("pesan", "Setup successful. Querying inventory.");

                // If another billing call is already running, the exception is swallowed and the
                // buttons keep their fixed texts from onCreate.
                try {
                    // Lists every product this screen can sell, so one query returns prices for
                    // the single pack and for the bundle together.
                    ArrayList<String> skuList = new ArrayList<String>();
                    skuList.add("com.priterix.babyphotoeditor.filter_v1");
                    skuList.add("com.priterix.babyphotoeditor.font_v1");
                    skuList.add("com.priterix.babyphotoeditor.sticker_v1");
                    skuList.add("com.priterix.babyphotoeditor.watermark_v1");
                    skuList.add("com.priterix.babyphotoeditor.overlay_v1");
                    skuList.add("com.priterix.babyphotoeditor.allproduct_v1");
                    // The first argument asks for product details, which the callback needs for
                    // prices. The query is skipped when the helper has been released or the screen
                    // is no longer started.
                    if (mHelper != null && active) mHelper.queryInventoryAsync(true, skuList, null, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            // The query can finish after onDestroy has cleared the helper, so the
                            // callback stops here instead of touching a closed screen.
                            if (mHelper == null) return;

                            // Is it a failure?
                            if (!result.isFailure()) {

                                // update the UI
                                String harga1="",harga2="";
                                String kata="";
                                String kataAll="";
                                // Looks up only the product for the current kind. Kinds 4, 6 and
                                // -1 leave kata empty, so their button text is not changed.
                                if(kindSales==0){
                                    if (inv.hasDetails("com.priterix.babyphotoeditor.filter_v1")) {
                                        harga1=inv.getSkuDetails("com.priterix.babyphotoeditor.filter_v1").getPrice();
                                        kata="Unlock Premium Filters for "+harga1;
                                    }
                                }
                                else if(kindSales==1){
                                    if (inv.hasDetails("com.priterix.babyphotoeditor.font_v1")) {
                                        harga1=inv.getSkuDetails("com.priterix.babyphotoeditor.font_v1").getPrice();
                                        kata="Unlock Premium Fonts for "+harga1;
                                    }
                                }
                                else if(kindSales==2){
                                    if (inv.hasDetails("com.priterix.babyphotoeditor.sticker_v1")) {
                                        harga1=inv.getSkuDetails("com.priterix.babyphotoeditor.sticker_v1").getPrice();
                                        kata="Unlock Premium Stickers for "+harga1;
                                    }
                                }
                                else if(kindSales==3){
                                    if (inv.hasDetails("com.priterix.babyphotoeditor.watermark_v1")) {
                                        harga1=inv.getSkuDetails("com.priterix.babyphotoeditor.watermark_v1").getPrice();
                                        kata="Remove Watermark for "+harga1;
                                    }
                                }
                                else if(kindSales==5){
                                    if (inv.hasDetails("com.priterix.babyphotoeditor.overlay_v1")) {
                                        harga1=inv.getSkuDetails("com.priterix.babyphotoeditor.overlay_v1").getPrice();
                                        kata="Unlock Premium Overlays for "+harga1;
                                    }
                                }
                                else if(kindSales==6){

                                }

                                // The bundle price is read for every kind, because the buy-all
                                // button appears on every variant of the screen.
                                if (inv.hasDetails("com.priterix.babyphotoeditor.allproduct_v1")) {
                                    harga2=inv.getSkuDetails("com.priterix.babyphotoeditor.allproduct_v1").getPrice();
                                    kataAll="Unlock All Feature for "+harga2;
                                }

                                // A label is replaced only when text was built. For example, kind
                                // 2 with a price of "$1.99" gives "Unlock Premium Stickers for
                                // $1.99". The bundle check tests the price string itself, so an
                                // empty price keeps the layout text.
                                if(kata.length()>1)tvBuy.setText(kata);
                                if(harga2.length()>1)tvBuyAll.setText(kataAll);


                                Log.d("pesan","sudah cek semua pur="+inv.mSkuMap.size());
                            }
                        }
                    });

                } catch (IabHelper.IabAsyncInProgressException e1) {
                }
            }
        });
    }


    /**
     * Saves the kind under the key that onCreate reads back when savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("INT_I_NEED", kindSales);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        if(mHelper!=null) {
            // Disposing ends the helper's billing session. Setting the field to null afterwards
            // makes any setup, query or purchase callback that is still pending return early.
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results arrive here. The helper gets the first chance to handle them, and only
        // results it does not claim reach the superclass.
        Log.d("pesan", "onActivityResult(" + requestCode + "," + resultCode + "," + data);


        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("pesan", "onActivityResult handled by IABUtil.");

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success, each single-product SKU sets its own flag in iapvar, and the bundle SKU sets all
     * six flags. The checks are separate ifs on one SKU string, so only the flags tied to that SKU
     * change. A failed purchase leaves every flag as it was and keeps the screen open.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("pesan","Sebelum Keluarrrrrrrrr");
            // The result can arrive after onDestroy has released the helper; the listener then
            // ignores it.
            if (mHelper == null) return;


            if (!result.isFailure()) {
                // purchase successful

                // update the UI

                if (purchase.getSku().equals("com.priterix.babyphotoeditor.filter_v1")) {
                    Log.d("pesan","bayar="+"com.priterix.babyphotoeditor.filter_v1");
                    iapvar.filter_v1=true;
                }
                if (purchase.getSku().equals("com.priterix.babyphotoeditor.font_v1")) {
                    Log.d("pesan","bayar="+"com.priterix.babyphotoeditor.font_v1");
                    iapvar.font_v1=true;
                }
                if (purchase.getSku().equals("com.priterix.babyphotoeditor.sticker_v1")) {
                    Log.d("pesan","bayar="+"com.priterix.babyphotoeditor.sticker_v1");
                    iapvar.sticker_v1=true;
                }
                if (purchase.getSku().equals("com.priterix.babyphotoeditor.watermark_v1")) {
                    Log.d("pesan","bayar="+"com.priterix.babyphotoeditor.watermark_v1");
                    iapvar.watermark_v1=true;
                }
                if (purchase.getSku().equals("com.priterix.babyphotoeditor.overlay_v1")) {
                    Log.d("pesan","bayar="+"com.priterix.babyphotoeditor.overlay_v1");
                    iapvar.overlay_v1=true;
                }

                if (purchase.getSku().equals("com.priterix.babyphotoeditor.allproduct_v1")) {
                   iapvar.filter_v1=true;
                   iapvar.font_v1=true;
                   iapvar.sticker_v1=true;
                   iapvar.watermark_v1=true;
                   iapvar.overlay_v1=true;
                   iapvar.allproduct_v1=true;
                   Log.d("pesan","bayar="+"com.priterix.babyphotoeditor.allproduct_v1");
                }
                Log.d("pesan","Keluarrrrrrrrr");

                // The caller gets RESULT_OK with an empty intent only after a successful purchase,
                // and can then re-read the iapvar flags. Leaving the screen any other way sets no
                // result here.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK,returnIntent);
                finish();

            }
        }
    };

}
