/*
 * Application subclass keeping a result bitmap, null until set, and a double showingPromt that
 * starts at 0, each read and written through plain getters and setters by code holding the
 * application object.
 */
package com.priterix.babyphotoeditor.application;

import android.app.Application;
import android.graphics.Bitmap;

public class LogoApplication extends Application {
    public Bitmap bitmapResult = null;
    public double showingPromt=0;

    public double getShowingPromt() {
        return showingPromt;
    }

    public void setShowingPromt(double showingPromt) {
        this.showingPromt = showingPromt;
    }

    public Bitmap getBitmapResult() {
        return bitmapResult;
    }
    public void setBitmapResult(Bitmap bitmapResult) {
        this.bitmapResult = bitmapResult;
    }
}
