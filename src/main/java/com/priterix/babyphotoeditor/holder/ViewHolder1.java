/*
 * Row holder for a recycler list that looks up the title, image and lock views once, so binding
 * code reuses them instead of searching the row again.
 */
package com.priterix.babyphotoeditor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.babyphotoeditor.R;

public class ViewHolder1 extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public ImageView image, lock;

    public ViewHolder1(View v) {
        super(v);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        image = (ImageView) v.findViewById(R.id.image);
        lock = (ImageView) v.findViewById(R.id.iv_lock);
    }
}
