/*
 * Stream helpers. closeQuietly ignores null and swallows any exception from close. copyFile copies
 * bytes through a 1 KB buffer and reports the outcome as a boolean. The String overload wraps both
 * paths in File and delegates, and the File version's finally block uses closeQuietly so both
 * streams are released whether the copy succeeds or throws.
 */
package com.valvaria.iticket.bus;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static boolean copyFile(final String pathFrom, final String pathTo) {
        return copyFile(new File(pathFrom), new File(pathTo));
    }

    /**
     * Returns false when the source cannot be read or the target cannot be written.
     */
    public static boolean copyFile(final File source, final File target) {
        // Missing parent folders are created first; mkdirs' result is not checked, so a failure
        // surfaces when the output stream opens and copyFile returns false.
        target.getParentFile().mkdirs();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            final byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the len
            // bytes actually read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

}
