/*
 * Holds a list row's ImageView, found by id R.id.image when the holder is created, for an adapter
 * to fill.
 */
package com.priterix.babyphotoeditor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.priterix.babyphotoeditor.R;

public class ViewHolder2 extends RecyclerView.ViewHolder {
    private ImageView ivExample;

    public ViewHolder2(View v) {
        super(v);
        ivExample = (ImageView) v.findViewById(R.id.image);
    }

    public ImageView getImageView() {
        return ivExample;
    }
}
