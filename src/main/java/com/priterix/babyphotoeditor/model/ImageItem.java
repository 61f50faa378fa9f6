package com.priterix.babyphotoeditor.model;

import java.util.ArrayList;

/**
 * A collage layout: its cells as rectangles in fractions of a square.
 */
public class ImageItem {
    public ArrayList<Vector4> isi;

    public ImageItem(ArrayList<Vector4> isi) {
        this.isi = isi;
    }
}
