package com.priterix.babyphotoeditor.model;

/**
 * A rectangle in fractions of a square: x, y its top left corner, w, h its size.
 */
public class Vector4 {
    public float x, y, w, h;

    public Vector4(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
