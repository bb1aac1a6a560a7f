package com.zalvono.dschat.util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * File request body that reports upload progress while it is written to the socket.
 */
public class SyRequestBody extends RequestBody {

    /**
     * Each read takes at most 8 KiB, so progress is reported at least every 8 KiB.
     */
    private static final int SEGMENT_SIZE = 8 * 1024;

    /**
     * Called after each written segment with the bytes written so far; done is true once the
     * whole file is written (also for an empty file).
     */
    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final MediaType mContentType;
    private final File mFile;
    private final ProgressListener mListener;

    private SyRequestBody(MediaType contentType, File file, ProgressListener listener) {
        mContentType = contentType;
        mFile = file;
        mListener = listener;
    }

    public static SyRequestBody create(MediaType contentType, File file, ProgressListener listener) {
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        return new SyRequestBody(contentType, file, listener);
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        // The file's size is read on every call, and a missing file reports 0.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long contentLength = contentLength();
        long total = 0;
        try (Source source = Okio.source(mFile)) {
            long read;
            // Bytes move straight into the sink's buffer and are flushed at once, so progress
            // follows bytes handed on, not bytes only buffered.
            while ((read = source.read(sink.getBuffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (mListener != null) {
                    // done is set only when total reaches the length read at the start. A
                    // 20000-byte file reports 8192, 16384, then 20000 with done.
                    mListener.update(total, contentLength, total == contentLength);
                }
            }
        }
        // An empty file never enters the loop, so its single done report is made here.
        if (mListener != null && total == 0) {
            mListener.update(0, contentLength, true);
        }
    }
}
