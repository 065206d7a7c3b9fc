package com.valvaria.iticket.view;

import static com.valvaria.iticket.Touches.quadrants;
import static com.valvaria.iticket.Touches.shot;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /** The crop holds what the frame shows: each quarter of the frame keeps its colour. */
    @Test
    public void cropOfTurnedOrMirroredPhotoMatchesTheFrame() {
        Rotation[] rotations = {Rotation.ROTATION_90, Rotation.ROTATION_180, Rotation.ROTATION_270};
        boolean[] flips = {true, true, false};
        for (int k = 0; k < rotations.length; k++) {
            CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
            view.setBitmapSize(639, 1017);
            view.setImageBitmap(quadrants(400, 600));
            view.setRotation(rotations[k]);
            view.setFlip(flips[k]);
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 400, 700);
            Bitmap screen = shot(view);
            Bitmap crop = view.getCropAndScaleBitmap();
            // The 400 px wide view holds a 400 x 636 frame, centred.
            int frameTop = (700 - (int) (400 / (639 / 1017.0))) / 2;
            for (float fx = .25f; fx < 1; fx += .5f) {
                for (float fy = .25f; fy < 1; fy += .5f) {
                    assertEquals("rotation " + k + " at " + fx + "," + fy,
                            screen.getPixel((int) (fx * 400), frameTop + (int) (fy * 636)),
                            crop.getPixel((int) (fx * 639), (int) (fy * 1017)));
                }
            }
        }
    }
}
