/*
 * Tests CropActivity under Robolectric with native graphics. Each test writes a 400x300 PNG that
 * is red on the left and blue on the right, opens the crop screen with its URI, and waits until
 * the image view shows a bitmap. It then checks the crop rectangle kept in the activity's fields
 * xo1, yo1, xoo1 and yoo1, and the extras passed on to EditActivity. The first test follows the
 * rectangle through a ratio tap and a rotate tap; the second checks a recreated activity.
 */
package com.priterix.babyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Before
    public void setUp() {
        // Clears TestStore and every purchase flag, so no test sees what an earlier one bought.
        TestUtil.resetStore();
    }

    @Test
    public void ratioAndRotateGiveTheCropRectangleThatEditGets() throws Exception {
        Uri uri = TestUtil.writeImage("crop.png", 400, 300, Color.RED, Color.BLUE);
        final CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("STRING_I_NEED", uri.toString())).setup().get();
        final ImageView image = activity.findViewById(R.id.iv_image);
        // The image loads off the main thread, so the main looper is run until a drawable appears;
        // reading it earlier would give null.
        TestUtil.waitFor(() -> TestUtil.shown(image) != null);

        // 400x300 fitted into the 320 square: 320x240, centred at y 40.
        Bitmap shown = TestUtil.shown(image);
        assertEquals(320, activity.width);
        assertEquals(320, shown.getWidth());
        assertEquals(320, shown.getHeight());
        // Row 39 is just above the image's top edge at 40, and row 280 is just below its bottom at
        // 40 + 240, so both lie in the transparent padding.
        assertEquals(Color.TRANSPARENT, shown.getPixel(160, 39));
        assertEquals(Color.RED, shown.getPixel(10, 40));
        assertEquals(Color.BLUE, shown.getPixel(310, 279));
        assertEquals(Color.TRANSPARENT, shown.getPixel(160, 280));

        RecyclerView list = activity.findViewById(R.id.rv_effect2);
        // 16:9 as a vertical band: 180 wide from x 70, the image's own height.
        TestUtil.tapItem(list, 4);
        // The numbers fit 180 = 320 × 9 / 16 and 70 = (320 − 180) / 2, with y and height taken
        // from the fitted image.
        assertRect(activity, 70, 40, 180, 240);
        // The left bar is dimmed, the band is not.
        assertEquals(Color.RED, TestUtil.shown(image).getPixel(70, 100));
        int dimmed = Color.red(TestUtil.shown(image).getPixel(69, 100));
        // Pixel 69 is one column left of the band, so its red channel is dimmed below 255; the
        // range checks the dimming without pinning its exact alpha.
        assertTrue(dimmed > 100 && dimmed < 160);
        // Rotate: a horizontal band 180 high from y 70, cutting into the image.
        TestUtil.tapItem(list, 0);
        // Again 70 = (320 − 180) / 2; rows 70 to 250 lie inside the image's rows 40 to 280, so the
        // band trims its top and bottom.
        assertRect(activity, 0, 70, 320, 180);

        // iv_gallery starts EditActivity with the unchanged URI and the rectangle as extras x, y,
        // xo and yo, in the same order as assertRect.
        activity.findViewById(R.id.iv_gallery).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(uri.toString(), edit.getStringExtra("STRING_I_NEED"));
        assertEquals(0, edit.getIntExtra("x", -1));
        assertEquals(70, edit.getIntExtra("y", -1));
        assertEquals(320, edit.getIntExtra("xo", -1));
        assertEquals(180, edit.getIntExtra("yo", -1));
    }

    @Test
    public void recreatedScreenLoadsTheImageAgain() throws Exception {
        Uri uri = TestUtil.writeImage("again.png", 400, 300, Color.RED, Color.BLUE);
        final CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("STRING_I_NEED", uri.toString())).setup().recreate().get();
        final ImageView image = activity.findViewById(R.id.iv_image);
        TestUtil.waitFor(() -> TestUtil.shown(image) != null);
        // With no ratio chosen, the rectangle is the whole fitted image: x 0, y 40, 320 by 240.
        assertRect(activity, 0, 40, 320, 240);
        activity.findViewById(R.id.iv_gallery).performClick();
        assertEquals(uri.toString(), shadowOf(activity).getNextStartedActivity().getStringExtra("STRING_I_NEED"));
    }

    private static void assertRect(CropActivity a, int x, int y, int w, int h) {
        assertEquals(x, a.xo1);
        assertEquals(y, a.yo1);
        assertEquals(w, a.xoo1);
        assertEquals(h, a.yoo1);
    }
}
