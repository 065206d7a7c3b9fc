/*
 * Robolectric test that attaches an ImageFrameView to a live activity and records the inner box
 * its BorderChangedListener reports. It then checks, in a shot of the view, that the photo's red
 * and blue halves fill that box and stop at its edges.
 */
package com.valvaria.iticket.view;

import static com.valvaria.iticket.Touches.quadrants;
import static com.valvaria.iticket.Touches.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageFrameViewTest {

    /**
     * Where the frames leave too little room (a wide photo in a low view, a tall photo in a narrow
     * one), the photo is drawn unstretched in the box the listener is told of, between the frames.
     */
    @Test
    public void fallbackFitDrawsThePhotoInTheReportedBox() {
        // Each row holds view width, view height, photo width and photo height: a 394 x 100 photo
        // in a 300 x 80 view, and a 66 x 200 photo in a 100 x 300 view.
        int[][] sizes = {{300, 80, 394, 100}, {100, 300, 66, 200}};
        for (int[] size : sizes) {
            // A fresh activity for each size keeps the first case's view out of the second.
            Activity activity = Robolectric.setupActivity(Activity.class);
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            ImageFrameView view = new ImageFrameView(activity);
            final int[] box = new int[4];
            view.setOnBorderChangedListener(new BorderChangedListener() {
                public void onBorderChanged(int innerWidth, int innerHeight, int insetX, int insetTop) {
                    box[0] = innerWidth;
                    box[1] = innerHeight;
                    box[2] = insetX;
                    box[3] = insetTop;
                }
            });
            view.setImageBitmap(quadrants(size[2], size[3]));
            // Attached, so the listener's delayed call is run.
            root.addView(view, new FrameLayout.LayoutParams(size[0], size[1]));
            // Advancing the main looper by 500 ms runs the delayed listener call; without it box
            // stays all zero.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Bitmap screen = shot(view);
            // x lies a quarter of the box width in from its left edge. bottom is the first row
            // below the box, so bottom - 3 is inside it and bottom + 2 is outside.
            int x = box[2] + box[0] / 4, top = box[3], bottom = box[3] + box[1];
            // Red above blue: the halves meet in the middle of the box and fill it.
            assertEquals(Color.RED, screen.getPixel(x, (top + bottom) / 2 - 3));
            assertEquals(Color.BLUE, screen.getPixel(x, (top + bottom) / 2 + 3));
            assertEquals(Color.RED, screen.getPixel(x, top + 2));
            assertEquals(Color.BLUE, screen.getPixel(x, bottom - 3));
            // The top and bottom frames lie outside it.
            assertNotEquals(Color.RED, screen.getPixel(x, top - 3));
            assertNotEquals(Color.BLUE, screen.getPixel(x, bottom + 2));
        }
    }
}
