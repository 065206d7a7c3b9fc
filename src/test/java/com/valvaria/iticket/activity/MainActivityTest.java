/*
 * Drives MainActivity under Robolectric through the tutorial, the language panel, camera and
 * gallery picks, the photo list, the tracker log and the canvas size limit, and checks
 * FileDateComparator's order. Screens are built through start, which records each controller so
 * tearDown can close it. Most tests begin with startMain, which installs the Media provider, sets
 * the tutorial flag and registers a bus Listener. Photos are solid red JPEGs written by jpeg, and
 * what MainActivity hands the editor is read back through photo(). Started activities are read
 * from Robolectric's shadows, not launched, unless a test builds them itself.
 */
package com.valvaria.iticket.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.editor.InstructionFragment;
import com.valvaria.iticket.editor.TutorialFragment;
import com.valvaria.iticket.event.BitmapCountHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.model.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Listens on the app's bus as any screen does. */
    public static class Listener {
        /**
         * Both fields hold the last value seen and stay null until an event of that type arrives.
         */
        Language language;
        BitmapCountHolder photo;
        @Subscribe public void language(FilterRef e) { language = e.language; }
        @Subscribe public void photo(BitmapCountHolder e) { photo = e; }
    }

    /**
     * The device's media store: content://media/<file path> is that file; a "data" parameter is
     * its DATA column; a "cursor" parameter of none, empty or other gives no cursor, no row or
     * another column. Android swaps a camera intent's file URI for the one its file scan returns.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            // String.valueOf turns a missing parameter into the text null, which matches no case.
            // A plain URI therefore gets the requested columns and one row.
            String cursor = String.valueOf(uri.getQueryParameter("cursor"));
            if (cursor.equals("none")) return null;
            MatrixCursor c = new MatrixCursor(cursor.equals("other") ? new String[] {"other"} : cols);
            // Without a data parameter, the single row holds null.
            if (!cursor.equals("empty")) c.addRow(new Object[] {uri.getQueryParameter("data")});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the URI's path as a read-only file, so a path with no file behind it raises
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The returned URI carries this provider's authority and the given path, so reading it
            // gives back the same file.
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media").path(arg).build());
            return out;
        }
        /**
         * Every URI reports JPEG.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final Listener listener = new Listener();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : started) {
            // Pause, stop and destroy, in that order, for every activity a test started.
            c.pause().stop().destroy();
        }
        // Only startMain registers the listener, and every test that runs startMain leaves at
        // least one controller in this list.
        if (!started.isEmpty()) {
            ColorChangeHolder.getBus().unregister(listener);
        }
    }

    /** What the editor gets from MainActivity's producer when it registers. */
    private BitmapCountHolder photo() {
        // Re-registering makes the bus deliver the producer's current photo again, so each call
        // sees the latest value.
        ColorChangeHolder.getBus().unregister(listener);
        ColorChangeHolder.getBus().register(listener);
        return listener.photo;
    }

    private static void idle() {
        // Runs work posted for up to one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    private MainActivity startMain(boolean tutorialSeen) {
        Robolectric.setupContentProvider(Media.class, "media");
        // The gallery test counts copies made in this folder, so it has to exist.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // commit writes synchronously, before the activity reads the flag; a value of false keeps
        // the tutorial hidden.
        app.getSharedPreferences("activity.MainActivity", 0).edit().putBoolean("showTutorial", !tutorialSeen).commit();
        MainActivity main = start(MainActivity.class, null);
        // tearDown's unregister depends on this registration.
        ColorChangeHolder.getBus().register(listener);
        // As a device does when it shows the screen: MaxBitmapView learns its limits on first draw.
        View decor = main.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return main;
    }

    private static File jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid red image. JPEG at quality 90 shifts colours slightly, which is why the camera
        // test uses loose bounds.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ShadowActivity.IntentForResult camera(MainActivity main) {
        // A camera activity is registered so the implicit capture intent resolves. Implicit
        // activity intents only match filters that include CATEGORY_DEFAULT.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        main.findViewById(R.id.btCamera).performClick();
        // Robolectric records the request instead of launching anything.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void tutorialOnFirstStartClosesWithDoneAndReturnsFromInfo() {
        // With false, the tutorial appears on this first start.
        MainActivity main = startMain(false);
        TutorialFragment tutorial = (TutorialFragment) shown(main);
        ViewPager pager = tutorial.getView().findViewById(R.id.viewPagerTutorial);
        TextView skip = tutorial.getView().findViewById(R.id.tvSkip);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("SKIP", skip.getText().toString());
        // The camera button stays hidden while the tutorial is up.
        assertEquals(View.GONE, main.findViewById(R.id.btCamera).getVisibility());

        // Paging to the last of the three pages turns SKIP into DONE.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        idle();
        assertEquals("DONE", skip.getText().toString());

        skip.performClick();
        idle();
        assertTrue(shown(main) instanceof InstructionFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btCamera).getVisibility());

        main.findViewById(R.id.ivInfo).performClick();
        idle();
        assertTrue(shown(main) instanceof TutorialFragment);

        // The restart uses start rather than startMain, so the preference stored by DONE decides
        // what shows, and the tutorial stays hidden.
        started.remove(0).pause().stop().destroy();
        assertTrue(shown(start(MainActivity.class, null)) instanceof InstructionFragment);
    }

    /** What the tutorial saves when the app goes to the background stays small: no pictures. */
    @Test
    public void tutorialSavedStateStaysSmall() {
        startMain(false);
        Bundle state = new Bundle();
        // Writing the bundle into a Parcel measures the bytes a real save would carry.
        started.get(0).saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue("saved state bytes: " + parcel.dataSize(), parcel.dataSize() < 50000);
        parcel.recycle();
    }

    @Test
    public void languagePanelAppliesThaiStoresItAndScreensFollow() throws IOException {
        // The file name 123456.jpg in the app's photo folder must show as code 123456.
        jpeg(new File(app.getFilesDir(), "photo/123456.jpg"), 8, 8);
        MainActivity main = startMain(true);
        // The first child page holds the label. The same view object is checked again after the
        // switch, so the text must update in place.
        TextView code = shown(main).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.tvPhotoCode);
        assertEquals("PICTURE CODE 123456", code.getText().toString());

        main.findViewById(R.id.ivSettingIn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlLanguage).getVisibility());
        main.findViewById(R.id.rlThai).performClick();
        idle();
        assertEquals(Language.THAI, listener.language);
        // Thai is stored as 1 in the activity's own preferences.
        assertEquals(1, main.getPreferences(Context.MODE_PRIVATE).getInt("currentLanguage", 0));
        assertEquals("ภาษา", ((TextView) main.findViewById(R.id.tvLanguage)).getText().toString());
        assertEquals("รหัสภาพ 123456", code.getText().toString());
        // Choosing a language also closes the panel.
        assertEquals(View.GONE, main.findViewById(R.id.rlLanguage).getVisibility());
    }

    @Test
    public void cameraPhotoOpensEditorWithIt() throws IOException {
        MainActivity main = startMain(true);
        ShadowActivity.IntentForResult request = camera(main);
        // Camera requests use code 1 and gallery picks use code 2.
        assertEquals(1, request.requestCode);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64x48 red JPEG at the output path before the result is delivered.
        jpeg(new File(output.getPath()), 64, 48);
        // With null data the result carries nothing but RESULT_OK, so the photo has to be found
        // through the output path.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        PhotoEditorActivity screen = start(PhotoEditorActivity.class, editor);
        View crop = screen.findViewById(R.id.cropPreview);
        Bitmap seen = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(seen));
        // The centre pixel must be clearly red, and the bounds leave room for JPEG loss and
        // scaling.
        int centre = seen.getPixel(crop.getWidth() / 2, crop.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
    }

    @Test
    public void galleryDecodesMediaStorePathOrCopiesContentFirstAndAnUnreadablePickOpensNothing() throws IOException {
        File picked = jpeg(new File(app.getCacheDir(), "picked.jpg"), 40, 30);
        Uri content = new Uri.Builder().scheme("content").authority("media").path(picked.getPath()).build();
        MainActivity main = startMain(true);
        main.findViewById(R.id.btGallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(2, request.requestCode);

        // Five picks of the same file. With a data parameter, the DATA path is decoded directly.
        // The plain URI, whose DATA is null, a missing cursor, an empty cursor and a cursor
        // without the DATA column each copy the content first, which is why four copies appear.
        for (Uri uri : new Uri[] {content.buildUpon().appendQueryParameter("data", picked.getPath()).build(), content,
                Uri.parse(content + "?cursor=none"), Uri.parse(content + "?cursor=empty"), Uri.parse(content + "?cursor=other")}) {
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals(PhotoEditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Every pick must yield the same 40-pixel-wide photo, whichever route it took.
            assertEquals(40, photo().bitmap.getWidth());
        }
        File[] copies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(4, copies.length);
        // A copy has exactly the picked file's byte count.
        assertEquals(picked.length(), copies[0].length());

        // Cleared so the null check only sees what this last result starts.
        shadowOf(main).clearNextStartedActivities();
        // The path ending in .gone has no file, so nothing can be read and no editor opens.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(content + ".gone")));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraResultAfterTheProcessWasRestartedOpensEditor() throws IOException {
        MainActivity main = startMain(true);
        jpeg(new File(camera(main).intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 64, 48);
        Bundle state = new Bundle();
        // Saves state and destroys the first instance, as happens when the process dies while the
        // camera app is in front.
        started.remove(0).pause().stop().saveInstanceState(state).destroy();

        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        started.add(restarted);
        // Delivered before resume, the order Android uses when a recreated activity receives a
        // result.
        shadowOf(restarted.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        restarted.resume().visible();
        assertEquals(PhotoEditorActivity.class.getName(), shadowOf(restarted.get()).getNextStartedActivity().getComponent().getClassName());
        // 64 is the width of the photo written before the restart.
        assertEquals(64, photo().bitmap.getWidth());
    }

    @Test
    public void photoListShowsNewestFirstAndTapOpensCard() throws IOException {
        // Modification times are in milliseconds, and 222222 is newer, so it must come first.
        jpeg(new File(app.getFilesDir(), "photo/111111.jpg"), 8, 8).setLastModified(1000000);
        jpeg(new File(app.getFilesDir(), "photo/222222.jpg"), 8, 8).setLastModified(2000000);
        MainActivity main = startMain(true);
        View[] pages = new View[2];
        for (Fragment item : shown(main).getChildFragmentManager().getFragments()) {
            // Child fragments may be listed in any order, so each page is placed by its pos
            // argument.
            pages[item.getArguments().getInt("pos")] = item.getView();
        }
        assertEquals("PICTURE CODE 222222", ((TextView) pages[0].findViewById(R.id.tvPhotoCode)).getText().toString());
        assertEquals("PICTURE CODE 111111", ((TextView) pages[1].findViewById(R.id.tvPhotoCode)).getText().toString());

        pages[0].performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), card.getComponent().getClassName());
        // The card receives the code inside a bundle extra named bundle.
        assertEquals("222222", card.getBundleExtra("bundle").getString("code"));
    }

    @Test
    public void startReportsMainScreenToTracker() {
        startMain(true);
        // Checks the first log entry under the tracker tag.
        assertEquals("screen: Main Screen", ShadowLog.getLogsForTag("tracker").get(0).msg);
    }

    @Test
    public void largePhotoIsHalvedAtTheCanvasLimitAndExifOrientationKept() throws IOException {
        MainActivity main = startMain(true);
        int limit = new Canvas().getMaximumBitmapWidth();
        // A photo exactly as wide as the canvas limit gets halved, so a limit of 4096 would give
        // 2048.
        File photo = jpeg(new File(camera(main).intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), limit, 8);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A fresh capture intent still finds the camera request. Robolectric matches requests by
        // filterEquals, which ignores extras such as EXTRA_OUTPUT.
        shadowOf(main).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);

        assertEquals(limit / 2, photo().bitmap.getWidth());
        // The orientation travels separately from the pixels. Had the pixels been turned, the
        // width would be 4.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, photo().orientation);
    }

    @Test
    public void fileDateComparatorPutsNewestFirstTiesEqualMissingLast() throws IOException {
        // Both temp files exist. missing has no file, so File.lastModified gives 0 for it.
        File old = File.createTempFile("old", ".jpg");
        File fresh = File.createTempFile("new", ".jpg");
        File missing = new File(old.getPath() + ".gone");
        old.setLastModified(1000000);
        fresh.setLastModified(2000000);
        File[] files = {missing, old, fresh};
        Arrays.sort(files, new FileDateComparator(null));
        // Newest comes first and the missing file comes last.
        assertArrayEquals(new File[] {fresh, old, missing}, files);
        // Two distinct File objects for the same path compare as equal.
        assertEquals(0, new FileDateComparator(null).compare(old, new File(old.getPath())));
    }
}
