package com.valvaria.iticket.upload;

import a.g;
import a.n;
import a.w;

import com.b.a.a.m;
import com.b.a.ae;
import com.b.a.an;

import java.io.File;
import java.io.IOException;

/**
 * Streams a file as a request body and reports progress. a() gives the file length as the total.
 */
public class FileRequestBody extends an {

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
    public long a() {
        return file.length();
    }

    @Override
    public void a(g sink) throws IOException {
        w source = null;

        try {
            source = n.a(file);
            long total = 0;
            long read;
            long len = a();

            // Copies 2048 bytes per read and reports after each chunk. Long math keeps large files
            // from overflowing; 6144 of 8192 bytes gives 75.
            while ((read = source.a(sink.d(), 2048)) != -1) {
                total += read;
                sink.b();
                listener.onProgress((int) ((total * 100) / len));
            }
        } finally {
            m.a(source);
        }
    }

    @Override
    public ae b() {
        return ae.a(mediaType);
    }
}
