/*
 * Robolectric tests that fix the static screen size with TextDecoration.setScreenSize, lay out
 * text through TextRenderer, then measure the ink in the rendered bitmap or compare the bitmap
 * with the reported text size.
 */
package com.valvaria.iticket.text;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {

    /** Left, centre or right edge of the ink in rows [from, to). */
    private static float edge(Bitmap b, int from, int to, int alignment) {
        // Pixels with alpha above 128 count as ink; rows with none leave left at the width and
        // right at -1.
        int left = b.getWidth(), right = -1;
        for (int y = from; y < to; y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
        // For the centre, ink from column 10 to 41 gives 25.5.
        return alignment == 0 ? left : alignment == 1 ? (left + right) / 2f : right;
    }

    /** A short second line lines up with the long first one by its left edge, centre or right edge. */
    @Test
    public void linesFollowTheAlignment() {
        TextDecoration.setScreenSize(300, 600, 0, 0);
        for (int alignment = 0; alignment < 3; alignment++) {
            TextRenderer renderer = new TextRenderer(RuntimeEnvironment.getApplication());
            renderer.setAlignment(alignment);
            renderer.setText("WWWWWW\nii");
            renderer.layout();
            Bitmap b = renderer.getTextBitmap();
            // The two lines are taken to fill the top and bottom halves, and their edges may
            // differ by up to 4 px.
            int half = b.getHeight() / 2;
            assertEquals("alignment " + alignment, edge(b, 0, half, alignment), edge(b, half, b.getHeight(), alignment), 4);
        }
    }

    /** Text left blank by an edit lays out to a finite, non-empty size. */
    @Test
    public void blankTextLaysOut() {
        TextDecoration.setScreenSize(300, 600, 0, 0);
        TextRenderer renderer = new TextRenderer(RuntimeEnvironment.getApplication());
        renderer.setText("");
        renderer.layout();
        // An empty string still gives a bitmap whose size matches getTextWidth and getTextHeight
        // within 1 px.
        assertEquals(renderer.getTextWidth(), renderer.getTextBitmap().getWidth(), 1);
        assertEquals(renderer.getTextHeight(), renderer.getTextBitmap().getHeight(), 1);
    }
}
