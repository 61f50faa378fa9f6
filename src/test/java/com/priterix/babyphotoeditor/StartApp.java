/*
 * Builds MainActivity from the launch intent the package manager resolves for the app's package.
 * It runs the main looper, draws the decor view into an ARGB bitmap, and writes target/screen.png.
 * It then walks the view tree and prints each visible text. Nothing is asserted; the results are
 * the file and the console lines.
 */
package com.priterix.babyphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher does: the launch intent of the app's
 * manifest, with BabyApplication. Writes a PNG of the start screen and prints its path and the
 * texts on screen. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.priterix.babyphotoeditor");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Ten idle rounds with 10 ms sleeps let work posted from other threads reach the main
        // looper; no condition is checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size from setup(), so the PNG matches the window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so the file lands in its target folder.
        File png = new File("target/screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + png);
        printTexts(root);
    }

    /**
     * Walks depth-first, printing a parent before its children; isShown() skips texts hidden by
     * the view or an ancestor, but hidden groups are still walked.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
