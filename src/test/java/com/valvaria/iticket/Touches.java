/*
 * Static helpers shared by the Robolectric tests. ev builds a multi-pointer MotionEvent. touch,
 * press, doubleTap and drag dispatch timed sequences of such events straight into a view,
 * bypassing the window. quadrants and shot give a known four-colour source and a pixel snapshot to
 * compare against. waitFor alternates between checking a condition and draining the main looper.
 */
package com.valvaria.iticket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

/** Test helper: touch events, a four-colour photo, view snapshots and bounded waits. */
public final class Touches {

    /**
     * ACTION_POINTER_INDEX_SHIFT is 8, so this is 256. ACTION_POINTER_DOWN | SECOND marks the
     * pointer at index 1 going down.
     */
    public static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** xy holds x, y for each pointer. */
    public static MotionEvent ev(long time, int action, float... xy) {
        // An odd count drops its last value, and pointer i gets id i.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time equals event time. The trailing arguments set meta state and button state to
        // 0, x and y precision to 1, and device, edge flags, source and flags to 0.
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public static boolean touch(View v, long time, int action, float... xy) {
        return v.dispatchTouchEvent(ev(time, action, xy));
    }

    /** Down at (x, y), up at (x2, y2) 50 ms later; answers whether the down was taken. */
    public static boolean press(View v, long t, float x, float y, float x2, float y2) {
        boolean taken = touch(v, t, MotionEvent.ACTION_DOWN, x, y);
        // The up is sent even when the view refused the down.
        touch(v, t + 50, MotionEvent.ACTION_UP, x2, y2);
        return taken;
    }

    public static void doubleTap(View v, long t, float x, float y) {
        press(v, t, x, y, x, y);
        // The second down comes 100 ms after the first and 50 ms after the first up.
        press(v, t + 100, x, y, x, y);
    }

    public static void drag(View v, long t, float x, float y, float x2, float y2) {
        touch(v, t, MotionEvent.ACTION_DOWN, x, y);
        // The single move jumps straight to the end point, with no steps in between.
        touch(v, t + 20, MotionEvent.ACTION_MOVE, x2, y2);
        touch(v, t + 40, MotionEvent.ACTION_UP, x2, y2);
    }

    /** Red, green / blue, yellow quadrants. */
    public static Bitmap quadrants(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            p.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row, with integer division. For w = 9, the left
            // column spans 0 to 4 and the right column 4 to 9, so the halves meet without a gap.
            c.drawRect(i % 2 * w / 2, i / 2 * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, p);
        }
        return b;
    }

    public static Bitmap shot(View v) {
        // The view must already have a non-zero laid-out size, because createBitmap rejects zero.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before each idle, so a condition that is already true returns
        // without running the looper.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives other threads time to progress between idles.
            Thread.sleep(5);
        }
    }
}
