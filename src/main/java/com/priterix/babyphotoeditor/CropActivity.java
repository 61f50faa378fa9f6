/*
 * Shows the chosen image centred in a square as wide as the screen and lets the user pick a crop
 * ratio by shading the parts outside it. onCreate reads the image path and loads it asynchronously
 * with Glide. It then draws the image centred on a square canvas and records where the image sits.
 * Taps on the horizontal ratio list call updateBitmap, which shades two bands and recomputes the
 * crop rectangle. The crop rectangle lives in four fields that the gallery button hands to
 * EditActivity as the x, y, xo and yo extras. The last ratio and the orientation are remembered
 * between taps in PosX, PosY and PosR.
 */
package com.priterix.babyphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.priterix.babyphotoeditor.adapter.CropAdapter;
import com.priterix.babyphotoeditor.custom.RecyclerItemClickListener;
import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.model.DataItem;

import java.util.ArrayList;

public class CropActivity extends AppCompatActivity {

    /**
     * Image URI as a string; null when the launching intent carried no extras, and then no image
     * is loaded.
     */
    String imagePath;

    private RecyclerView recyclerView;
    private CropAdapter adapter;
    private ArrayList<DataItem> itemList = new ArrayList<>();

    private ImageView ivImage;
    TextView tvGallery;
    /**
     * Screen width in pixels, which is also the side of the square canvas that the image and the
     * shading are drawn on.
     */
    int width;
    /**
     * Square, unshaded copy of the loaded image; every ratio tap redraws from it, so earlier
     * shading never piles up. Null until Glide delivers the bitmap.
     */
    Bitmap resized;

    /**
     * Last chosen ratio as x:y, starting at 1:1; a rotate tap reapplies it.
     */
    int PosX = 1;
    int PosY = 1;
    /**
     * Orientation of the shading: 1 shades left and right strips, 0 shades top and bottom strips;
     * rotate flips between the two.
     */
    int PosR = 1;

    /**
     * Offset of the image inside the square canvas; onResourceReady sets at most one of them.
     */
    int xo = 0;
    int yo = 0;
    /**
     * Width and height of the scaled image before it is placed on the canvas.
     */
    int xoo = 0;
    int yoo = 0;

