/*
 * Tests the upload screen against a local HTTP server started on a free port for each test. The
 * server is reached through the http.proxyHost and http.proxyPort system properties, so requests
 * to any host land on it. The anonymous bus object produces the photo to upload and records
 * TaggedValue keys. open() remembers each activity it builds so tearDown can destroy them all.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;
import com.valvaria.iticket.R;
import com.valvaria.iticket.Touches;
import com.valvaria.iticket.activity.MainActivity;
import com.valvaria.iticket.activity.PhotoViewActivity;
import com.valvaria.iticket.activity.UploadActivity;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.PreviewHolder;
import com.valvaria.iticket.event.TaggedValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<Integer> keys = new ArrayList<>();
    private final Bitmap photo = Bitmap.createBitmap(64, 100, Bitmap.Config.ARGB_8888);
    private final Object bus = new Object() {
        @Produce
        public PreviewHolder preview() {
            return new PreviewHolder(photo);
        }

        @Subscribe
        public void tagged(TaggedValue value) {
            keys.add(value.key);
        }
    };
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        photo.eraseColor(Color.rgb(200, 40, 90));
        ColorChangeHolder.getBus().register(bus);
        // The server class is loaded by name and started by reflection. It gets port 0, meaning
        // any free port, and the folder it writes uploads to, which the tests later read.
        server = (HttpServer) Class.forName("UploadServer").getMethod("start", int.class, File.class)
                .invoke(null, 0, tmp.newFolder("server"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The real port is read back from the running server because 0 was requested.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Destroys activities newest first, the way a back stack unwinds.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        ColorChangeHolder.getBus().unregister(bus);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Network work finishes on other threads, so this sleeps 10 ms between checks and drains the
     * main looper to run their posted results. It fails the test after 10 s of real time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void doneSavesUploadsStoresAndOpensCard() throws Exception {
        // MainActivity is opened first so it is there to receive the intent the upload screen
        // sends on.
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        UploadActivity upload = open(UploadActivity.class, null).get();
        upload.findViewById(R.id.btDone).performClick();
        // Waits for both the next activity start and a TaggedValue with key 3.
        await(() -> shadowOf(upload).peekNextStartedActivity() != null && keys.contains(3));

        File[] uploaded = new File(tmp.getRoot(), "server").listFiles();
        assertEquals(1, uploaded.length);
        // The server stores the upload as the code plus .jpg; that code is then used to find the
        // local copy and to check the card's title.
        String code = uploaded[0].getName().replace(".jpg", "");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Major iTicket").listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // The same bytes must exist in three places: the external storage folder, the server
        // folder, and files/photo under the code's name.
        assertArrayEquals(bytes, Files.readAllBytes(uploaded[0].toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(upload.getFilesDir(), "photo/" + code + ".jpg").toPath()));

        // Handing the upload screen's intent to MainActivity through newIntent makes it start
        // PhotoViewActivity.
        main.newIntent(shadowOf(upload).getNextStartedActivity());
        Intent card = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), card.getComponent().getClassName());
        PhotoViewActivity view = open(PhotoViewActivity.class, card).get();
        assertEquals("PICTURE CODE " + code, ((TextView) view.findViewById(R.id.tvPhotoCode)).getText().toString());
    }

    @Test
    public void noServerShowsErrorAndCancelCloses() throws Exception {
        // With the server stopped, the upload request fails.
        server.stop(0);
        open(MainActivity.class, null);
        UploadActivity upload = open(UploadActivity.class, null).get();
        View done = upload.findViewById(R.id.btDone);
        View frame = upload.findViewById(R.id.ivPhotoCropped);
        Bitmap before = Touches.shot(frame);
        done.performClick();
        assertFalse(done.isEnabled());
        // The photo is dimmed; the frame's opaque pieces stay as they were.
        Bitmap after = Touches.shot(frame);
        // Pixels that are exactly 0xFFEDE6D6 before the press must be unchanged after it, and at
        // least one must exist so the check is not empty.
        int framePixels = 0;
        for (int y = 0; y < before.getHeight(); y++) {
            for (int x = 0; x < before.getWidth(); x++) {
                // Only exact matches are checked, so the loop never looks at the dimmed photo
                // area.
                if (before.getPixel(x, y) == 0xFFEDE6D6) {
                    assertEquals(x + "," + y, 0xFFEDE6D6, after.getPixel(x, y));
                    framePixels++;
                }
            }
        }
        assertTrue(framePixels > 0);
        // The centre pixel lies in the photo and must change once it is dimmed.
        assertNotEquals(before.getPixel(frame.getWidth() / 2, frame.getHeight() / 2),
                after.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        // The error dialog appears only after the failed request reports back.
        await(() -> upload.getSupportFragmentManager().findFragmentByTag("dialog") != null);

        DialogFragment dialog = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        // After the failure, Done is enabled again, Cancel is shown and the progress bar is
        // hidden.
        assertTrue(done.isEnabled());
        View cancel = upload.findViewById(R.id.tvCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.GONE, upload.findViewById(R.id.pbUpload).getVisibility());
        cancel.performClick();
        assertTrue(upload.isFinishing());
    }

    /** A picture that can't be saved is not uploaded, and Done comes back at once. */
    @Test
    public void doneThatCannotSaveThePictureCanBePressedAgain() throws Exception {
        // A plain file stands where the save folder goes, so the folder cannot be made and saving
        // fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Major iTicket").createNewFile());
        UploadActivity upload = open(UploadActivity.class, null).get();
        View done = upload.findViewById(R.id.btDone);
        done.performClick();
        // Done is enabled right after the click and no progress is shown, because no upload was
        // started.
        assertTrue(done.isEnabled());
        assertEquals(View.GONE, upload.findViewById(R.id.pbUpload).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tvCancel).getVisibility());
    }

    /**
     * Builds an OkHttp Response with the given status and JSON body so UploadCallback can be
     * driven without a network.
     */
    private static Response response(int status, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://upload.example/").build())
                .protocol(Protocol.HTTP_1_1).code(status)
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void callbackIgnoresServerErrorAndKeepsCopyInPhotoFolder() throws Exception {
        UploadActivity upload = open(UploadActivity.class, null).get();
        File source = tmp.newFile("source.jpg");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        // The callback is tied to the PhotoUploadFragment in the container and to the path of the
        // file to copy.
        UploadCallback callback = new UploadCallback(
                (PhotoUploadFragment) upload.getSupportFragmentManager().findFragmentById(R.id.container), source.getPath());

        // A 500 status is ignored even with a code in the body: nothing is copied and no activity
        // starts.
        callback.onResponse(response(500, "{\"code\":\"123456\"}"));
        assertFalse(new File(upload.getFilesDir(), "photo/123456.jpg").exists());
        assertNull(shadowOf(upload).peekNextStartedActivity());

        // The photo folder now exists, so the check below cannot pass merely because a folder is
        // missing.
        new File(upload.getFilesDir(), "photo").mkdirs();
        // A code of ../x must not lead to x.jpg being written outside the photo folder.
        callback.onResponse(response(200, "{\"code\":\"../x\"}"));
        assertFalse(new File(upload.getFilesDir(), "x.jpg").exists());
    }
}
