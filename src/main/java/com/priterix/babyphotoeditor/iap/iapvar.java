/*
 * In-app purchase product IDs as string constants, plus a static boolean flag named after each
 * product's SKU suffix.
 */
package com.priterix.babyphotoeditor.iap;

public class iapvar {
    public static final String FILTER_SKU = "com.priterix.babyphotoeditor.filter_v1";
    public static final String FONT_SKU = "com.priterix.babyphotoeditor.font_v1";
    public static final String STICKER_SKU = "com.priterix.babyphotoeditor.sticker_v1";
    public static final String FAKE_SKU = "com.priterix.babyphotoeditor.fake_v1";
    public static final String WATERMARK_SKU = "com.priterix.babyphotoeditor.watermark_v1";
    public static final String ALLPRODUCT_SKU = "com.priterix.babyphotoeditor.allproduct_v1";
    public static final String OVERLAY_SKU = "com.priterix.babyphotoeditor.overlay_v1";
    /**
     * Mutable statics shared by the whole process; nothing here stores them, so each starts false
     * again in a new process.
     */
    public static boolean sticker_v1 = false;
    public static boolean font_v1 = false;
    public static boolean filter_v1 = false;
    public static boolean watermark_v1 = false;
    public static boolean allproduct_v1 = false;
    public static boolean overlay_v1 = false;

}
