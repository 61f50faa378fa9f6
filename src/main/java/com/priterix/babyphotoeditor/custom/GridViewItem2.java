/*
 * Image view for grid cells that lays out square; the three constructors match the standard view
 * ones, so it can be built in code or inflated from layout XML.
 */
package com.priterix.babyphotoeditor.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class GridViewItem2 extends AppCompatImageView {
    public GridViewItem2(Context context) {
        super(context);
    }

    public GridViewItem2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItem2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With an exact width of 120px the view ends up 120 by 120, whatever height the parent
     * offered.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square item: height follows width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
