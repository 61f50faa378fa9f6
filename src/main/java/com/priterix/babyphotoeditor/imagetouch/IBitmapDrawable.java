/*
 * Contract for objects that can hand out a Bitmap.
 */
package com.priterix.babyphotoeditor.imagetouch;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    Bitmap getBitmap();
}
