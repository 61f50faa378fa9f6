/*
 * Lists fonts, rendering each row's title in the typeface it names. The typeface comes from the
 * asset path "font/" plus the item's genre. A lock overlay appears above index 15 while the global
 * iapvar.font_v1 flag is false.
 */
package com.priterix.babyphotoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.babyphotoeditor.R;
import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.model.DataItem;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {

    private List<DataItem> itemList;

    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre;
        public TextView title;
        public TextView year;
        public LinearLayout lock;

        public MyViewHolder(View view) {
            super(view);
            // Here the lock is a LinearLayout, not an ImageView, so only its visibility is
            // changed.
            lock = (LinearLayout) view.findViewById(R.id.iv_lock);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
    public FontAdapter(Context mcontext, List<DataItem> itemList) {
        context = mcontext;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DataItem item = itemList.get(position);
        // The typeface is rebuilt from assets on every bind, and the genre must name an existing
        // file under the assets font folder. A genre of "a.ttf" loads "font/a.ttf".
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/" + item.getGenre());
        holder.title.setTypeface(custom_font);

        // The lock check below is strictly greater-than, so indices 0 to 15, sixteen fonts, stay
        // free and index 16 is the first locked one.
        holder.title.setText(item.getTitle());
        // Fonts after index 15 are locked until purchased
        if(position>15&& iapvar.font_v1==false)
            holder.lock.setVisibility(View.VISIBLE);
        else
            holder.lock.setVisibility(View.INVISIBLE);

    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
