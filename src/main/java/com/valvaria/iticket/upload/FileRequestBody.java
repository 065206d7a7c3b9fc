/*
 * Wraps a file as an OkHttp request body that copies it to the sink in chunks and calls a
 * ProgressListener after each chunk.
 */
package com.valvaria.iticket.upload;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.squareup.okhttp.internal.Util;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

/**
 * Streams a file as a request body and reports progress. contentLength() gives the file length as the total.
 */
public class FileRequestBody extends RequestBody {

    private final File file;
    private final String mediaType;
    private final ProgressListener listener;

    public FileRequestBody(File file, String mediaType, ProgressListener listener) {
        super();
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;

        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            long len = contentLength();

            // Reads up to 2048 bytes into the sink's buffer and flushes each chunk. The percentage
            // uses long arithmetic before the int cast, so 4096 of 10000 bytes gives 40.
            while ((read = source.read(sink.buffer(), 2048)) != -1) {
                total += read;
                sink.flush();
                listener.onProgress((int) ((total * 100) / len));
            }
        } finally {
            // The file source is closed even when reading, flushing or the listener throws.
            Util.closeQuietly(source);
        }
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }
}