    /**
     * Current crop rectangle in canvas pixels, as left, top, width and height; these are the
     * values sent to EditActivity.
     */
    int xo1 = 0;
    int yo1 = 0;
    int xoo1 = 0;
    int yoo1 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // The path comes from the extras on first creation and from the saved state after the
        // activity is recreated.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                imagePath= null;
            } else {
                imagePath= extras.getString("STRING_I_NEED");
            }
        } else {
            imagePath= savedInstanceState.getString("STRING_I_NEED");
        }

        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvGallery = (TextView) findViewById(R.id.iv_gallery);
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CropActivity.this,EditActivity.class);
                i.putExtra("STRING_I_NEED",imagePath);
                // If tapped before the image has loaded, all four crop values are still 0.
                i.putExtra("x",xo1);
                i.putExtra("y",yo1);
                i.putExtra("xo",xoo1);
                i.putExtra("yo",yoo1);
                Log.d("pesan","x="+xo1+",y="+yo1+",xo="+xoo1+",yo="+yoo1);
                startActivity(i);
            }
        });

        // The screen width sets the square's size: on a 1080-pixel-wide screen the image is scaled
        // to fit within 1080 by 1080.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        if(imagePath!=null) {
            Uri uri = Uri.parse(imagePath);
            if(uri!=null) {
                Glide
                    .with(this)
                    .load(uri)
                    .asBitmap()
                    .override(width, width) // resizes the image to these dimensions (in pixel)
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Runs only once the bitmap arrives, so resized and the crop fields
                            // keep their defaults until then.
                            if(resource!=null) {
                                xoo = resource.getWidth();
                                yoo = resource.getHeight();
                                Bitmap tempBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                                Canvas tempCanvas = new Canvas(tempBitmap);
                                // Only one axis gets an offset: the image is centred horizontally
                                // if its width differs from the square side, otherwise vertically.
                                // Example: a 1080 by 720 result in a 1080 square keeps xo at 0 and
                                // sets yo to (1080 - 720) / 2 = 180.
                                if (width != resource.getWidth()) {
                                    xo = (width - resource.getWidth()) / 2;
                                    tempCanvas.drawBitmap(resource, (width - resource.getWidth()) / 2, 0, null);
                                } else if (width != resource.getHeight()) {
                                    yo = (width - resource.getHeight()) / 2;
                                    tempCanvas.drawBitmap(resource, 0, (width - resource.getHeight()) / 2, null);
                                } else {
                                    tempCanvas.drawBitmap(resource, 0, 0, null);
                                }

                                resized = tempBitmap;
                                ivImage.setImageBitmap(resized);
                                // Until a ratio is chosen, the crop rectangle is the whole image
                                // as it sits on the canvas.
                                xo1 = xo;
                                yo1 = yo;
                                xoo1 = xoo;
                                yoo1 = yoo;
                            }
                        }
                    });

            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_effect2);
        adapter = new CropAdapter(this, itemList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Log.d("pesan","overlay");

        // Positions must match the order set in addScratches, because updateBitmap treats 0 as
        // rotate and 1 to 7 as the ratios in that order.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                updateBitmap(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Filled after the adapter is attached; addScratches notifies the adapter so the items
        // appear.
        addScratches();

        //iklan banner
        if(!iapvar.allproduct_v1) {
            // Skipped when the all-products flag is set; MainActivity's inventory query sets that
            // flag, and it is read here only at creation.
            bannerIklan();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved, so the ratio, orientation and crop rectangle go back to their
        // defaults when the activity is recreated.
        outState.putString("STRING_I_NEED", imagePath);
    }

    private void bannerIklan() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Redraws the preview with shading for the tapped item and updates the crop rectangle.
     * Position 0 flips the orientation and reapplies the last ratio. Positions 1 to 7 set a new
     * ratio and keep the current orientation.
     */
    private void updateBitmap(int pos){

        // the image is loaded asynchronously and may not be ready yet
        if (resized == null) {
            return;
        }

        // Each call starts from a fresh copy of resized, so only the current choice's shading
        // shows.
        Bitmap tempBitmap = Bitmap.createBitmap(resized.getWidth(), resized.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawBitmap(resized, 0, 0, null);

        Paint myPaint = new Paint();
        // Semi-transparent black, so the image still shows through the shaded bands.
        myPaint.setColor(Color.parseColor("#77000000"));

        // lebar is the total number of shaded pixels across the square, split evenly between the
        // two bands.
        int lebar = width;
        // PosR starts at 1, so the first rotate switches to top and bottom bands.
        if(pos == 0){
            //rotate
            if (PosR==0){
                PosR=1;
            }else if(PosR==1){
                PosR=0;
            }
            float x = PosX;
            float y = PosY;
            // The visible span is width * PosY / PosX. With the initial 1:1 this is the full
            // width, so lebar becomes 0, the bands have no size and the crop stays the whole
            // image.
            y=(width*y)/x;

            lebar = width - Math.round(y);

            if (PosR==0) {
                //tengah
                tempCanvas.drawRect(0, 0, width, lebar / 2, myPaint);
                tempCanvas.drawRect(0, width-lebar / 2, width, width, myPaint);

                // If the image's top offset is smaller than a band, the image is cut, so the crop
                // starts at the band's edge and is width - lebar tall. Otherwise the image already
                // lies inside the visible area and its own bounds are kept.
                if(yo<lebar/2){
                    xo1 = xo;
                    yo1 = lebar / 2;
                    xoo1 = xoo;
                    yoo1 = width-lebar;
                }else{
                    xo1 = xo;
                    yo1 = yo;
                    xoo1 = xoo;
                    yoo1 = yoo;
                }

            }else if (PosR==1){
                //tengah
                tempCanvas.drawRect(0, 0, lebar / 2, width, myPaint);
                tempCanvas.drawRect(width-lebar / 2, 0, width, width, myPaint);

                // The same rule on the horizontal axis: the crop is cut to the visible column only
                // when the image reaches into the left band.
                if(xo<lebar/2){
                    xo1 = lebar / 2;
                    yo1 = yo;
                    xoo1 = width-lebar;
                    yoo1 = yoo;
                }else{
                    xo1 = xo;
                    yo1 = yo;
                    xoo1 = xoo;
                    yoo1 = yoo;
                }

            }
        }

        // Each ratio x:y gives a visible span of width * y / x, rounded. Example with width 1080
        // and 16:9: 1080 * 9 / 16 = 607.5 rounds to 608, so lebar is 472 and each band is 236
        // pixels.
        if(pos>=1) {
            if (pos == 1) {
                //1:1
                float x = 1;
                float y = 1;
                float y2 = (width * y) / x;

                lebar = width - Math.round(y2);

                // Stored so that a later rotate reapplies this ratio.
                PosX = (int) x;
                PosY = (int) y;
            }

            if (pos == 2) {
                //4:3
                float x = 4;
                float y = 3;
                float y2 = (width * y) / x;

                lebar = width - Math.round(y2);

                PosX = (int) x;
                PosY = (int) y;
            }

            if (pos == 3) {
                //3:2
                float x = 3;
                float y = 2;
                float y2 = (width * y) / x;

                lebar = width - Math.round(y2);

                PosX = (int) x;
                PosY = (int) y;
            }

            if (pos == 4) {
                //16:9
                float x = 16;
                float y = 9;
                float y2 = (width * y) / x;

                lebar = width - Math.round(y2);

                PosX = (int) x;
                PosY = (int) y;
            }

            if (pos == 5) {
                //17:10
                float x = 17;
                float y = 10;
                float y2 = (width * y) / x;

                lebar = width - Math.round(y2);

                PosX = (int) x;
                PosY = (int) y;
            }

            if (pos == 6) {
                //27:10
                float x = 27;
                float y = 10;
                float y2 = (width * y) / x;

                lebar = width - Math.round(y2);

                PosX = (int) x;
                PosY = (int) y;
            }

            if (pos == 7) {
                //19:10
                float x = 19;
                float y = 10;
                float y2 = (width * y) / x;

                lebar = width - Math.round(y2);

                PosX = (int) x;
                PosY = (int) y;
            }

            // A ratio tap keeps whatever orientation the last rotate left.
            if (PosR==0) {
                //tengah
                tempCanvas.drawRect(0, 0, width, lebar / 2, myPaint);
                tempCanvas.drawRect(0, width-lebar / 2, width, width, myPaint);
                if(yo<lebar/2){
                    xo1 = xo;
                    yo1 = lebar / 2;
                    xoo1 = xoo;
                    yoo1 = width-lebar;
                }else{
                    xo1 = xo;
                    yo1 = yo;
                    xoo1 = xoo;
                    yoo1 = yoo;
                }

            }else if (PosR==1){
                //tengah
                tempCanvas.drawRect(0, 0, lebar / 2, width, myPaint);
                tempCanvas.drawRect(width-lebar / 2, 0, width, width, myPaint);
                // Example: a 1080 by 720 image (xo 0, yo 180) with 4:3 and PosR 1 gives lebar 270.
                // Since 0 < 135, the crop becomes left 135, top 180, width 810, height 720.
                if(xo<lebar/2){
                    xo1 = lebar / 2;
                    yo1 = yo;
                    xoo1 = width-lebar;
                    yoo1 = yoo;
                }else{
                    xo1 = xo;
                    yo1 = yo;
                    xoo1 = xoo;
                    yoo1 = yoo;
                }

            }
        }

        // Only the view gets the shaded copy; resized stays clean for the next tap.
        ivImage.setImageBitmap(tempBitmap);

    }
    
    /**
     * Fills the list in the order updateBitmap expects, clearing it first so that a repeated call
     * adds no duplicates.
     */
    private void addScratches(){
        itemList.clear();
        itemList.add(new DataItem("Rotate","",""));
        itemList.add(new DataItem("1:1","",""));
        itemList.add(new DataItem("4:3","",""));
        itemList.add(new DataItem("3:2","",""));
        itemList.add(new DataItem("16:9","",""));
        itemList.add(new DataItem("17:10","",""));
        itemList.add(new DataItem("27:10","",""));
        itemList.add(new DataItem("19:10","",""));
        adapter.notifyDataSetChanged();
    }
}
