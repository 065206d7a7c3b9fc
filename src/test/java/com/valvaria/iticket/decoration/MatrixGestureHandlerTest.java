/*
 * Feeds a two-finger pinch straight into MatrixGestureHandler.handleTouch and reads the scale from
 * its matrix; the TransformListener ignores every callback.
 */
package com.valvaria.iticket.decoration;

import static com.valvaria.iticket.Touches.SECOND;
import static com.valvaria.iticket.Touches.ev;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixGestureHandlerTest {

    /** A pinch never takes the scale past maxScale (2) or below minScale (0.5). */
    @Test
    public void pinchScaleIsClamped() {
        MatrixGestureHandler handler = new MatrixGestureHandler(new TransformListener() {
            public void onMatrixChanged(Matrix t) {
            }

            public void onTouchingChanged(Boolean touch) {
            }
        });
        handler.handleTouch(ev(0, MotionEvent.ACTION_DOWN, 100, 100));
        // The fingers start 100 px apart.
        handler.handleTouch(ev(10, MotionEvent.ACTION_POINTER_DOWN | SECOND, 100, 100, 200, 100));
        // Spreading the fingers to 300 px apart asks for a scale of 3, and the test expects 2.
        handler.handleTouch(ev(20, MotionEvent.ACTION_MOVE, 0, 100, 300, 100));
        assertEquals(2f, handler.matrix.mapRadius(1), 1e-4f);
        // Closing the fingers to 20 px apart asks for 0.2, and the test expects 0.5. mapRadius(1)
        // reads back the matrix's uniform scale.
        handler.handleTouch(ev(30, MotionEvent.ACTION_MOVE, 140, 100, 160, 100));
        assertEquals(.5f, handler.matrix.mapRadius(1), 1e-4f);
    }
}
