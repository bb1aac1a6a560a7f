/*
 * Builds OkHttp request bodies that stream a file, optionally from a byte offset, and report
 * progress to an RxJava Observer. Each write copies the file into the request sink and sends the
 * running byte count after every chunk. It then signals completion, or signals an error and
 * rethrows it.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.zalvono.sylib.util.IOUtils;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class SynoRequestUtils {

    private static void writeToWithProgress(BufferedSink sink, File file, long fromByte,
                                            Observer<Long> observerProgress) throws IOException {
        // A throwaway subject stands in for a missing observer, so the loop below needs no null
        // checks.
        if (observerProgress == null) {
            observerProgress = PublishSubject.create();
        }

        BufferedSource bufferedSource = null;
        try {
            bufferedSource = Okio.buffer(Okio.source(file));
            // Counting starts at the offset, so progress values are file positions: from byte 1000
            // of a 5000-byte file they end at 5000, while contentLength reports 4000.
            long total = fromByte;
            bufferedSource.skip(fromByte);
            // Each chunk of at most 2048 bytes goes straight into the sink's buffer and is flushed
            // before its progress is reported.
            for (long read; (read = bufferedSource.read(sink.buffer(), 2048)) != -1; ) {
                total += read;
                sink.flush();
                observerProgress.onNext(total);
            }
            observerProgress.onComplete();
        } catch (IOException e) {
            observerProgress.onError(e);
            throw e;
        } finally {
            IOUtils.closeSilently(bufferedSource);
        }
    }

    public static RequestBody create(final MediaType contentType, final File file,
                                     final Observer<Long> observerProgress) {
        return create(contentType, file, 0, observerProgress);
    }


    @SuppressWarnings("WeakerAccess")
    public static RequestBody create(final MediaType contentType, final File file, final long fromByte,
                                     final Observer<Long> observerProgress) {
        if (file == null) throw new NullPointerException("content == null");

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length() - fromByte;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                writeToWithProgress(sink, file, fromByte, observerProgress);
            }
        };
    }
}
