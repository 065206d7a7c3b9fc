/*
 * Runs the photo editor end to end under Robolectric: crop step, filter step, text step, then Done
 * and the upload screen. The nested Bus is on ColorChangeHolder's bus before the editor starts.
 * Its producer hands the editor a 400x600 photo, and its subscriber keeps the rendered bitmap
 * offered for upload. click() and idle() advance main looper time so fragment transitions settle.
 * Filter runs are AsyncTasks, awaited with waitFor or held in a paused executor.
 */
package com.valvaria.iticket.editor;

import static com.valvaria.iticket.Touches.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.activity.PhotoEditorActivity;
import com.valvaria.iticket.activity.UploadActivity;
import com.valvaria.iticket.adapter.FontViewHolder;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.dialog.EditTextDialog;
import com.valvaria.iticket.effect.BaseFilter;
import com.valvaria.iticket.effect.FilterType;
import com.valvaria.iticket.event.BitmapCountHolder;
import com.valvaria.iticket.event.Bounds;
import com.valvaria.iticket.event.LayerSettings;
import com.valvaria.iticket.event.PreviewHolder;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.text.TextDecoration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /** Offers the photo as MainActivity does, and takes what the upload screen takes. */
    public static class Bus {
        /**
         * Last bitmap received in a PreviewHolder; it is filled when a fresh registration makes
         * the editor's producer answer.
         */
        Bitmap upload;

        @Produce
        public BitmapCountHolder producePhotoOriginal() {
            return new BitmapCountHolder(quadrants(400, 600), 0);
        }

        @Subscribe
        public void getPhotoUpload(PreviewHolder holder) {
            upload = holder.bitmap;
        }
    }

    private final Bus bus = new Bus();
    private ActivityController<PhotoEditorActivity> controller;
    private PhotoEditorActivity activity;

    @Before
    public void openEditor() {
        // Otto calls a producer when a subscriber registers, so this producer must already be on
        // the bus when the editor subscribes during setup().
        ColorChangeHolder.getBus().register(bus);
        controller = Robolectric.buildActivity(PhotoEditorActivity.class).setup();
        activity = controller.get();
        // Lets layout and posted start-up work run so views have sizes before the tests read them.
        idle(100);
    }

    @After
    public void closeEditor() {
        controller.pause().stop().destroy();
        ColorChangeHolder.getBus().unregister(bus);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    /**
     * performClick returns false when the view has no click listener, so the assert fails on a
     * button that is not wired.
     */
    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle(1000);
    }

    @Test
    public void cropGesturesChangeThePictureAndDoneMakesTheCrop() {
        CropFragment crop = activity.cropFragment;
        View view = crop.cropView;
        // All gestures are made at the centre of the crop view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // shot() draws the view into a bitmap, so each change is checked pixel by pixel with
        // sameAs.
        Bitmap fitted = shot(view);
        drag(view, t, x, y, x + 30, y);
        Bitmap dragged = shot(view);
        assertFalse(dragged.sameAs(fitted));

        // A pinch that opens from 40 to 120 px apart zooms the picture.
        touch(view, t + 1000, MotionEvent.ACTION_DOWN, x - 20, y);
        touch(view, t + 1010, MotionEvent.ACTION_POINTER_DOWN | SECOND, x - 20, y, x + 20, y);
        touch(view, t + 1020, MotionEvent.ACTION_MOVE, x - 60, y, x + 60, y);
        touch(view, t + 1030, MotionEvent.ACTION_POINTER_UP | SECOND, x - 60, y, x + 60, y);
        touch(view, t + 1040, MotionEvent.ACTION_UP, x - 60, y);
        assertFalse(shot(view).sameAs(dragged));

        // The double tap must return to exactly the first snapshot, undoing both the drag and the
        // pinch.
        doubleTap(view, t + 2000, x, y);
        assertTrue("double tap fits the photo again", shot(view).sameAs(fitted));

        // Flip and both rotations each change the picture, each starting from the state the
        // previous one left.
        for (int id : new int[]{R.id.ivFlip, R.id.ivRotateL, R.id.ivRotateR}) {
            Bitmap before = shot(view);
            click(id);
            assertFalse(shot(view).sameAs(before));
        }

        // Done on the crop step makes the crop and moves on. The preview is half the crop in each
        // side, rounded down: 639/2 gives 319 and 1017/2 gives 508.
        click(R.id.ivToolbarRight);
        assertEquals("639x1017", size(crop.croppedBitmap));
        assertEquals("319x508", size(crop.previewBitmap));
        assertTrue(activity.editFragment.isVisible());
    }

    @Test
    public void cancelClosesTheEditor() {
        click(R.id.tvToolbarLeft);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterButtonsRunTheTaskAndComeBack() throws Exception {
        click(R.id.ivToolbarRight);
        final FilterTextFragment edit = activity.editFragment;
        int[] buttons = {R.id.ivFilter1, R.id.ivFilter2, R.id.ivFilter3, R.id.ivFilter4, R.id.ivFilter5, R.id.rlFilterNormal};
        for (int i = 0; i < buttons.length; i++) {
            // For i = 5, (5 + 1) % 6 = 0, so the last button maps to the first constant.
            final FilterType type = FilterType.values()[(i + 1) % 6]; // TOWN .. JIYA, then NORMAL
            assertTrue(activity.findViewById(buttons[i]).performClick());
            // Polls until the task has finished and recorded the button's filter, so each press
            // starts only after the last run is done.
            waitFor(() -> !edit.processing && edit.currentFilter == type);
        }
    }

    /** A run that fails (out of memory) or is cancelled by leaving the step lets later runs start. */
    @Test
    public void failedOrCancelledFilterRunLetsTheNextOneRun() {
        // The paused executor holds AsyncTask background work until runAll, so the test decides
        // when each run happens relative to UI actions.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        click(R.id.ivToolbarRight);
        FilterTextFragment edit = activity.editFragment;
        // apply throws OutOfMemoryError, so this run fails inside the task; processing must still
        // end up false.
        new FilterProcessTask(edit).execute(new LayerSettings(quadrants(8, 8), new BaseFilter(activity) {
            public FilterType getType() {
                return FilterType.TOWN;
            }

            public Bitmap apply(Bitmap bitmap) {
                throw new OutOfMemoryError();
            }
        }, true, null, 1f, Language.EN));
        // runAll does the background part, and idle then delivers the result on the main thread.
        background.runAll();
        idle(100);
        assertFalse(edit.processing);

        // Town starts, then back to the crop before it runs, and on to the filter step again.
        assertTrue(activity.findViewById(R.id.ivFilter1).performClick());
        // Back leaves the filter step while the Town run is still queued; its background part runs
        // only after that.
        activity.onBackPressed();
        idle(1000);
        background.runAll();
        click(R.id.ivToolbarRight);
        // The second filter button must run to SURUBU, which shows the abandoned Town run did not
        // block the new one.
        assertTrue(activity.findViewById(R.id.ivFilter2).performClick());
        background.runAll();
        idle(100);
        assertEquals(FilterType.SURUBU, edit.currentFilter);
    }

    /** Crop, filter step, text step; then adds one text item. */
    private TextDecoration addText() {
        click(R.id.ivToolbarRight);
        click(R.id.ivToolbarRight);
        click(R.id.llAddText);
        // The item just added stays selected, so getSelected returns it.
        return (TextDecoration) activity.editFragment.textEditorFragment.decorationManager.getSelected();
    }

    @Test
    public void textIsAddedEditedStyledMovedAndTurned() {
        TextDecoration item = addText();
        View stage = activity.findViewById(R.id.stage);
        float[][] c = item.getCorners();
        Bounds offset = activity.editFragment.imagePosition;
        // Corners are in image coordinates, and corners 0 and 2 are opposite. Their midpoint plus
        // the image insets gives the item's centre in stage coordinates for touches.
        float x = (c[0][0] + c[2][0]) / 2 + offset.insetX, y = (c[0][1] + c[2][1]) / 2 + offset.insetTop;
        // A double tap on the item opens the text dialog as a child fragment tagged "dialog".
        doubleTap(stage, SystemClock.uptimeMillis(), x, y);
        idle(1000);
        AlertDialog dialog = (AlertDialog) ((EditTextDialog) activity.editFragment.textEditorFragment
                .getChildFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.etText)).setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Hello", item.getText());

        click(R.id.llFont);
        ListView fonts = (ListView) activity.findViewById(R.id.lvFont);
        // Picks the second font in the list; its view holder's typeface must become the item's.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertSame(((FontViewHolder) fonts.getChildAt(1).getTag()).typeface, item.getTypeface());

        click(R.id.llColor);
        View picker = activity.findViewById(R.id.colorPicker);
        // A touch low in the colour picker gives an opaque colour other than white.
        touch(picker, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() * .8f);
        assertEquals(0xff, item.getColor() >>> 24);
        assertNotEquals(Color.WHITE, item.getColor());
        ((SeekBar) activity.findViewById(R.id.seekTextColorOpacity)).setProgress(128);
        // The opacity bar sets only the alpha byte: progress 128 reads back as 128 with >>> 24.
        assertEquals(128, item.getColor() >>> 24);

        c = item.getCorners();
        // Dragging from the centre by 30,15 moves every corner by the same amount, within half a
        // pixel.
        drag(stage, SystemClock.uptimeMillis() + 1000, x, y, x + 30, y + 15);
        assertEquals(c[0][0] + 30, item.getCorners()[0][0], .5);
        assertEquals(c[0][1] + 15, item.getCorners()[0][1], .5);

        // The bottom left handle turns the item about its centre.
        c = item.getCorners();
        // r is the distance in stage coordinates from the moved centre to the bottom-left corner.
        // Ending the drag r straight below the centre swings that corner onto the centre's
        // vertical line.
        float r = (float) Math.hypot(c[3][0] - x - 30 + offset.insetX, c[3][1] - y - 15 + offset.insetTop);
        drag(stage, SystemClock.uptimeMillis() + 2000, c[3][0] + offset.insetX, c[3][1] + offset.insetTop, x + 30, y + 15 + r);
        c = item.getCorners();
        // After the turn the top edge is no longer level: corners 0 and 1 differ by more than 10
        // px in y.
        assertTrue(Math.abs(c[1][1] - c[0][1]) > 10);
    }

    /** Done on the text step: answers the upload screen's intent and the 639x1017 ticket's pixels. */
    private Intent done(int[] pixels) throws Exception {
        // tvToolbarRight is the text step's Done, a different view from the ivToolbarRight arrow
        // used on earlier steps.
        click(R.id.tvToolbarRight);
        // Rendering finishes off the main thread, so this polls until the upload intent is queued;
        // peek leaves it for the get below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), intent.getComponent().getClassName());
        // Registering again asks FilterTextFragment's producer, as the upload screen does.
        ColorChangeHolder.getBus().unregister(bus);
        ColorChangeHolder.getBus().register(bus);
        assertEquals("639x1017", size(bus.upload));
        // Copies the whole 639x1017 bitmap into the caller's array, row stride 639.
        bus.upload.getPixels(pixels, 0, 639, 0, 0, 639, 1017);
        return intent;
    }

    @Test
    public void doneRendersFullSizeWithTheTextAndOpensUpload() throws Exception {
        TextDecoration item = addText();
        int[] first = new int[639 * 1017], second = new int[639 * 1017];
        Intent intent = done(first);
        assertTrue("the white text is drawn on the photo", java.util.Arrays.stream(first).filter(p -> p == Color.WHITE).count() > 500);

        // Cancel on the upload screen; back on the text step, move the text away and Done again.
        controller.pause().stop();
        // pause() and stop() keep the editor alive behind the upload screen, which is built from
        // the editor's own intent. After Cancel finishes it, restart() and resume() bring the
        // editor back.
        ActivityController<UploadActivity> upload = Robolectric.buildActivity(UploadActivity.class, intent).setup();
        assertTrue(upload.get().findViewById(R.id.tvCancel).performClick());
        assertTrue(upload.get().isFinishing());
        upload.pause().stop().destroy();
        controller.restart().resume();
        idle(1000);
        float[][] c = item.getCorners();
        Bounds offset = activity.editFragment.imagePosition;
        float x = (c[0][0] + c[2][0]) / 2 + offset.insetX, y = (c[0][1] + c[2][1]) / 2 + offset.insetTop;
        // Moves the text 40 px down before the second Done.
        drag(activity.findViewById(R.id.stage), SystemClock.uptimeMillis(), x, y, x, y + 40);
        done(second);
        // moved counts white pixels in the new render, and left counts pixels white in both
        // renders. Fewer than a tenth overlapping shows the text was redrawn in its new place, not
        // added on top of the old render.
        int moved = 0, left = 0;
        for (int i = 0; i < first.length; i++) {
            if (second[i] == Color.WHITE) moved++;
            if (first[i] == Color.WHITE && second[i] == Color.WHITE) left++;
        }
        assertTrue("the text is drawn at its new place", moved > 500);
        assertTrue("the old place no longer shows the text: " + left, left < moved / 10);
    }
}
