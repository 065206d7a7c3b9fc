/*
 * Robolectric test that lays out a ColorPickerBasic at 810 x 100, feeds it touches, and records
 * each colour the listener reports.
 */
package com.valvaria.iticket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import com.valvaria.iticket.Touches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerBasicTest {

    /** 40 cells of 20 px on an 810 px strip, drawn from x = 5: the finger picks the cell it is on. */
    @Test
    public void touchPicksTheCellUnderTheFinger() {
        ColorPickerBasic picker = new ColorPickerBasic(RuntimeEnvironment.getApplication());
        picker.measure(View.MeasureSpec.makeMeasureSpec(810, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 810, 100);
        // A one-element array lets the anonymous listener store the value; 0 means no report yet.
        final int[] picked = {0};
        picker.setOnColorChangedListener(new ViewStateListener() {
            public void onValueChanged(int value) {
                picked[0] = value;
            }

            public void onToggled(boolean toggleOn) {
            }
        });
        // Above the cells: not taken.
        assertFalse(Touches.touch(picker, 0, MotionEvent.ACTION_DOWN, 115, 20));
        assertEquals(0, picked[0]);
        // x = 115 lies in cell (115 - 5) / 20 = 5.5, the sixth cell; the later move to 795 gives
        // 39.5, the last of the 40.
        Touches.touch(picker, 0, MotionEvent.ACTION_DOWN, 115, 80);
        assertEquals(-16777216, picked[0]);
        Touches.touch(picker, 20, MotionEvent.ACTION_MOVE, 795, 80);
        assertEquals(-89659, picked[0]);
    }
}
