/*
 * Tests MainActivity's permission gate, its banner, and its routes to the crop and collage
 * screens. Storage-write and camera permissions are requested at start; without them, the camera,
 * import and collage buttons only request them again. grant() gives both through the application
 * shadow before the activity starts. Camera and picker results are delivered with receiveResult,
 * and CropActivity must then start with the image URI in STRING_I_NEED. The banner test buys the
 * bundle, clears only the flags, and starts again, so the unlock must come from the store.
 */
package com.priterix.babyphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterix.babyphotoeditor.iap.iapvar;
import com.priterix.babyphotoeditor.util.TestStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * assertArrayEquals compares element by element, so this order must match the order of the
     * request.
     */
    static final String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};

    @Before
    public void setUp() {
        TestUtil.resetStore();
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper during start before the test reads the screen.
        TestUtil.idle();
        return activity;
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void withoutPermissionsEveryActionOnlyAsks() throws Exception {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        assertArrayEquals(PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        for (int id : new int[]{R.id.ll_camera, R.id.ll_import, R.id.ll_collage}) {
            ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
            activity.findViewById(id).performClick();
            // Each click must make a new request rather than leave the start-up request as the
            // latest.
            assertNotSame(before, shadow.getLastRequestedPermission());
            assertArrayEquals(PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
            // Drains every started intent; only the system permission dialog may appear, never the
            // camera, the chooser or the collage screen.
            for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
            }
        }
    }

    @Test
    public void bannerIsRequestedUnlessTheBundleIsBought() throws Exception {
        ViewGroup adView = start().findViewById(R.id.adView);
        // Before any purchase, the ad container holds a TextView reading "Ad".
        assertEquals("Ad", ((TextView) adView.getChildAt(0)).getText().toString());

        // The bundle bought through the sales screen, then a new start restores it from the store.
        TestStore.pay(iapvar.ALLPRODUCT_SKU);
        SalesActivity sales = Robolectric.buildActivity(SalesActivity.class).setup().get();
        sales.findViewById(R.id.ll_buyall).performClick();
        TestUtil.idle();
        // TestStore keeps the purchase while the flags go back to false, so the flags asserted
        // next can only come from a restore at start.
        TestUtil.resetStoreFlagsOnly();
        adView = start().findViewById(R.id.adView);
        assertTrue(iapvar.allproduct_v1 && iapvar.overlay_v1 && iapvar.watermark_v1);
        // No child means no banner was requested.
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void cameraResultGoesToCrop() throws Exception {
        grant();
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.ll_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.priterix.babyphotoeditor.com.priterix.babyphotoeditor.provider", output.getAuthority());
        // The output URI must be writable through the content resolver, where the camera app
        // stores the photo.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output));

        // The system recreates this screen while the camera app is open.
        activity = controller.recreate().get();
        // The result reaches a new instance, so the output URI must outlive the first one and
        // reach CropActivity unchanged.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output.toString(), crop.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void importedImageGoesToCrop() throws Exception {
        grant();
        MainActivity activity = start();
        activity.findViewById(R.id.ll_import).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The import starts a chooser, and the wrapped GET_CONTENT intent for images travels in
        // EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI is never opened, only passed on to CropActivity as is.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.toString(), crop.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void collageOpensTheCollageScreen() throws Exception {
        grant();
        MainActivity activity = start();
        activity.findViewById(R.id.ll_collage).performClick();
        assertEquals(CollageListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
