/*
 * Lists stickers with a preview in the lock view and a lock2 badge for locked items. The preview
 * is loaded with Glide when the item's genre is longer than three characters and is a generated
 * checkerboard otherwise. Two settable fields shape binding: type picks zero or 6 dp padding
 * around the preview, and batas is the first locked index while iapvar.sticker_v1 is false.
 * Changes to either show only on rows bound after the change.
 */
package com.priterix.babyphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    private List<DataItem> itemList;
    /**
     * First locked index; at its default of 0 every sticker shows the lock badge while sticker_v1
     * is false.
     */
    private int batas=0;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBatas() {
        return batas;
    }

    public void setBatas(int batas) {
        this.batas = batas;
    }

    /**
     * 0 means no padding around the preview; any other value adds 6 dp on each side.
     */
    private int type=0;
    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre;
        public TextView title;
        public TextView year;
        public ImageView lock,lock2;


        public MyViewHolder(View view) {
            super(view);
            // lock receives the preview image and lock2 the locked badge.
            lock2 = (ImageView) view.findViewById(R.id.iv_lock2);
            lock = (ImageView) view.findViewById(R.id.iv_lock);
        }
    }
    public StickerAdapter(Context mcontext, List<DataItem> itemList) {
        context = mcontext;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_list, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Same checkerboard as the overlay list but with the lighter #f5f5f5 cells; with jumlah 5 and
     * size 200 the cells are 40 pixels.
     */
    private Bitmap createCheckerBoard(float jumlah,float size) {
        Bitmap tempBitmap = Bitmap.createBitmap((int) size,(int) size, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Paint lightRectPaint = new Paint();
        lightRectPaint.setColor(Color.parseColor("#f5f5f5"));
        Paint grayRectPaint = new Paint();
        grayRectPaint.setColor(Color.parseColor("#bdbdbd"));
        //Keluar kotak abu-abu
        tempCanvas.drawRect(0,0,size,size,grayRectPaint);

        //Isi Polkadot
        float step = size/jumlah;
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
    /**
     * Converts using the screen's physical horizontal dpi over the 160 baseline rather than the
     * logical density; on a 320 xdpi screen 6 dp becomes 12 px, rounded to the nearest pixel.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DataItem item = itemList.get(position);
        Log.d("pesan","isi="+ item.getTitle()+", n="+item.getGenre());
        // Both branches reset padding and background because holders are recycled between type
        // modes; the colour's 00 alpha makes the background fully transparent either way.
        if(type==0){
            holder.lock.setPadding(0,0,0,0);
            holder.lock.setBackgroundColor(Color.parseColor("#00e0e0e0"));
        }
        else{
            holder.lock.setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
            holder.lock.setBackgroundColor(Color.parseColor("#00e0e0e0"));
        }

        // The genre is used as the image URI; three characters or fewer selects the checkerboard,
        // and a null genre throws at the length call.
        String url=item.getGenre();
        if(item.getGenre().length()>3)
            Glide.with(context).load(Uri.parse(url)).into(holder.lock);
        else{
            holder.lock.setImageBitmap(createCheckerBoard(5,200));
        }
        // Stickers from index batas on are locked until purchased
        if(position>=batas&& iapvar.sticker_v1==false)
            holder.lock2.setVisibility(View.VISIBLE);
        else
            holder.lock2.setVisibility(View.INVISIBLE);

    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
