/*
 * Finds the app's launcher activity by querying the package manager with the app's own package
 * name, then builds it through Robolectric's full setup lifecycle. Each screen is photographed
 * after a second of looper time. The intent it started becomes the next screen, built the same
 * way, and the walk stops at the first screen that starts nothing.
 */
package com.valvaria.iticket;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here. Launches the manifest's launcher activity, lets
 * the main looper run past the splash, and writes a PNG of each screen reached to target/screens/.
 * Run by the README's start command; it is not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher match, and the run fails here if the package has none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                launch).setup().get();
        while (screen != null) {
            // Advances the main looper's clock by one second, running any work posted to fall due
            // within it.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Each following screen is built from the exact intent the previous one started,
            // extras included.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a window that has not been laid out still yields a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        // Files are named by class name, so a screen reached twice keeps only its later picture.
        File file = new File(folder, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
