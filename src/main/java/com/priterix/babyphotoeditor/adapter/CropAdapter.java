/*
 * Binds DataItem titles into scratches_list rows, writing each title into two text views. The row
 * at position 0 swaps its second title for the lock2 icon, and every other row shows the title
 * instead. Rows are recycled, so each bind sets the visibility of both views.
 */
package com.priterix.babyphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.babyphotoeditor.R;
import com.priterix.babyphotoeditor.model.DataItem;

import java.util.List;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.MyViewHolder> {

    private List<DataItem> itemList;
    public int selected=0;
    private Context context;
    /**
     * Looks up the row's views once per inflated row so that binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre;
        public TextView title,title2;
        public ImageView lock,lock2;
        public LinearLayout flUtama;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            lock = (ImageView) view.findViewById(R.id.iv_lock);
            title2 = (TextView) view.findViewById(R.id.tv_title2);
            lock2 = (ImageView) view.findViewById(R.id.iv_lock2);
            flUtama = (LinearLayout) view.findViewById(R.id.fl_utama);
        }
    }
    public CropAdapter(Context mcontext, List<DataItem> itemList) {
        context = mcontext;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scratches_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DataItem item = itemList.get(position);

        // Both text views receive the same title; which one is visible is decided just below.
        holder.title.setText(item.getTitle());
        holder.title2.setText(item.getTitle());
        // The first item shows the lock icon instead of the second title
        if(position==0){
            // Both branches set both views because a recycled row that last showed position 0
            // would otherwise keep its lock visible at another position.
            holder.title2.setVisibility(View.GONE);
            holder.lock2.setVisibility(View.VISIBLE);
        }
        else{
            holder.lock2.setVisibility(View.GONE);
            holder.title2.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
