/*
 * Shows filter previews, each with its DataItem title and bitmap. A lock icon appears on positions
 * 10 and above while the global iapvar.filter_v1 flag is false. The flag is read at bind time, so
 * rows already on screen show a change only when they are rebound.
 */
package com.priterix.babyphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.babyphotoeditor.R;
import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.model.DataItem;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

    private List<DataItem> itemList;

    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre;
        public TextView title;
        public TextView year;
        public ImageView image;
        public ImageView lock;

        public MyViewHolder(View view) {
            super(view);
            // Only the image, lock and title views are looked up; genre and year stay null.
            image = (ImageView) view.findViewById(R.id.image_preview);
            lock = (ImageView) view.findViewById(R.id.iv_lock);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
    public FilterAdapter(Context mcontext, List<DataItem> itemList) {
        context = mcontext;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DataItem item = itemList.get(position);

        holder.title.setText(item.getTitle());
        // The item's bitmap is set as is, with no scaling or loading done here.
        holder.image.setImageBitmap(item.getBitmap());
        // Filters from index 10 on are locked until purchased
        if(position>=10&& iapvar.filter_v1==false) {
            Log.d("pesan","pos=bayar");
            // Position 9 stays unlocked and position 10 is the first locked one; INVISIBLE rather
            // than GONE keeps the icon's space, so every row keeps the same layout. Both branches
            // are set because rows are recycled.
            holder.lock.setVisibility(View.VISIBLE);
        }else
            holder.lock.setVisibility(View.INVISIBLE);

    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
