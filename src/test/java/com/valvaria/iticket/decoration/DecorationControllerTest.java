/*
 * Uses DecorationController as the touch listener of a StageRelativeLayout and DecorationPreview
 * as the renderer of TextDecoration items. TextDecoration.setScreenSize and
 * DecorationItem.setPreview are static, so each test sets both itself instead of relying on the
 * other test's order. press() from Touches sends a timed press and release and returns whether the
 * stage consumed it.
 */
package com.valvaria.iticket.decoration;

import static com.valvaria.iticket.Touches.press;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.valvaria.iticket.text.TextDecoration;
import com.valvaria.iticket.view.StageRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DecorationControllerTest {

    @Test
    public void touchSelectsWhatItHitsAndTheHandleDeletesOnRelease() {
        Context context = RuntimeEnvironment.getApplication();
        TextDecoration.setScreenSize(300, 600, 0, 0);
        DecorationItem.setPreview(new DecorationPreview(context));
        DecorationController controller = new DecorationController(context);
        StageRelativeLayout stage = new StageRelativeLayout(context);
        stage.setOnTouchListener(controller);
        // The item is added at 0,0, yet the press at 150,300 below hits it, so the item ends up
        // over the middle of the 300x600 screen.
        TextDecoration item = new TextDecoration(context, "Hello world", Color.WHITE, null, false, 0, 0, 0,
                -1, -1, 0.75f, 1, 1);
        controller.addItem(item, 0, 0);
        // Screen position of the corner that carries the delete handle, used as a press target
        // below.
        float[] handle = item.getCorners()[1];

        // Outside every item: nothing selected and the touch is left; on the item: selected.
        assertFalse(press(stage, 0, 150, 10, 150, 10));
        assertNull(controller.getSelected());
        assertTrue(press(stage, 1000, 150, 300, 150, 300));
        assertSame(item, controller.getSelected());

        // The delete handle needs both the press and the release on it.
        press(stage, 2000, handle[0], handle[1], 150, 300);
        // Pressing on the handle and releasing on the item, then the reverse, both leave the item
        // in place.
        press(stage, 3000, 150, 300, handle[0], handle[1]);
        assertEquals(1, controller.getItems().size());
        // Only a press and a release both on the handle remove the item and clear the selection.
        press(stage, 4000, handle[0], handle[1], handle[0], handle[1]);
        assertTrue(controller.getItems().isEmpty());
        assertNull(controller.getSelected());
    }

    /** After the area grows, the cached layer covers all of it: the centred text shows in full. */
    @Test
    public void previewLayersFollowANewSize() {
        Context context = RuntimeEnvironment.getApplication();
        TextDecoration.setScreenSize(300, 600, 0, 0);
        DecorationPreview preview = new DecorationPreview(context);
        DecorationItem.setPreview(preview);
        TextDecoration item = new TextDecoration(context, "Hello world", Color.WHITE, null, false, 0, 0, 0,
                -1, -1, 0.75f, 1, 1);
        // The preview is first sized 100x100, so the item is set while the small layer is current.
        preview.setBounds(100, 100, 0, 0);
        preview.setDecorations(new ArrayList<>(Collections.singletonList(item)));
        // Growing to 300x600 must rebuild the cached layer; otherwise drawing would cover only the
        // old 100x100 area.
        preview.setBounds(300, 600, 0, 0);
        Bitmap shot = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shot));
        // Counts mostly opaque pixels from row 100 down, below the old area. Text centred on a
        // 600-high screen sits near row 300, so more than 500 inked pixels there show the layer
        // was redrawn at full size.
        int ink = 0;
        for (int y = 100; y < 600; y++)
            for (int x = 0; x < 300; x++)
                if (Color.alpha(shot.getPixel(x, y)) > 128) ink++;
        assertTrue("ink below the old area: " + ink, ink > 500);
    }
}
