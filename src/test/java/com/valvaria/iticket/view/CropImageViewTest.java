/*
 * Robolectric tests of CropImageView with a fixed 639 x 1017 crop in a 400 x 700 view. They
 * compare what the view draws with getCropAndScaleBitmap under turns and mirroring, compare a half
 * turn with the upright view, and check the case with no photo.
 */
package com.valvaria.iticket.view;

import static com.valvaria.iticket.Touches.SECOND;
import static com.valvaria.iticket.Touches.quadrants;
import static com.valvaria.iticket.Touches.shot;
import static com.valvaria.iticket.Touches.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /** A 400 x 700 view with a 639 x 1017 crop: it holds a 400 x 636 frame, centred. */
    private static CropImageView laidOut(Bitmap photo, Rotation rotation, boolean flip) {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setBitmapSize(639, 1017);
        view.setImageBitmap(photo);
        view.setRotation(rotation);
        view.setFlip(flip);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 700);
        return view;
    }

    /** The crop holds what the frame shows: each quarter of the frame keeps its colour. */
    @Test
    public void cropOfTurnedOrMirroredPhotoMatchesTheFrame() {
        Rotation[] rotations = {Rotation.ROTATION_90, Rotation.ROTATION_180, Rotation.ROTATION_270};
        // These pair with the rotations by index: 90 and 180 are mirrored, 270 is not.
        boolean[] flips = {true, true, false};
        for (int k = 0; k < rotations.length; k++) {
            CropImageView view = laidOut(quadrants(400, 600), rotations[k], flips[k]);
            Bitmap screen = shot(view);
            Bitmap crop = view.getCropAndScaleBitmap();
            // 400 / (639 / 1017.0) = 636.6, cast to 636, so the frame starts (700 - 636) / 2 = 32
            // rows down.
            int frameTop = (700 - (int) (400 / (639 / 1017.0))) / 2;
            // fx and fy take only .25 and .75, the middle of each quarter; for example (.25, .75)
            // compares screen (100, 32 + 477) with crop (159, 762).
            for (float fx = .25f; fx < 1; fx += .5f) {
                for (float fy = .25f; fy < 1; fy += .5f) {
                    assertEquals("rotation " + k + " at " + fx + "," + fy,
                            screen.getPixel((int) (fx * 400), frameTop + (int) (fy * 636)),
                            crop.getPixel((int) (fx * 639), (int) (fy * 1017)));
                }
            }
        }
    }

    /** Half a turn shows the unturned frame upside down, exactly, with no skew. */
    @Test
    public void halfTurnMirrorsTheFrameOnBothAxes() {
        Bitmap upright = shot(laidOut(quadrants(400, 600), Rotation.ROTATION_0, false));
        Bitmap turned = shot(laidOut(quadrants(400, 600), Rotation.ROTATION_180, false));
        // Rows 40 to 659 keep both y and its mirror 699 - y inside the frame rows 32 to 667.
        for (int y = 40; y < 660; y++) {
            for (int x = 0; x < 400; x++) {
                int a = upright.getPixel(399 - x, 699 - y), b = turned.getPixel(x, y);
                // Each of the colour's four bytes is compared on its own, allowing a difference of
                // 2 per channel.
                for (int shift = 0; shift < 32; shift += 8) {
                    assertEquals(x + "," + y, (a >>> shift) & 255, (b >>> shift) & 255, 2);
                }
            }
        }
    }

    /** Before a photo is set, asking for the crop gives null and a pinch is harmless. */
    @Test
    public void withoutPhotoCropIsNullAndPinchIsHarmless() {
        CropImageView view = laidOut(null, Rotation.ROTATION_0, false);
        assertNull(view.getCropAndScaleBitmap());
        touch(view, 0, MotionEvent.ACTION_DOWN, 100, 100);
        // The test passes if none of these calls throws: a first finger goes down, then a second,
        // then both move apart.
        touch(view, 10, MotionEvent.ACTION_POINTER_DOWN | SECOND, 100, 100, 200, 200);
        touch(view, 20, MotionEvent.ACTION_MOVE, 90, 90, 250, 250);
    }
}
