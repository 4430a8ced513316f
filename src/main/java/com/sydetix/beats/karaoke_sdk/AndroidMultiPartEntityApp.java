/*
 * Builds a multipart HTTP entity that reports upload progress. Each constructor hands its mode,
 * boundary or charset to MultipartEntity and keeps a ProgressListener. When the entity is written,
 * writeTo wraps the target stream in CountingOutputStream, which forwards every byte and then
 * gives the listener the running total written so far.
 */
package com.sydetix.beats.karaoke_sdk;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntityApp extends MultipartEntity {
    private final ProgressListener listener;

    public AndroidMultiPartEntityApp(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntityApp(final HttpMultipartMode mode,
                                     final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntityApp(HttpMultipartMode mode, final String boundary, final Charset charset,
                                     final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is made on each writeTo call, so writing the entity a second time starts
        // the total again from 0.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Forwards the whole slice, then reports the running total. For example, two 4096-byte
         * writes report 4096 and then 8192.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

    /**
     * Called synchronously inside each write with the total byte count so far, not the size of
     * that chunk.
     */
    public static interface ProgressListener {
        void transferred(long num);
    }

}
