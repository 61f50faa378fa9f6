/*
 * Robolectric tests of the collage screen, drawn with native graphics so that pixel reads are
 * real. Each test builds the activity through setup, waits for the first thumbnail, then drives it
 * by taps and chooser results delivered through the shadow activity and checks layout parameters
 * and drawn pixels. The sizes asserted follow from a screen 320 pixels wide, which
 * nextHandsTheCollageToTheEditor checks.
 */
package com.priterix.babyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priterix.babyphotoeditor.application.BabyApplication;
import com.priterix.babyphotoeditor.custom.ChainView;
import com.priterix.babyphotoeditor.holder.ViewHolder1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageListActivityTest {
    /**
     * Kept so a test can recreate the activity and read the new instance.
     */
    ActivityController<CollageListActivity> controller;
    CollageListActivity activity;
    FrameLayout area;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(CollageListActivity.class).setup();
        activity = controller.get();
        area = activity.findViewById(R.id.fl_collage);
        list = activity.findViewById(R.id.rv_effect2);
        // Glide's shared job for the thumbnails must end within the test that started it.
        TestUtil.waitFor(() -> ((ViewHolder1) list.findViewHolderForAdapterPosition(0)).image.getDrawable() != null);
    }

    /**
     * A down and up at the same point, which the cell takes as a click unless its move flag is
     * set.
     */
    private void tap(ChainView cell, float x, float y) {
        TestUtil.touch(cell, MotionEvent.ACTION_DOWN, x, y);
        TestUtil.touch(cell, MotionEvent.ACTION_UP, x, y);
    }

    /** A tap on the cell, and the image chooser answers with this image. */
    private void fill(final int index, Uri image) throws Exception {
        tap(activity.cells[index], 10, 10);
        TestUtil.idle();
        // createChooser wraps the pick intent under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivered to onActivityResult, which uses the chosenCell that the tap just set.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        // The image loads asynchronously, so the test waits until the callback marks the cell
        // filled.
        TestUtil.waitFor(() -> activity.filled[index]);
    }

    /**
     * Renders the cell at its own size, as it would show on screen.
     */
    private static Bitmap drawn(ChainView cell) {
        Bitmap b = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(b));
        return b;
    }

    @Test
    public void layoutsGiveOneCellPerRectangle() throws Exception {
        // Layout 0, two side by side, is chosen when the activity starts.
        assertEquals(2, area.getChildCount());
        assertEquals(BabyApplication.myList.size(), area.getChildCount());
        // The thumbnail shows the two cells grey, apart on the light ground.
        Bitmap thumbnail = TestUtil.shown(((ViewHolder1) list.findViewHolderForAdapterPosition(0)).image);
        assertEquals(Color.parseColor("#bdbdbd"), thumbnail.getPixel(40, 80));
        // x 80 is the middle of the thumbnail, where the GAP insets of both cells leave ground
        // showing.
        assertEquals(Color.parseColor("#f5f5f5"), thumbnail.getPixel(80, 80));
        assertEquals(Color.parseColor("#bdbdbd"), thumbnail.getPixel(120, 80));

        TestUtil.tapItem(list, 4);
        assertEquals(4, BabyApplication.myList.size());
        assertEquals(4, area.getChildCount());
        FrameLayout.LayoutParams last = (FrameLayout.LayoutParams) area.getChildAt(3).getLayoutParams();
        assertTrue(area.getChildAt(3) instanceof ChainView);
        // Cell 3 starts at 0.5 + 0.02 = 0.52 of 320, 166.4, rounded to 166; its side is 0.5 - 0.04
        // = 0.46 of 320, 147.2, rounded to 147.
        assertEquals(166, last.leftMargin);
        assertEquals(166, last.topMargin);
        assertEquals(147, last.width);
        assertEquals(147, last.height);
    }

    @Test
    public void pickedImageCoversTheCellAndADragMovesIt() throws Exception {
        fill(0, TestUtil.writeImage("cell.png", 200, 100, Color.RED, Color.BLUE));
        // 200x100 covering 147x307: scaled to 614x307 and centred, the halves meet at x 73.5.
        Bitmap shown = drawn(activity.cells[0]);
        // Pixels on each side of the seam at 73.5, at the top and bottom rows.
        assertEquals(Color.RED, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(72, 306));
        assertEquals(Color.BLUE, shown.getPixel(75, 0));
        assertEquals(Color.BLUE, shown.getPixel(146, 306));

        // Held past 500 ms, then moved 40 to the right: a drag, not a tap.
        ChainView cell = activity.cells[0];
        long down = SystemClock.uptimeMillis();
        // Pressed at (80, 160) inside cell 0, which is 147x307.
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 80, 160, 0));
        Thread.sleep(520);
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down + 520, MotionEvent.ACTION_MOVE, 120, 160, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down + 530, MotionEvent.ACTION_UP, 120, 160, 0));
        TestUtil.idle();
        // No chooser was started, so the drag did not count as a click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The image moved 40 to the right, so the seam moved from 73.5 to 113.5, putting red at
        // 112 and blue at 115.
        assertEquals(Color.RED, drawn(cell).getPixel(112, 160));
        assertEquals(Color.BLUE, drawn(cell).getPixel(115, 160));
    }

    @Test
    public void imagePickedWhileTheScreenIsRecreatedLandsInItsCell() throws Exception {
        TestUtil.tapItem(list, 4);
        TestUtil.idle();
        // Sets chosenCell to 3 before the chooser opens.
        tap(activity.cells[3], 10, 10);
        TestUtil.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The saved state brings back layout 4 and chosenCell 3; without them chosenCell would be
        // -1 and the result would be dropped.
        activity = controller.recreate().get();
        assertEquals(4, activity.cells.length);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(TestUtil.writeImage("c.png", 10, 10, Color.RED, Color.RED)));
        // filled[3] turning true shows that the image reached the new activity's cells array.
        TestUtil.waitFor(() -> activity.filled[3]);
    }

    @Test
    public void backLeavesWhileACellHasFocus() {
        // A key press leaves touch mode, and the clickable cell takes focus.
        assertTrue(activity.cells[0].requestFocusFromTouch());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextHandsTheCollageToTheEditor() throws Exception {
        TestUtil.tapItem(list, 4);
        TestUtil.idle();
        // Cell 0 of the grid spans x 6 to 153; the red and blue halves meet at about 6 + 73.5, so
        // (20, 80) is red and (140, 80) is blue.
        fill(0, TestUtil.writeImage("a.png", 100, 100, Color.RED, Color.BLUE));
        fill(3, TestUtil.writeImage("b.png", 100, 100, Color.GREEN, Color.GREEN));
        activity.findViewById(R.id.tv_next).performClick();

        Bitmap collage = ((BabyApplication) activity.getApplication()).getBitmapResult();
        assertEquals(320, collage.getWidth());
        assertEquals(320, collage.getHeight());
        assertEquals(Color.RED, collage.getPixel(20, 80));
        assertEquals(Color.BLUE, collage.getPixel(140, 80));
        // x 160 lies in the gap before cell 1, which starts at 166, and cells 1 and 2 are
        // unfilled, so these pixels keep the white ground.
        assertEquals(Color.WHITE, collage.getPixel(160, 80));
        assertEquals(Color.WHITE, collage.getPixel(240, 80));
        assertEquals(Color.WHITE, collage.getPixel(80, 240));
        assertEquals(Color.GREEN, collage.getPixel(240, 240));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // Without this extra, EditActivity edits the application's bitmap, the collage just made.
        assertNull(edit.getStringExtra("STRING_I_NEED"));
    }
}
