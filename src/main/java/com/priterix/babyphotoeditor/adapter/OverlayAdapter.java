/*
 * Lists overlays, each with a title and a preview in the lock view. The item's genre is treated as
 * a URI: when it is longer than three characters Glide loads it into the preview, and otherwise a
 * generated checkerboard is shown. A separate lock2 badge appears on positions 10 and above while
 * iapvar.overlay_v1 is false.
 */
package com.priterix.babyphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.babyphotoeditor.R;
import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.model.DataItem;

import java.util.List;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {

    private List<DataItem> itemList;

    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre;
        public TextView title;
        public TextView year;
        /**
         * Despite its name, lock holds the preview image; lock2 is the badge marking locked items.
         */
        public ImageView lock;
        public ImageView lock2;

        public MyViewHolder(View view) {
            super(view);
            lock = (ImageView) view.findViewById(R.id.iv_lock);
            lock2 = (ImageView) view.findViewById(R.id.iv_lock2);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
    public OverlayAdapter(Context mcontext, List<DataItem> itemList) {
        context = mcontext;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.overlay_list, parent, false);

        return new MyViewHolder(itemView);
    }
    /**
     * Builds a jumlah-by-jumlah checkerboard: the whole square is first filled gray, then each
     * cell whose column and row share parity is painted light. With jumlah 5 and size 200 each
     * cell is 40 pixels, and 13 of the 25 cells are light (9 even-even plus 4 odd-odd).
     */
    private Bitmap createCheckerBoard(float jumlah,float size) {
        Bitmap tempBitmap = Bitmap.createBitmap((int) size,(int) size, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Paint lightRectPaint = new Paint();
        lightRectPaint.setColor(Color.parseColor("#e0e0e0"));
        Paint grayRectPaint = new Paint();
        grayRectPaint.setColor(Color.parseColor("#bdbdbd"));
        //Keluar kotak abu-abu
        tempCanvas.drawRect(0,0,size,size,grayRectPaint);

        //Isi Polkadot
        float step = size/jumlah;
        // The float jumlah bounds the integer counters, so a non-whole value such as 4.5 still
        // runs five columns, and the last one extends past the bitmap edge.
        for(int i=0;i<jumlah;i++ ){
            for(int k=0;k<jumlah;k ++) {

                if(i%2==0 && k%2==0 ){// 0,2,4
                    tempCanvas.drawRect(i*step,k*step,i*step+step,k*step+step,lightRectPaint);
                }

                if(i%2==1 && k%2==1)
                {//1,3
                    tempCanvas.drawRect(i*step,k*step,i*step+step,k*step+step,lightRectPaint);
                }
            }
        }
        return tempBitmap;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DataItem item = itemList.get(position);
        // An item with a null genre logs as "null" here but throws at the length check below.
        Log.d("pesan","isi="+ item.getTitle()+", n="+item.getGenre());

        holder.title.setText(item.getTitle());
        // The genre doubles as the preview's URI string; a value of "abc", only three characters,
        // falls through to the checkerboard.
        String url=item.getGenre();
        if(item.getGenre().length()>3)
            Glide.with(context).load(Uri.parse(url)).into(holder.lock);
        else{
            // A new 200-pixel checkerboard is allocated on every bind of such a row.
            holder.lock.setImageBitmap(createCheckerBoard(5,200));
        }
        // Rows up to index 9 are free; both branches set lock2 because rows are recycled.
        if(position>=10&& iapvar.overlay_v1==false) {
            holder.lock2.setVisibility(View.VISIBLE);
        }
        else
            holder.lock2.setVisibility(View.INVISIBLE);

    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
