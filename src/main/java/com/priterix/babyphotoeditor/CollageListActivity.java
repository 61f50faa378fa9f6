package com.priterix.babyphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.priterix.babyphotoeditor.adapter.ComplexRecyclerViewAdapter;
import com.priterix.babyphotoeditor.application.BabyApplication;
import com.priterix.babyphotoeditor.custom.ChainView;
import com.priterix.babyphotoeditor.custom.RecyclerItemClickListener;
import com.priterix.babyphotoeditor.model.ImageItem;
import com.priterix.babyphotoeditor.model.Vector4;

import java.util.ArrayList;
import java.util.List;

/**
 * A square collage area as wide as the screen, one ChainView per cell of the chosen layout, and
 * the list of layouts under it. Next draws the cells into one bitmap and hands it to EditActivity
 * through BabyApplication.
 */
public class CollageListActivity extends AppCompatActivity {

    final int SELECT_IMAGE = 11;
    static final float GAP = 0.02f;

    private RecyclerView recyclerView;
    private List<Object> itemList = new ArrayList<>();
    private FrameLayout flCollage;
    int width;

    ChainView[] cells = new ChainView[0];
    boolean[] filled = new boolean[0];
    /**
     * The cell whose image is being picked.
     */
    int chosenCell = -1;
    int chosenLayout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_list);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        flCollage = (FrameLayout) findViewById(R.id.fl_collage);
        flCollage.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        addLayouts();
        recyclerView = (RecyclerView) findViewById(R.id.rv_effect2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ComplexRecyclerViewAdapter(this, itemList));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    chooseLayout(position);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        // The layout and the cell being picked are kept when the activity is recreated while the
        // image chooser is open.
        if (savedInstanceState == null) {
            chooseLayout(0);
        } else {
            chooseLayout(savedInstanceState.getInt("LAYOUT_I_NEED"));
            chosenCell = savedInstanceState.getInt("CELL_I_NEED");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LAYOUT_I_NEED", chosenLayout);
        outState.putInt("CELL_I_NEED", chosenCell);
    }

    /**
     * A layout of these cells (x, y, w, h each), every cell inset by GAP of the square on each
     * side, so that cells stand apart in the area and in the layout's thumbnail.
     */
    private static ImageItem layout(float... cells) {
        ArrayList<Vector4> isi = new ArrayList<>();
        for (int i = 0; i < cells.length; i += 4) {
            isi.add(new Vector4(cells[i] + GAP, cells[i + 1] + GAP, cells[i + 2] - 2 * GAP, cells[i + 3] - 2 * GAP));
        }
        return new ImageItem(isi);
    }

    private void addLayouts() {
        float t = 1f / 3;
        // two side by side
        itemList.add(layout(0, 0, 0.5f, 1, 0.5f, 0, 0.5f, 1));
        // two stacked
        itemList.add(layout(0, 0, 1, 0.5f, 0, 0.5f, 1, 0.5f));
        // three columns
        itemList.add(layout(0, 0, t, 1, t, 0, t, 1, 2 * t, 0, t, 1));
        // one large beside two small
        itemList.add(layout(0, 0, 0.5f, 1, 0.5f, 0, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f));
        // 2x2 grid
        itemList.add(layout(0, 0, 0.5f, 0.5f, 0.5f, 0, 0.5f, 0.5f, 0, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f));
    }

    /**
     * Puts the layout's cells into BabyApplication.myList and rebuilds the area from them, each
     * cell a ChainView at its rectangle of the square.
     */
    private void chooseLayout(int position) {
        chosenLayout = position;
        BabyApplication.myList = ((ImageItem) itemList.get(position)).isi;
        flCollage.removeAllViews();
        cells = new ChainView[BabyApplication.myList.size()];
        filled = new boolean[cells.length];
        for (int i = 0; i < cells.length; i++) {
            Vector4 v = BabyApplication.myList.get(i);
            final ChainView cell = new ChainView(this, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(v.w * width), Math.round(v.h * width));
            params.leftMargin = Math.round(v.x * width);
            params.topMargin = Math.round(v.y * width);
            cell.setBackgroundResource(R.drawable.cell_empty);
            final int index = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A drag is not a tap: only a tap picks an image.
                    if (!cell.move) {
                        chosenCell = index;
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);
                    }
                }
            });
            flCollage.addView(cell, params);
            cells[i] = cell;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null && chosenCell >= 0 && chosenCell < cells.length) {
            final int index = chosenCell;
            final ChainView cell = cells[index];
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
            Glide.with(this).load(data.getData()).asBitmap().into(new SimpleTarget<Bitmap>(params.width, params.height) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The layout may have changed while the image loaded.
                    if (cells.length > index && cells[index] == cell) {
                        cell.setBitmapCoy(resource, params.width, params.height);
                        filled[index] = true;
                    }
                }
            });
        }
    }

    /**
     * Draws every filled cell, as it shows, into one square bitmap of the area's size (empty
     * cells stay white), hands it on and opens the editor on it.
     */
    private void next() {
        Bitmap collage = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < cells.length; i++) {
            if (filled[i]) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cells[i].getLayoutParams();
                canvas.save();
                canvas.translate(params.leftMargin, params.topMargin);
                canvas.clipRect(0, 0, params.width, params.height);
                cells[i].draw(canvas);
                canvas.restore();
            }
        }
        ((BabyApplication) getApplication()).setBitmapResult(collage);
        startActivity(new Intent(CollageListActivity.this, EditActivity.class));
    }
}
