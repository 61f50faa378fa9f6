/*
 * Loads the photo to edit, either a cut from an image URI or the bitmap the application holds, and
 * shows a composed copy of it in ivImage. One RecyclerView swaps between four adapters as the tool
 * changes, and each tap on an item goes through applyItem, which checks the purchase flags in
 * iapvar and either opens SalesActivity or records the choice and recomposes. Sticker and overlay
 * images arrive later through Glide callbacks, which store them and recompose again. saveImage
 * writes the latest composed bitmap, marked with the app name unless watermark_v1 is set.
 */
package com.priterix.babyphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.priterix.babyphotoeditor.adapter.FilterAdapter;
import com.priterix.babyphotoeditor.adapter.FontAdapter;
import com.priterix.babyphotoeditor.adapter.OverlayAdapter;
import com.priterix.babyphotoeditor.adapter.StickerAdapter;
import com.priterix.babyphotoeditor.application.BabyApplication;
import com.priterix.babyphotoeditor.custom.RecyclerItemClickListener;
import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.model.DataItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Edits the part of the image that CropActivity chose: the rectangle whose corner comes in the
 * extras x, y and its size in xo, yo, within the width×width square in which the image is fitted
 * and centred. Started without "STRING_I_NEED" (by the collage screen), it edits
 * BabyApplication's result bitmap. Every tap redraws the photo from the untouched cut with the
 * current filter, overlay, sticker and text.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * Request code of SalesActivity, opened by a tap on a locked item or on "Remove watermark".
     */
    final int SALES_REQUEST = 21;

    /**
     * Index i here is case i of filterMatrix and the value of posFilter; a name with no matching
     * case gets the identity matrix from the default branch. From index 10 ("Invert") on,
     * applyItem locks entries until filter_v1 is set.
     */
    static final String[] FILTERS = {"Normal", "Grey", "Sepia", "Warm", "Cool", "Bright", "Dark",
            "Contrast", "Vivid", "Fade", "Invert", "Rose", "Lime", "Night"};

    /**
     * A URI string from "STRING_I_NEED"; null selects the application's result bitmap instead.
     */
    String imagePath;
    /**
     * The screen width in pixels, the side of the square the loaded image is fitted into.
     */
    int width;
    /**
     * Never drawn on, so every recomposition starts from the same pixels; null until the Glide
     * load finishes, and updateBitmap does nothing while it is null.
     */
    Bitmap original;
    /**
     * A fresh bitmap after each updateBitmap; saveImage reads it, so nothing is saved before the
     * first composition.
     */
    Bitmap result;

    private ImageView ivImage;
    private EditText etText;
    private TextView tvWatermark;
    private RecyclerView recyclerView;

    private FilterAdapter filterAdapter;
    private FontAdapter fontAdapter;
    private StickerAdapter stickerAdapter;
    private OverlayAdapter overlayAdapter;
    /**
     * The adapters hold these same lists, so after a list or an item's preview changes,
     * notifyDataSetChanged is enough to show it.
     */
    private ArrayList<DataItem> filterList = new ArrayList<>();
    private ArrayList<DataItem> fontList = new ArrayList<>();
    private ArrayList<DataItem> stickerList = new ArrayList<>();
    private ArrayList<DataItem> overlayList = new ArrayList<>();

    /**
     * tool: 0 filter, 1 text, 2 sticker, 3 overlay. Each tool keeps its current choice; -1 and
     * null mean none.
     */
    int tool = 0;
    /**
     * An index into FILTERS; 0 is the identity filter.
     */
    int posFilter = 0;
    /**
     * An index into fontList; text is drawn only once a font has been tapped.
     */
    int posFont = -1;
    Bitmap stickerBitmap;
    Bitmap overlayBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        Bundle extras = getIntent().getExtras();
        // Extras are null when the activity starts with none; then every crop value below is 0 and
        // imagePath is null, which selects the application's bitmap.
        imagePath = extras == null ? null : extras.getString("STRING_I_NEED");
        final int cropX = extras == null ? 0 : extras.getInt("x");
        final int cropY = extras == null ? 0 : extras.getInt("y");
        final int cropWidth = extras == null ? 0 : extras.getInt("xo");
        final int cropHeight = extras == null ? 0 : extras.getInt("yo");

        ivImage = (ImageView) findViewById(R.id.iv_image);
        etText = (EditText) findViewById(R.id.et_text);
        tvWatermark = (TextView) findViewById(R.id.tv_watermark);
        recyclerView = (RecyclerView) findViewById(R.id.rv_effect2);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        // The adapters must exist before addItems, which calls stickerAdapter.setBatas.
        filterAdapter = new FilterAdapter(this, filterList);
        fontAdapter = new FontAdapter(this, fontList);
        stickerAdapter = new StickerAdapter(this, stickerList);
        overlayAdapter = new OverlayAdapter(this, overlayList);
        addItems();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                applyItem(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // Gives the list its first adapter; until then it shows nothing.
        setTool(0);

        int[] toolIds = {R.id.tv_filter, R.id.tv_text, R.id.tv_sticker, R.id.tv_overlay};
        for (int i = 0; i < toolIds.length; i++) {
            // The toolIds order matches the tool numbers and the adapters array in setTool.
            final int t = i;
            findViewById(toolIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTool(t);
                }
            });
        }
        tvWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kind 3 is the value sent for this label; updateWatermark hides it once
                // watermark_v1 is set.
                openSales(3);
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });
        updateWatermark();

        if (imagePath != null) {
            // Loaded and centred as in CropActivity, so the rectangle means the same pixels.
            Glide
                .with(this)
                .load(Uri.parse(imagePath))
                .asBitmap()
                .override(width, width)
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Centring the fitted bitmap in a square: with width 320 and a 640x320
                        // image, Glide gives 320x160, which is drawn at (0, 80), leaving
                        // transparent bands above and below.
                        Bitmap square = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(square);
                        canvas.drawBitmap(resource, (width - resource.getWidth()) / 2, (width - resource.getHeight()) / 2, null);
                        // A rectangle of size 0 (Edit tapped before the image had loaded) means the
                        // whole square.
                        if (cropWidth > 0 && cropHeight > 0) {
                            // The rectangle must lie inside the width×width square, or
                            // createBitmap throws IllegalArgumentException.
                            setPhoto(Bitmap.createBitmap(square, cropX, cropY, cropWidth, cropHeight));
                        } else {
                            setPhoto(square);
                        }
                    }
                });
        } else {
            // If the application holds no bitmap, setPhoto receives null and the screen stays
            // blank.
            setPhoto(((BabyApplication) getApplication()).getBitmapResult());
        }
    }

    private void addItems() {
        for (String name : FILTERS) {
            filterList.add(new DataItem(name, "", ""));
        }
        for (String f : assetList("font")) {
            // The title is the file name without its extension and the genre is the file name; a
            // name with no dot makes substring throw.
            fontList.add(new DataItem(f.substring(0, f.lastIndexOf('.')), f, ""));
        }
        for (String f : assetList("sticker")) {
            // Sticker and overlay genres are asset URIs that loadLayer later hands to Glide.
            stickerList.add(new DataItem("", "file:///android_asset/sticker/" + f, ""));
        }
        // The first half of the stickers is free.
        stickerAdapter.setBatas(stickerList.size() / 2);
        // "None" sits at position 0, so each overlay file is one position after its index in the
        // folder, and applyItem treats 0 as removing the overlay.
        overlayList.add(new DataItem("None", "", ""));
        for (String f : assetList("overlay")) {
            overlayList.add(new DataItem(f.substring(0, f.lastIndexOf('.')), "file:///android_asset/overlay/" + f, ""));
        }
    }

    /**
     * Sorting keeps each item at the same position from run to run, which the position-based locks
     * depend on. An unreadable folder gives an empty list, so that tool shows no items.
     */
    private String[] assetList(String folder) {
        try {
            String[] files = getAssets().list(folder);
            Arrays.sort(files);
            return files;
        } catch (IOException e) {
            Log.d("pesan", "no assets in " + folder);
            return new String[0];
        }
    }

    /**
     * t must be 0 to 3, or the array index throws. Switching tools keeps each tool's earlier
     * choice, and only the text tool shows the text box.
     */
    private void setTool(int t) {
        tool = t;
        RecyclerView.Adapter[] adapters = {filterAdapter, fontAdapter, stickerAdapter, overlayAdapter};
        recyclerView.setAdapter(adapters[t]);
        etText.setVisibility(t == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The photo being edited; the filter list gets a small preview of it under each filter.
     */
    private void setPhoto(Bitmap photo) {
        original = photo;
        if (original == null) {
            return;
        }
        // The preview is 96 wide with the photo's aspect ratio: 320x160 gives 96x48. For a 1000x5
        // photo the integer height 96*5/1000 would be 0, so Math.max raises it to 1.
        Bitmap small = Bitmap.createScaledBitmap(original, 96, Math.max(1, 96 * original.getHeight() / original.getWidth()), true);
        // Preview i is made with filter i, so each preview matches the FILTERS entry at the same
        // position.
        for (int i = 0; i < filterList.size(); i++) {
            filterList.get(i).setBitmap(applyFilter(small, i));
        }
        filterAdapter.notifyDataSetChanged();
        updateBitmap();
    }

    /**
     * A tap on an item: a locked one (the same conditions as its adapter's lock) opens
     * SalesActivity with its kind and applies nothing.
     */
    private void applyItem(int pos) {
        // A tap outside any item position (RecyclerView.NO_POSITION is -1) does nothing.
        if (pos < 0) {
            return;
        }
        if (tool == 0) {
            if (pos >= 10 && !iapvar.filter_v1) {
                openSales(0);
                return;
            }
            posFilter = pos;
        } else if (tool == 1) {
            // Fonts are locked from position 16 on, since the test is strictly greater than 15.
            if (pos > 15 && !iapvar.font_v1) {
                openSales(1);
                return;
            }
            posFont = pos;
        } else if (tool == 2) {
            // With 9 stickers, batas is 9/2 = 4, so positions 4 to 8 need sticker_v1.
            if (pos >= stickerAdapter.getBatas() && !iapvar.sticker_v1) {
                openSales(2);
                return;
            }
            // The sticker is only requested here; it is drawn when loadLayer's callback runs.
            loadLayer(stickerList.get(pos).getGenre(), false);
        } else if (tool == 3) {
            if (pos >= 10 && !iapvar.overlay_v1) {
                openSales(5);
                return;
            }
            if (pos == 0) {
                overlayBitmap = null;
            } else {
                loadLayer(overlayList.get(pos).getGenre(), true);
            }
        }
        // Filter and font changes show at once; a new sticker or overlay shows on the next redraw
        // after it loads, the old one staying until then. Text typed into etText is drawn only on
        // a redraw like this one, since updateBitmap reads it then.
        updateBitmap();
    }

    /**
     * No size is set, so Glide picks the size. If two loads are pending, the one that finishes
     * last decides the layer.
     */
    private void loadLayer(String uri, final boolean overlay) {
        Glide.with(this).load(Uri.parse(uri)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (overlay) {
                    overlayBitmap = resource;
                } else {
                    stickerBitmap = resource;
                }
                updateBitmap();
            }
        });
    }

    /**
     * Kinds sent by this class are 0 filter, 1 font, 2 sticker, 5 overlay and 3 watermark.
     */
    private void openSales(int kind) {
        Intent i = new Intent(EditActivity.this, SalesActivity.class);
        i.putExtra("INT_I_NEED", kind);
        startActivityForResult(i, SALES_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A purchase unlocks items: the list shows them anew.
        if (requestCode == SALES_REQUEST && resultCode == RESULT_OK) {
            // Only the adapter now shown is refreshed; the others rebind when setTool attaches
            // them again.
            recyclerView.getAdapter().notifyDataSetChanged();
            updateWatermark();
        }
    }

    private void updateWatermark() {
        tvWatermark.setVisibility(iapvar.watermark_v1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each colour channel is multiplied by its factor, and offset (0 to 255 units) is added; alpha
     * passes through unchanged. With offset 40 a channel of 100 becomes 140, and results are
     * clamped at 255.
     */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * The colour matrix of each entry of FILTERS, by index.
     */
    static ColorMatrix filterMatrix(int pos) {
        ColorMatrix cm = new ColorMatrix();
        switch (pos) {
            case 1: cm.setSaturation(0); break;
            // Grey first, then tinted: a grey of 200 becomes red 200, green 178 and blue 140.
            case 2: cm.setSaturation(0); cm.postConcat(scale(1f, 0.89f, 0.7f, 0)); break;
            case 3: cm.set(scale(1.15f, 1f, 0.85f, 0)); break;
            case 4: cm.set(scale(0.85f, 1f, 1.15f, 0)); break;
            case 5: cm.set(scale(1f, 1f, 1f, 40)); break;
            case 6: cm.set(scale(0.7f, 0.7f, 0.7f, 0)); break;
            // 128 stays near 128 (166.4 - 38); 0 falls to -38 and is clamped to 0, while 255 rises
            // past 255 and is clamped.
            case 7: cm.set(scale(1.3f, 1.3f, 1.3f, -38)); break;
            case 8: cm.setSaturation(1.6f); break;
            case 9: cm.setSaturation(0.5f); break;
            // Each channel becomes 255 minus itself: 200 becomes 55.
            case 10: cm.set(scale(-1f, -1f, -1f, 255)); break;
            case 11: cm.set(scale(1.15f, 0.9f, 1f, 0)); break;
            case 12: cm.set(scale(0.9f, 1.15f, 0.9f, 0)); break;
            case 13: cm.setSaturation(0); cm.postConcat(scale(0.8f, 0.9f, 1.2f, 0)); break;
            // Position 0 and any index with no case keep the identity matrix.
            default: break;
        }
        return cm;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of src and leaves src untouched.
     */
    private Bitmap applyFilter(Bitmap src, int pos) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filterMatrix(pos)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /**
     * Redraws from the untouched cut: filter, then the overlay stretched and half transparent,
     * the sticker a third of the width at the centre, and the typed text at the centre.
     */
    private void updateBitmap() {
        if (original == null) {
            return;
        }
        int w = original.getWidth();
        int h = original.getHeight();
        // The filter runs before the layers are drawn, so it tints only the photo, not the
        // overlay, sticker or text.
        Bitmap temp = applyFilter(original, posFilter);
        Canvas canvas = new Canvas(temp);
        if (overlayBitmap != null) {
            Paint paint = new Paint();
            paint.setAlpha(128);
            // The overlay is stretched to the full w×h whatever its aspect ratio.
            canvas.drawBitmap(overlayBitmap, null, new Rect(0, 0, w, h), paint);
        }
        if (stickerBitmap != null) {
            int sw = w / 3;
            // The sticker keeps its aspect ratio: with w 300, sw is 100, and a 200x150 sticker
            // gets sh 75, centred at ((w-100)/2, (h-75)/2).
            int sh = sw * stickerBitmap.getHeight() / stickerBitmap.getWidth();
            canvas.drawBitmap(stickerBitmap, null, new Rect((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2), null);
        }
        String text = etText.getText().toString();
        if (posFont >= 0 && text.length() > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The typeface is read from assets again on every redraw.
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fontList.get(posFont).getGenre()));
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(4, 2, 2, Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            // With w 320 the text starts at size 40.
            paint.setTextSize(w / 8f);
            // A long text is made smaller to fit the width.
            if (paint.measureText(text) > w) {
                // A text 480 wide at size 40 on w 320 becomes size 40 * 320 / 480 ≈ 26.7, which is
                // just the width.
                paint.setTextSize(paint.getTextSize() * w / paint.measureText(text));
            }
            // ascent is negative, so this baseline puts the middle of the glyphs at h/2.
            canvas.drawText(text, w / 2f, (h - paint.ascent() - paint.descent()) / 2f, paint);
        }
        result = temp;
        ivImage.setImageBitmap(result);
    }

    /**
     * Writes the edited photo as JPEG into the app's Pictures folder, with the app's name in the
     * bottom right corner until the watermark is bought off.
     */
    private void saveImage() {
        if (result == null) {
            return;
        }
        // Marking a copy keeps result clean, so repeated saves don't stack marks and the screen
        // never shows the mark.
        Bitmap out = result.copy(Bitmap.Config.ARGB_8888, true);
        if (!iapvar.watermark_v1) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            // A 320-wide photo gets size 20; any photo narrower than 192 gets the minimum of 12.
            paint.setTextSize(Math.max(12, out.getWidth() / 16f));
            float margin = paint.getTextSize() / 2;
            new Canvas(out).drawText(getString(R.string.app_name), out.getWidth() - margin, out.getHeight() - margin, paint);
        }
        try {
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            storageDir.mkdirs();
            // createTempFile adds digits after the prefix, so two saves in the same second get
            // different names.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File image = File.createTempFile("BABY_" + timeStamp + "_", ".jpg", storageDir);
            FileOutputStream fos = new FileOutputStream(image);
            out.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.close();
            Toast.makeText(this, "Saved to " + image.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Can't save the picture", Toast.LENGTH_LONG).show();
        }
    }
}
