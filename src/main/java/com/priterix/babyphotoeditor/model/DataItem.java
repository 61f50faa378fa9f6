package com.priterix.babyphotoeditor.model;

import android.graphics.Bitmap;

/**
 * One entry of a tool list: a title, a genre (a ratio's spare text, a font's file name or an
 * image's URI), a year and, for filters, a preview bitmap.
 */
public class DataItem {
    private String title, genre, year;
    private Bitmap bitmap;

    public DataItem(String title, String genre, String year) {
        this.title = title;
        this.genre = genre;
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
