/*
 * Image view that paints a bitmap scaled to cover a target area and lets the user drag it with a
 * finger. setBitmapCoy must run first to build the scaled copy and center it; without it onDraw
 * paints nothing. onTouchEvent then moves the x, y origin that onDraw reads, with lastX and lastY
 * carrying state from press to release. The up and down d-pad keys step a zoom value that never
 * drops below 10.
 */
package com.priterix.babyphotoeditor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ChainView extends AppCompatImageView {
    /**
     * Top-left corner where onDraw paints the scaled bitmap; negative when the bitmap is larger
     * than the target area.
     */
    float x = 0, y = 0;
    Bitmap bitmap;
    Context mContext;
    Bitmap srcBmp;
    /**
     * Between a press and its release these hold the offset from bitmap origin to finger; at other
     * times they hold the resting origin.
     */
    float lastX = 0, lastY = 0;
    boolean first = true;
    int zoomControler = 20;
    public boolean move = false;
    /**
     * Time of the last press in milliseconds; move turns true only on a drag event more than 500
     * ms after it.
     */
    long waktu = 0;

    public ChainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            zoomControler += 10;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            zoomControler -= 10;
        }
        if (zoomControler < 10) {
            zoomControler = 10;
        }
        Log.d("pesan", "zom=" + zoomControler);
        // Only the two zoom keys are consumed; back and the rest go on as usual.
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || super.onKeyDown(keyCode, event);
    }

    public void setBitmapCoy(Bitmap src, int deviceWidth, int deviceHeight) {
        srcBmp = src;
        int x1 = srcBmp.getWidth();
        int y1 = srcBmp.getHeight();
        int x2 = deviceWidth;
        int y2 = deviceHeight;
        // scale so the bitmap covers the whole target area
        float scale = 0f;
        float scaleX = (float) x2 / (float) x1;
        float scaleY = (float) y2 / (float) y1;
        scale = scaleX;
        if (scaleX < scaleY) scale = scaleY;

        float xx = scale * x1;
        float yy = scale * y1;
        Log.d("pesan", "scale=" + scale);
        Log.d("pesan", "x=" + xx + ",x1=" + x1 + ",x2=" + x2);
        Log.d("pesan", "y=" + yy + ",y1=" + y1 + ",x2=" + y2);


        // Centering splits any overflow equally: a 100x200 bitmap into 300x300 gives scale 3, a
        // 300x600 copy and origin (0, -150).
        x = (x2 - xx) / 2;
        y = (y2 - yy) / 2;
        // The press handler expects the current origin here, so this keeps the first drag after a
        // new bitmap from jumping.
        lastX = x;
        lastY = y;
        bitmap = Bitmap.createScaledBitmap(srcBmp, Math.round(xx), Math.round(yy), false);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Turns the stored origin into the finger offset: origin 10 and a touch at 50 give
                // 40, so a move to 70 puts the origin at 30.
                lastX = event.getX() - lastX;
                lastY = event.getY() - lastY;
                invalidate();
                move = false;
                waktu = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Turns the offset back into the resting origin, so the next drag starts where
                // this one ended.
                lastX = -lastX + event.getX();
                lastY = -lastY + event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                x = -lastX + event.getX();
                y = -lastY + event.getY();
                invalidate();
                if (System.currentTimeMillis() - waktu > 500) {
                    move = true;
                }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        if (first) {
            first = false;
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }
}
