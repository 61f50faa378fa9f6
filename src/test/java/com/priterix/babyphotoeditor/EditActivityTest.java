/*
 * Tests EditActivity. It is opened either with a URI and a crop rectangle, as CropActivity sends
 * them, or with no extras, in which case it edits the bitmap held by BabyApplication. Each test
 * checks the bitmap in iv_image after tool clicks and list taps. Locked items start SalesActivity
 * for a result with a kind number. An item unlocks after a purchase through TestStore and a
 * RESULT_OK delivered back. Each open call sets the fields activity, photo and list, and later
 * taps and helpers in the same test read them.
 */
package com.priterix.babyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterix.babyphotoeditor.application.BabyApplication;
import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.util.TestStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * Set by open(Intent) and replaced on each call, so after a second open they refer to the
     * newer activity.
     */
    EditActivity activity;
    ImageView photo;
    RecyclerView list;

    @Before
    public void setUp() {
        TestUtil.resetStore();
    }

    /** Opened as CropActivity opens it, over a 400x300 image: left half red, right half blue. */
    private Bitmap open(int x, int y, int xo, int yo) throws Exception {
        // The file name is fixed, so a second open in one test overwrites the same PNG.
        Uri uri = TestUtil.writeImage("edit.png", 400, 300, Color.RED, Color.BLUE);
        return open(new Intent().putExtra("STRING_I_NEED", uri.toString())
                .putExtra("x", x).putExtra("y", y).putExtra("xo", xo).putExtra("yo", yo));
    }

    private Bitmap open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        photo = activity.findViewById(R.id.iv_image);
        list = activity.findViewById(R.id.rv_effect2);
        TestUtil.waitFor(() -> TestUtil.shown(photo) != null);
        return TestUtil.shown(photo);
    }

    private void assertAsksFor(int kind) {
        // Takes the next started-for-result intent off the queue, so each locked tap needs its own
        // call.
        ShadowActivity.IntentForResult sales = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SalesActivity.class.getName(), sales.intent.getComponent().getClassName());
        assertEquals(kind, sales.intent.getIntExtra("INT_I_NEED", -1));
    }

    /**
     * A tolerance of under 12 per channel absorbs rounding from blending, and alpha is not
     * compared; the failure message is the actual colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void photoIsTheRectangleOfTheSquare() throws Exception {
        // The 16:9 vertical band of CropActivity: the image is 320x240 at y 40 of the square.
        Bitmap cut = open(70, 40, 180, 240);
        assertEquals(180, cut.getWidth());
        assertEquals(240, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(0, 0));
        assertEquals(Color.RED, cut.getPixel(89, 239));
        assertEquals(Color.BLUE, cut.getPixel(90, 0));

        // A zero-size rectangle means no cut: the whole 320 square, with transparent padding above
        // row 40.
        Bitmap whole = open(0, 0, 0, 0);
        assertEquals(320, whole.getWidth());
        assertEquals(320, whole.getHeight());
        assertEquals(Color.TRANSPARENT, whole.getPixel(0, 39));
        assertEquals(Color.RED, whole.getPixel(0, 40));
    }

    @Test
    public void withoutAPathItEditsTheApplicationsBitmap() throws Exception {
        Bitmap collage = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        collage.eraseColor(Color.GREEN);
        ((BabyApplication) RuntimeEnvironment.getApplication()).setBitmapResult(collage);
        // There is no STRING_I_NEED extra, so the photo must be the 50x40 green bitmap set on the
        // application.
        Bitmap shown = open(new Intent());
        assertEquals(50, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(25, 20));
    }

    @Test
    public void filtersAndTheirLock() throws Exception {
        open(70, 40, 180, 240);
        TestUtil.tapItem(list, 1);
        int grey = TestUtil.shown(photo).getPixel(10, 10);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        // Item 1 must give a grey: equal channels, strictly between black and white.
        assertTrue(Color.red(grey) > 0 && Color.red(grey) < 255);

        TestUtil.tapItem(list, 10);
        assertAsksFor(0);
        // Locked item 10 asks for kind 0 and leaves the photo as it was.
        assertEquals(grey, TestUtil.shown(photo).getPixel(10, 10));

        // Bought on the sales screen, which comes back RESULT_OK: filter 10 (Invert) applies.
        TestStore.pay(iapvar.FILTER_SKU);
        Intent salesIntent = new Intent().putExtra("INT_I_NEED", 0);
        // Robolectric does not run the started activity, so the sales screen is built on its own
        // and its result is checked; receiveResult then hands the edit screen the same RESULT_OK.
        SalesActivity sales = Robolectric.buildActivity(SalesActivity.class, salesIntent).setup().get();
        TestUtil.idle();
        sales.findViewById(R.id.ll_buy).performClick();
        TestUtil.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(sales).getResultCode());
        shadowOf(activity).receiveResult(new Intent(activity, SalesActivity.class), Activity.RESULT_OK, new Intent());
        TestUtil.tapItem(list, 10);
        // Inverting red (255, 0, 0) gives (0, 255, 255), which is cyan.
        assertEquals(Color.CYAN, TestUtil.shown(photo).getPixel(10, 10));
    }

    @Test
    public void textInAFontAtTheCentre() throws Exception {
        Bitmap before = open(0, 0, 0, 0);
        activity.findViewById(R.id.tv_text).performClick();
        TestUtil.tapItem(list, 0);
        // With no text entered, a font tap must leave the picture unchanged.
        assertTrue(TestUtil.shown(photo).sameAs(before));

        ((EditText) activity.findViewById(R.id.et_text)).setText("Baby");
        TestUtil.tapItem(list, 3);
        Bitmap after = TestUtil.shown(photo);
        int changed = 0;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 320; y++) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) {
                    // Every changed pixel must lie in the box from x 80 to 240 and y 110 to 210,
                    // around the centre (160, 160), and at least 100 must change.
                    assertTrue(x > 80 && x < 240 && y > 110 && y < 210);
                    changed++;
                }
            }
        }
        assertTrue(changed > 100);
    }

    @Test
    public void stickerAtTheCentreAndItsLock() throws Exception {
        Bitmap before = open(0, 0, 0, 0);
        activity.findViewById(R.id.tv_sticker).performClick();
        TestUtil.tapItem(list, 0);
        // The sticker loads asynchronously, so the test waits for the centre pixel to change
        // before checking its exact colour.
        TestUtil.waitFor(() -> TestUtil.shown(photo).getPixel(160, 160) != before.getPixel(160, 160));
        assertEquals(Color.rgb(229, 57, 53), TestUtil.shown(photo).getPixel(160, 160));
        // x 100 is outside the sticker, so it must still match the photo before the tap.
        assertEquals(before.getPixel(100, 160), TestUtil.shown(photo).getPixel(100, 160));

        TestUtil.tapItem(list, 6);
        // Sticker item 6 is locked and asks for kind 2.
        assertAsksFor(2);
    }

    @Test
    public void overlayBlendsAndNoneTakesItOff() throws Exception {
        open(70, 40, 180, 240);
        activity.findViewById(R.id.tv_overlay).performClick();
        TestUtil.tapItem(list, 1);
        // Cut pixel (170, 10) is square x 240, in the blue half; the overlay blends in
        // asynchronously, so the test waits until the pixel changes.
        TestUtil.waitFor(() -> TestUtil.shown(photo).getPixel(170, 10) != Color.BLUE);
        assertColor(Color.rgb(115, 29, 154), TestUtil.shown(photo).getPixel(170, 10));

        TestUtil.tapItem(list, 0);
        // Item 0 removes the overlay and restores the exact blue.
        assertEquals(Color.BLUE, TestUtil.shown(photo).getPixel(170, 10));
    }

    @Test
    public void saveWritesAJpegWithTheWatermarkUntilBought() throws Exception {
        open(70, 40, 180, 240);
        // listFiles()[0] is taken as the saved file, which assumes this folder holds nothing else.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        activity.findViewById(R.id.tv_save).performClick();
        File first = dir.listFiles()[0];
        assertTrue(ShadowToast.getTextOfLatestToast().contains(first.getAbsolutePath()));
        Bitmap saved = BitmapFactory.decodeFile(first.getAbsolutePath());
        assertEquals(180, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // The photo is blue in that corner, so red above 200 there can only come from the
        // watermark.
        assertTrue(brightestRed(saved) > 200);

        activity.findViewById(R.id.tv_watermark).performClick();
        // The watermark tool asks for kind 3 while watermark_v1 is unset.
        assertAsksFor(3);

        iapvar.watermark_v1 = true;
        // The first file is deleted, so the next listing's first entry is the new save.
        first.delete();
        activity.findViewById(R.id.tv_save).performClick();
        // Red no higher than 40 in the corner shows that no watermark was drawn after the flag was
        // set.
        assertFalse(brightestRed(BitmapFactory.decodeFile(dir.listFiles()[0].getAbsolutePath())) > 40);
    }

    /** The highest red in the bottom right corner, which is blue in the photo. */
    private static int brightestRed(Bitmap b) {
        // For the 180x240 cut this scans x 100 to 179, which is blue since cut x 90 onward is
        // blue, and rows 210 to 239.
        int max = 0;
        for (int x = 100; x < b.getWidth(); x++) {
            for (int y = b.getHeight() - 30; y < b.getHeight(); y++) {
                max = Math.max(max, Color.red(b.getPixel(x, y)));
            }
        }
        return max;
    }
}
