/*
 * Drives PhotoViewActivity under Robolectric with a real JPEG in the app's files directory, whose
 * path and code reach the activity through an intent bundle. Each test starts the activity with
 * setup() and moves the paused main looper with idle() so timed flips and dialogs can run. It then
 * uses card() to check which fragment sits in R.id.container. An Otto subscriber on
 * ColorChangeHolder's bus records every TaggedValue key posted, and tearDown undoes setUp in
 * reverse order.
 */
package com.valvaria.iticket.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.editor.PhotoCardBackFragment;
import com.valvaria.iticket.editor.PhotoCardFragment;
import com.valvaria.iticket.event.TaggedValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    /**
     * Keys of every TaggedValue posted during a test, in arrival order; the delete test expects
     * exactly one key, 3.
     */
    private final List<Integer> keys = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void tagged(TaggedValue value) {
            keys.add(value.key);
        }
    };
    private ActivityController<PhotoViewActivity> controller;
    private PhotoViewActivity activity;
    private File photo;

    @Before
    public void setUp() throws Exception {
        ColorChangeHolder.getBus().register(listener);
        // The photo sits under files/photo/ and is named by its code, the same layout the upload
        // flow writes to.
        photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo/123456.jpg");
        // FileOutputStream does not create missing directories, so the photo folder is made first.
        photo.getParentFile().mkdirs();
        // A 64x100 solid blue picture only has to load; its pixels are never checked.
        Bitmap bitmap = Bitmap.createBitmap(64, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle bundle = new Bundle();
        bundle.putString("code", "123456");
        bundle.putString("path", photo.getPath());
        // setup() runs create, start, postCreate, resume and visible, so the front card is already
        // showing when each test begins.
        controller = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putExtra("bundle", bundle)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is taken through the rest of its lifecycle while the listener is still on
        // the bus, so anything posted during shutdown is still recorded.
        controller.pause().stop().destroy();
        ColorChangeHolder.getBus().unregister(listener);
    }

    private Object card() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The paused looper runs only tasks due within the given time: idle(2000) lets delayed flips
     * fire, and idle(0) runs only what is already queued.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The front card turns to the back by itself within 2 s, a tap on the container turns it back,
     * and Close finishes the activity.
     */
    @Test
    public void cardFlipsOnceByItselfThenByTapAndCloses() {
        assertTrue(card() instanceof PhotoCardFragment);
        assertEquals("PICTURE CODE 123456", ((TextView) activity.findViewById(R.id.tvPhotoCode)).getText().toString());
        idle(2000);
        assertTrue(card() instanceof PhotoCardBackFragment);

        // In a QR symbol the top-left module is the dark corner of a finder pattern and module
        // (7,7) lies in the light separator around it. These checks therefore expect the bitmap to
        // start at the symbol's corner with one pixel per module.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivBarcode)).getDrawable()).getBitmap();
        assertEquals(Color.BLACK, qr.getPixel(0, 0));
        assertEquals(Color.WHITE, qr.getPixel(7, 7));
        assertEquals("PICTURE CODE 123456", ((TextView) activity.findViewById(R.id.tvPhotoCode)).getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.tvQRCodeDescription)).getText().toString().isEmpty());

        // A click on the container is the tap that flips the card.
        activity.findViewById(R.id.container).performClick();
        idle(2000);
        assertTrue(card() instanceof PhotoCardFragment);

        activity.findViewById(R.id.btClose).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A tap at 600 ms, before the automatic flip, counts as the user's choice. If the automatic
     * flip still fired, the card would be front again after idle(2000), and recreate() must bring
     * back the chosen side.
     */
    @Test
    public void tapBeforeTheAutoFlipAndRotationKeepTheSideTheUserChose() {
        idle(600);
        assertTrue(card() instanceof PhotoCardFragment);
        activity.findViewById(R.id.container).performClick();
        idle(2000);
        assertTrue(card() instanceof PhotoCardBackFragment);

        // recreate() simulates a configuration change such as rotation: state is saved and a new
        // activity is built, so the field is refreshed from controller.get().
        controller.recreate();
        activity = controller.get();
        assertTrue(card() instanceof PhotoCardBackFragment);
        activity.findViewById(R.id.container).performClick();
        idle(2000);
        assertTrue(card() instanceof PhotoCardFragment);
        // No back stack entries after two flips means flips replace the card without adding
        // history for Back to walk through.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deleteAsksThenDeletesRescansAndCloses() {
        activity.findViewById(R.id.btDelete).performClick();
        // idle(0) lets the DialogFragment transaction commit so findFragmentByTag can see it.
        idle(0);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(photo.exists());

        // Confirming deletes the file, posts exactly one TaggedValue with key 3 and finishes the
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(photo.exists());
        assertEquals(List.of(3), keys);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrMarginBelowMinusFourIsClamped() throws Exception {
        // Waits for the automatic flip so card() returns the back fragment the private method is
        // invoked on.
        idle(2000);
        java.lang.reflect.Method generate = PhotoCardBackFragment.class.getDeclaredMethod("generateQrCode",
                String.class, int.class, int.class, int.class);
        generate.setAccessible(true);
        Bitmap clamped = ((BitmapDrawable) generate.invoke(card(), "123456", -9, Color.BLACK, Color.WHITE)).getBitmap();
        // 21x21 is exactly a version 1 symbol with one pixel per module, which is what a margin of
        // -4 gives. A margin of -9 ends the same way, and the top-left module is still black, so
        // the margin never cuts into the symbol.
        assertEquals(21, clamped.getWidth());
        assertEquals(21, clamped.getHeight());
        assertEquals(Color.BLACK, clamped.getPixel(0, 0));
    }
}
