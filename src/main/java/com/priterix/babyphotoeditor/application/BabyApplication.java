/*
 * Application subclass holding process-wide state: a static list of Vector4 values shared by every
 * instance, and a result bitmap with plain accessors, both null until assigned.
 */
package com.priterix.babyphotoeditor.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.priterix.babyphotoeditor.model.Vector4;

import java.util.ArrayList;

public class BabyApplication extends Application {
    public static ArrayList<Vector4> myList = null;
    public Bitmap bitmapResult = null;
    public Bitmap getBitmapResult() {
        return bitmapResult;
    }
    public void setBitmapResult(Bitmap bitmapResult) {
        this.bitmapResult = bitmapResult;
    }
}
