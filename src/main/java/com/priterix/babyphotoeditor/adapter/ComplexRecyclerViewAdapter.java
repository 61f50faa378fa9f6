/*
 * Shows a mixed list in a RecyclerView, choosing the row kind from each element's class.
 * getItemViewType maps an ImageItem to the LAYOUT code and a String to the IMAGE code.
 * onCreateViewHolder inflates a ViewHolder1 or a ViewHolder2 for that code, and onBindViewHolder
 * dispatches on the holder's own type. LAYOUT rows get a generated thumbnail from the item's
 * rectangles, and IMAGE rows get a fixed drawable.
 */
package com.priterix.babyphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.priterix.babyphotoeditor.R;
import com.priterix.babyphotoeditor.holder.ViewHolder1;
import com.priterix.babyphotoeditor.holder.ViewHolder2;
import com.priterix.babyphotoeditor.model.ImageItem;
import com.priterix.babyphotoeditor.model.Vector4;

import java.util.ArrayList;
import java.util.List;

public class ComplexRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; they must stay distinct from each other and from -1.
     */
    private final int LAYOUT = 0, IMAGE = 1;

    /**
     * The caller's list is stored as given, so getItemCount and binding read whatever it holds at
     * that moment.
     */
    private List<Object> items;
    private Context context;

    public ComplexRecyclerViewAdapter(Context cont, List<Object> items) {
        this.items = items;
        context = cont;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof ImageItem)
            return LAYOUT;
        else if (items.get(position) instanceof String)
            return IMAGE;
        // Any other element, including null, gets -1: onCreateViewHolder's default branch still
        // gives it a ViewHolder2, but onBindViewHolder's default leaves that row unbound.
        return -1;

    }

    // Draws a light square of the given size with the given relative rectangles filled in gray
    private Bitmap createLayoutThumbnail(float size, ArrayList<Vector4> isi) {
        // The side length is truncated to int for the bitmap, while the rectangles below keep
        // float precision; with size 160 the bitmap is 160 by 160.
        Bitmap tempBitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Paint lightRectPaint = new Paint();
        lightRectPaint.setColor(Color.parseColor("#f5f5f5"));
        Paint grayRectPaint = new Paint();
        grayRectPaint.setColor(Color.parseColor("#bdbdbd"));

        // The light background must be painted first so the gray rectangles drawn in the loop land
        // on top of it.
        tempCanvas.drawRect(0, 0, size, size, lightRectPaint);
        for (int k = 0; k < isi.size(); k++) {
            // Each Vector4 holds fractions of the side: x=0.5, y=0, w=0.5, h=1 at size 160 gives
            // the rectangle (80,0)-(160,160), the right half.
            float x1 = isi.get(k).x * size;
            float y1 = isi.get(k).y * size;
            float x2 = isi.get(k).x * size + isi.get(k).w * size;
            float y2 = isi.get(k).y * size + isi.get(k).h * size;
            tempCanvas.drawRect(x1, y1, x2, y2, grayRectPaint);
            Log.d("pesan", "x1=" + x1 + ",y1=" + y1 + ",x2=" + x2 + ",y2=" + y2 + ",a" + isi.get(k).x);
        }

        return tempBitmap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // This local context, taken from the parent, shadows the field, so inflation uses the
        // RecyclerView's context rather than the one passed to the constructor.
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case LAYOUT:
                View v1 = inflater.inflate(R.layout.home_grid_item_layout, viewGroup, false);
                viewHolder = new ViewHolder1(v1);
                break;
            case IMAGE:
                View v2 = inflater.inflate(R.layout.layout_viewholder2, viewGroup, false);
                viewHolder = new ViewHolder2(v2);
                break;
            default:
                View v = inflater.inflate(R.layout.layout_viewholder2, viewGroup, false);
                viewHolder = new ViewHolder2(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's type is the value getItemViewType returned for this position, so each cast
        // below matches the class built in onCreateViewHolder.
        switch (viewHolder.getItemViewType()) {
            case LAYOUT:
                ViewHolder1 vh1 = (ViewHolder1) viewHolder;
                configureViewHolder1(vh1, position);
                break;
            case IMAGE:
                ViewHolder2 vh2 = (ViewHolder2) viewHolder;
                configureViewHolder2(vh2);
                break;
            default:
                break;
        }
    }

    private void configureViewHolder1(final ViewHolder1 holder, int position) {
        // The cast holds because only ImageItem elements produce LAYOUT holders.
        final ImageItem layout = (ImageItem) items.get(position);
        if (layout != null) {
            holder.tvTitle.setText(position + "");
            // Glide decodes the drawable at 100 by 100, but the callback ignores that bitmap and
            // sets a 160-pixel thumbnail built from layout.isi; the image appears only once the
            // load completes.
            Glide.with(context).load(R.drawable.bayi).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    holder.image.setImageBitmap(createLayoutThumbnail(160, layout.isi));
                }
            });
        }
    }

    private void configureViewHolder2(ViewHolder2 vh2) {
        // Every IMAGE row shows the same drawable, whatever its String element holds.
        Glide.with(context).load(R.drawable.ic_addcolor).into(vh2.getImageView());
    }

}
