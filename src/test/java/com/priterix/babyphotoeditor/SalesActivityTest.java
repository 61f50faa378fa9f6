/*
 * Tests SalesActivity, whose content depends on the kind number in INT_I_NEED: its texts, its
 * prices from TestStore listings, its purchase results and its recreation. start() builds the
 * screen and idles the looper, so store replies posted back are applied before any check. A paid
 * bundle must set all six flags, return RESULT_OK and finish. An unpaid purchase must leave every
 * flag off, the result at RESULT_CANCELED and the screen open.
 */
package com.priterix.babyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.util.TestStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SalesActivityTest {

    @Before
    public void setUp() {
        TestUtil.resetStore();
    }

    private ActivityController<SalesActivity> start(int kind) throws Exception {
        ActivityController<SalesActivity> controller = Robolectric.buildActivity(SalesActivity.class,
                new Intent().putExtra("INT_I_NEED", kind)).setup();
        TestUtil.idle();
        return controller;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void kindTextsAndPrices() throws Exception {
        // Kind 1 is fonts; nothing is listed, so the buy text carries no price.
        SalesActivity fonts = start(1).get();
        assertEquals("Unlock Premium Fonts", text(fonts, R.id.tv_title));
        assertEquals("Over 20+ Professionally Premium Fonts", text(fonts, R.id.tv_descrip));
        assertEquals("Unlock Premium Fonts", text(fonts, R.id.tv_buy));

        // Prices are listed before start() so they appear in the button texts.
        TestStore.list(iapvar.OVERLAY_SKU, "$1.99");
        TestStore.list(iapvar.ALLPRODUCT_SKU, "$4.99");
        SalesActivity overlays = start(5).get();
        assertEquals("Unlock Premium Overlays for $1.99", text(overlays, R.id.tv_buy));
        assertEquals("Unlock All Feature for $4.99", text(overlays, R.id.tv_buyall));
    }

    @Test
    public void approvedBundleUnlocksEverythingAndFinishes() throws Exception {
        TestStore.pay(iapvar.ALLPRODUCT_SKU);
        SalesActivity activity = start(0).get();
        activity.findViewById(R.id.ll_buyall).performClick();
        TestUtil.idle();
        assertTrue(iapvar.filter_v1 && iapvar.font_v1 && iapvar.sticker_v1 && iapvar.watermark_v1
                && iapvar.overlay_v1 && iapvar.allproduct_v1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidPurchaseLeavesTheScreenAndFlags() throws Exception {
        // Kind 3 with nothing paid, so both buy buttons fail.
        SalesActivity activity = start(3).get();
        activity.findViewById(R.id.ll_buy).performClick();
        TestUtil.idle();
        activity.findViewById(R.id.ll_buyall).performClick();
        TestUtil.idle();
        assertFalse(iapvar.watermark_v1 || iapvar.allproduct_v1);
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void recreatedScreenKeepsItsKind() throws Exception {
        ActivityController<SalesActivity> controller = start(3);
        // The title must still come from kind 3 after the screen is rebuilt.
        controller.recreate();
        assertEquals("Remove Watermark", text(controller.get(), R.id.tv_title));
    }
}
