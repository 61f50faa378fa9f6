/*
 * Home screen that sends the user to the collage list, the camera or the gallery, and hands a
 * captured or picked image to CropActivity as a URI string under the STRING_I_NEED extra. Every
 * button first checks the storage and camera permissions; when any is missing, that tap only asks
 * for them. The camera path writes into a temporary file shared through a FileProvider and keeps
 * that URI in mImageUri across recreation, so onActivityResult can forward it. Meanwhile
 * checkInApp sets up billing, queries six products and sets the shared purchase flags in iapvar.
 * Those flags decide whether the banner ad is loaded here and in CropActivity.
 */
package com.priterix.babyphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.util.IabHelper;
import com.priterix.babyphotoeditor.util.IabResult;
import com.priterix.babyphotoeditor.util.Inventory;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    LinearLayout llCamera = null;
    LinearLayout llImport = null;
    LinearLayout llCollage = null;

    /**
     * Output URI given to the camera app. The camera result is matched to this saved value, not to
     * the returned intent.
     */
    private Uri mImageUri;
    /**
     * Request codes that onActivityResult uses to tell the two results apart, so they must stay
     * distinct.
     */
    final int SELECT_IMAGE = 11;
    final int CAMERA_REQUEST = 12;

    /**
     * Set by createImageFile to the absolute path of the file it creates.
     */
    String mCurrentPhotoPath;

    /**
     * Request code sent with every permission prompt.
     */
    int PERMISSION_ALL = 1;
    /**
     * Both are checked together: hasPermissions fails if either one is not granted.
     */
    String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA};

    /**
     * Static, so all instances share it; it is true between onStart and onStop. The billing setup
     * callback queries inventory only while it is true.
     */
    static boolean active = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The camera's output location survives the activity being recreated while the camera
        // app is open.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("URI_I_NEED");
        }
        // Full screen, plus the translucent status bar set just below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //CRASHLYTICS
        Fabric.with(this, new Crashlytics());

        setStatusBarTranslucent(true);

        llCamera = (LinearLayout) findViewById(R.id.ll_camera);
        llImport = (LinearLayout) findViewById(R.id.ll_import);
        llCollage = (LinearLayout) findViewById(R.id.ll_collage);

        llCollage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permissions, the tap only shows the prompt; the collage screen opens on
                // a later tap once they are granted.
                if(hasPermissions(MainActivity.this,PERMISSIONS)) {
                    Intent i = new Intent(MainActivity.this, CollageListActivity.class);
                    startActivity(i);
                }else{
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                }
            }
        });

        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("pesan","Camera");
                if(hasPermissions(MainActivity.this,PERMISSIONS)) {
                    pickCamera();
                }else{
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                }
            }
        });

        llImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasPermissions(MainActivity.this,PERMISSIONS)) {
                    Log.d("pesan", "import");
                    // ACTION_GET_CONTENT through a chooser lets any app that serves images answer,
                    // and the chosen URI comes back in onActivityResult under SELECT_IMAGE.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);
                }else{
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                }
            }
        });

        // Asks once on launch, so the buttons usually find the permissions already granted.
        if(!hasPermissions(this,PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        //check inapp
        checkInApp();
    }

    /**
     * Makes a file in a hidden .tempo folder at the root of external storage. createTempFile
     * inserts a generated part between prefix and suffix, so repeated photos get distinct names.
     * Any failure is thrown to the caller.
     */
    private File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir= Environment.getExternalStorageDirectory();
        tempDir=new File(tempDir.getAbsolutePath()+"/.tempo/");
        if(!tempDir.exists())
        {
            tempDir.mkdirs();
        }
        File result = File.createTempFile(part, ext, tempDir);
        // The file is marked for deletion when the process exits normally.
        result.deleteOnExit();
        return result;
    }

    /**
     * Starts the camera so that it writes straight into a new temp file. If the file cannot be
     * made, the failure is only logged and no camera starts.
     */
    private void pickCamera(){
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = null;
        try {
            photo = this.createTemporaryFile("picture", ".jpg");
        } catch (Exception e) {
            Log.v("pesan", "Can't create file to take picture!");
        }
        if(photo!=null) {
            // The authority is the package name plus a fixed suffix, and it must match a provider
            // declared for the app, or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".com.priterix.babyphotoeditor.provider",
                    photo);
            // Stored before launching, because onActivityResult reads the photo location from here
            // once the camera returns.
            mImageUri = photoURI;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * Billing helper; set to null in onDestroy, and the callbacks check for that, so late results
     * are ignored.
     */
    private IabHelper mHelper;

    /**
     * Starts billing setup and, on either outcome, queries the six products. Their IDs must match
     * the ones checked in queryFinishedListener.
     */
    private void checkInApp() {
        final String base64EncodedPublicKey = getString(R.string.base64_encoded);
        mHelper = new IabHelper(MainActivity.this, base64EncodedPublicKey);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {

                                       public void onIabSetupFinished(IabResult result) {
                                           // A setup failure is only logged; the inventory query
                                           // below is still attempted either way.
                                           if (!result.isSuccess()) {
                                               Log.d("pesan", "In-app Billing setup failed ");
                                           } else {
                                               Log.d("pesan", "In-app Billing is set up OK ");
                                           }
                                           Log.d("pesan", "Setup successful. Querying inventory.");
                                           // The catch covers another async billing call already
                                           // running; the query is then dropped without a log.
                                           try {
                                               ArrayList<String> skuList = new ArrayList<String>();
                                               skuList.add("com.priterix.babyphotoeditor.filter_v1");
                                               skuList.add("com.priterix.babyphotoeditor.font_v1");
                                               skuList.add("com.priterix.babyphotoeditor.sticker_v1");
                                               skuList.add("com.priterix.babyphotoeditor.watermark_v1");
                                               skuList.add("com.priterix.babyphotoeditor.overlay_v1");
                                               skuList.add("com.priterix.babyphotoeditor.allproduct_v1");
                                               // Skipped when the helper is gone or no instance is
                                               // between onStart and onStop; then no flags are set
                                               // and no ad is loaded from here.
                                               if (mHelper != null && active) {
                                                   // Results arrive asynchronously in
                                                   // queryFinishedListener.
                                                   mHelper.queryInventoryAsync(true, skuList, null, queryFinishedListener);
                                               }
                                           } catch (IabHelper.IabAsyncInProgressException e) {
                                           }
                                       }
                                   }
        );
    }

    /**
     * Returns true below API level M, and also when context or permissions is null. Otherwise it
     * returns false at the first permission that is not granted; for example, camera granted but
     * storage denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // Listener for when the in-app products have been listed
    IabHelper.QueryInventoryFinishedListener queryFinishedListener = new
            IabHelper.QueryInventoryFinishedListener() {

                // Flags are only ever set to true here, never cleared. On failure they keep their
                // values and no ad is loaded from here. allproduct_v1 also turns on the other five
                // flags.
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    // Does nothing once onDestroy has cleared mHelper.
                    if (mHelper != null) {
                        if (result.isFailure()) {
                            return;
                        }
                        if (inv.hasPurchase("com.priterix.babyphotoeditor.filter_v1")) {
                            Log.d("pesan", "bayar=com.priterix.babyphotoeditor.filter_v1");
                            iapvar.filter_v1 = true;
                        }
                        if (inv.hasPurchase("com.priterix.babyphotoeditor.font_v1")) {
                            Log.d("pesan", "bayar=com.priterix.babyphotoeditor.font_v1");
                            iapvar.font_v1 = true;
                        }
                        if (inv.hasPurchase("com.priterix.babyphotoeditor.sticker_v1")) {
                            Log.d("pesan", "bayar=com.priterix.babyphotoeditor.sticker_v1");
                            iapvar.sticker_v1 = true;
                        }
                        if (inv.hasPurchase("com.priterix.babyphotoeditor.watermark_v1")) {
                            Log.d("pesan", "bayar=com.priterix.babyphotoeditor.watermark_v1");
                            iapvar.watermark_v1 = true;
                        }
                        if (inv.hasPurchase("com.priterix.babyphotoeditor.overlay_v1")) {
                            iapvar.overlay_v1 = true;
                        }
                        // The bundle sets all six flags, which also keeps the banner below, and in
                        // any CropActivity created later, from loading.
                        if (inv.hasPurchase("com.priterix.babyphotoeditor.allproduct_v1")) {
                            iapvar.filter_v1 = true;
                            iapvar.font_v1 = true;
                            iapvar.sticker_v1 = true;
                            iapvar.watermark_v1 = true;
                            iapvar.overlay_v1 = true;
                            iapvar.allproduct_v1 = true;
                            Log.d("pesan", "bayar=com.priterix.babyphotoeditor.allproduct_v1");
                        }

                        // Posted to the UI thread because it finds and loads the AdView.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (!iapvar.allproduct_v1) {
                                    MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
                                    AdView mAdView = (AdView) findViewById(R.id.adView);
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    mAdView.loadAd(adRequest);

                                    // The listener only logs load, open and failure events.
                                    mAdView.setAdListener(new AdListener() {

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            super.onAdFailedToLoad(errorCode);
                                            Log.d("pesan", "Failed...");
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            super.onAdOpened();
                                            Log.d("pesan", "Opened...");
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            Log.d("pesan", "Loaded...");
                                        }
                                    });
                                }
                            }
                        });

                    }
                }
            };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mImageUri is the only state saved, so a recreated activity can still forward the camera
        // output.
        outState.putParcelable("URI_I_NEED", mImageUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose throws if an async billing call is still running; the trace is printed and
        // mHelper is cleared anyway.
        if(mHelper!=null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Static flag read by the billing setup callback in checkInApp.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Creates a JPEG in the app's own Pictures directory, named from the current time to the
     * second plus a generated part, and records its path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Both branches forward the image to CropActivity as a URI string under the key it reads;
     * cancelled and other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Log.d("pesan", "uri=" + mImageUri);
            // For the camera, the returned intent is not read; the URI set in pickCamera is used.
            if (mImageUri != null) {
                Intent i = new Intent(MainActivity.this, CropActivity.class);
                Log.d("pesan", "uri=" + mImageUri);
                i.putExtra("STRING_I_NEED", mImageUri.toString());
                startActivity(i);
            }
        }
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {

            if (null != data) {
                Intent i = new Intent(MainActivity.this, CropActivity.class);
                // The picked item's URI is passed on as it is, without resolving it to a file
                // path.
                i.putExtra("STRING_I_NEED", data.getData().toString());
                startActivity(i);
            }
        }

    }

    /**
     * Asks the content resolver for every column of the URI, returns the DATA column of the first
     * row and closes the cursor after reading.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] filePath = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();

        String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
        cursor.close();
        return imagePath;
    }


    /**
     * Same lookup, but it projects only DATA. getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is absent, and the finally block closes the cursor
     * on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds or clears the translucent status flag; onCreate passes true.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
