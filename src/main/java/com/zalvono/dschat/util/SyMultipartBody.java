/*
 * Serializes form parts into a multipart request body whose part headers are written as raw UTF-8
 * bytes. The Builder collects Part entries, each a ready-made Content-Disposition string plus a
 * body, and build() freezes a copy of them. writeOrCount either streams the parts to the sink or
 * runs the same header writes into a scratch buffer to measure them, so the counted length and the
 * written bytes come from one code path. contentLength() stores that count.
 */
package com.zalvono.dschat.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;

/**
 * A multipart body like OkHttp's MultipartBody, but the Content-Disposition names and file names
 * are written as raw UTF-8: OkHttp's part headers refuse non-ASCII values, which would make file
 * names in other scripts fail to upload.
 */
public class SyMultipartBody extends RequestBody {

    public static final MediaType MIXED = MediaType.parse("multipart/mixed");
    public static final MediaType FORM = MediaType.parse("multipart/form-data");

    /**
     * Fixed byte arrays write the framing without going through any charset.
     */
    private static final byte[] COLONSPACE = {':', ' '};
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASHDASH = {'-', '-'};

    private final ByteString mBoundary;
    private final MediaType mContentType;
    private final List<Part> mParts;
    /**
     * -1 means not yet computed. It also stays -1, and is counted again on the next call, whenever
     * a part's length is unknown.
     */
    private long mContentLength = -1L;

    private SyMultipartBody(ByteString boundary, MediaType type, List<Part> parts) {
        mBoundary = boundary;
        // The boundary becomes a parameter of the content type, e.g. "multipart/form-data;
        // boundary=abc".
        mContentType = MediaType.parse(type + "; boundary=" + boundary.utf8());
        mParts = parts;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() throws IOException {
        if (mContentLength == -1L) {
            mContentLength = writeOrCount(null, true);
        }
        return mContentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        writeOrCount(sink, false);
    }

    /**
     * Counting writes the headers into a scratch buffer and adds the body lengths; -1 when a body
     * does not know its length.
     */
    private long writeOrCount(BufferedSink sink, boolean countBytes) throws IOException {
        long byteCount = 0L;
        Buffer byteCountBuffer = null;
        if (countBytes) {
            // When counting, every write goes into a throwaway Buffer; part bodies are never
            // written there, only their declared lengths are added.
            sink = byteCountBuffer = new Buffer();
        }
        for (Part part : mParts) {
            // Each part opens with "--", the boundary and CRLF.
            sink.write(DASHDASH).write(mBoundary).write(CRLF);
            sink.writeUtf8("Content-Disposition").write(COLONSPACE)
                .write(part.disposition.getBytes(StandardCharsets.UTF_8)).write(CRLF);
            MediaType contentType = part.body.contentType();
            if (contentType != null) {
                sink.writeUtf8("Content-Type").write(COLONSPACE).writeUtf8(contentType.toString()).write(CRLF);
            }
            long contentLength = part.body.contentLength();
            if (contentLength != -1) {
                sink.writeUtf8("Content-Length").write(COLONSPACE).writeDecimalLong(contentLength).write(CRLF);
            } else if (countBytes) {
                byteCountBuffer.clear();
                return -1L;
            }
            sink.write(CRLF);
            if (countBytes) {
                byteCount += contentLength;
            } else {
                part.body.writeTo(sink);
            }
            sink.write(CRLF);
        }
        // The closing delimiter "--boundary--" ends the body.
        sink.write(DASHDASH).write(mBoundary).write(DASHDASH).write(CRLF);
        if (countBytes) {
            // The result is the framing bytes collected in the buffer plus the body lengths. For
            // example, bodies of 100 and 20 bytes with 300 framing bytes give 420.
            byteCount += byteCountBuffer.size();
            byteCountBuffer.clear();
        }
        return byteCount;
    }

    /**
     * Wraps the value in double quotes and replaces LF, CR and the double quote with %0A, %0D and
     * %22; every other character, non-ASCII included, is kept. For example, a"b becomes "a%22b".
     */
    private static String quote(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\n':
                    sb.append("%0A");
                    break;
                case '\r':
                    sb.append("%0D");
                    break;
                case '"':
                    sb.append("%22");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.append('"').toString();
    }

    private static final class Part {
        final String disposition;
        final RequestBody body;

        Part(String disposition, RequestBody body) {
            this.disposition = disposition;
            this.body = body;
        }
    }

    public static final class Builder {
        private final ByteString mBoundary;
        /**
         * Defaults to multipart/mixed, so form uploads must call setType(FORM).
         */
        private MediaType mType = MIXED;
        private final List<Part> mParts = new ArrayList<>();

        public Builder() {
            // A random UUID string serves as the boundary.
            this(UUID.randomUUID().toString());
        }

        public Builder(String boundary) {
            mBoundary = ByteString.encodeUtf8(boundary);
        }

        public Builder setType(MediaType type) {
            // Accepts only media types whose primary type is "multipart"; null is rejected as
            // well.
            if (type == null || !"multipart".equals(type.type())) {
                throw new IllegalArgumentException("multipart != " + type);
            }
            mType = type;
            return this;
        }

        /** A null value is sent as an empty string. */
        public Builder addFormDataPart(String name, String value) {
            // This string body has no content type, so writeOrCount writes no Content-Type header
            // for the part.
            return addFormDataPart(name, null, RequestBody.create(value == null ? "" : value, null));
        }

        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            // For example, name "file" with filename "a.txt" gives: form-data; name="file";
            // filename="a.txt".
            StringBuilder disposition = new StringBuilder("form-data; name=").append(quote(name));
            if (filename != null) {
                disposition.append("; filename=").append(quote(filename));
            }
            mParts.add(new Part(disposition.toString(), body));
            return this;
        }

        public SyMultipartBody build() {
            if (mParts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            // The parts list is copied, so parts added to the Builder afterwards do not change a
            // body that was already built.
            return new SyMultipartBody(mBoundary, mType, new ArrayList<>(mParts));
        }
    }
}
