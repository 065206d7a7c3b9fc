/*
 * Saves a bitmap as a JPEG at quality 95 in a fixed folder under external storage, named with the
 * prefix IMG and the current local time to the second. createImageFile makes the folder if needed
 * and builds the path. saveBitmap then opens a stream, compresses, flushes, and closes the stream
 * through IoUtils.closeQuietly.
 */
package com.valvaria.iticket.bus;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSaver {
    private static File createImageFile(final String prefix, final String ext) {
        final File folder = new File(Environment.getExternalStorageDirectory(), "Major iTicket");
        if (folder.exists() || folder.mkdirs()) {
            // Names have one-second resolution, so two saves in the same second share a path and
            // the later stream truncates the earlier file.
            final String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            return new File(folder.getPath() + File.separator + prefix + "_" + name + "." + ext);
        }

        // Null here means the folder neither existed nor could be created; saveBitmap passes that
        // on as null.
        return null;
    }

    /**
     * Returns null when the folder could not be made or the file could not be written; otherwise
     * returns the target path.
     */
    public static String saveBitmap(final Bitmap bmp) {
        final File img = createImageFile("IMG", "jpg");
        if (img != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(img);
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.flush();
            } catch (IOException e) {
                return null;
            } finally {
                // The finally block runs before either return, so the stream is closed on success
                // and on failure alike.
                IoUtils.closeQuietly(out);
            }

            return img.getAbsolutePath();
        }

        return null;
    }
}
