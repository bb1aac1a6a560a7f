/*
 * Fluent front over one SyMultipartBody.Builder created in the constructor: each setter forwards
 * its arguments to that builder and returns this so calls chain, and build() returns that
 * builder's body as an OkHttp RequestBody.
 */
package com.zalvono.sylibx.syhttp3.requestBody;

import com.zalvono.dschat.util.SyMultipartBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builder for multipart request bodies, kept in the shape of the old OkHttp 2 MultipartBuilder; the
 * body itself is the project's SyMultipartBody.
 */
public class SyMultipartBuilder {
    /**
     * Re-exported so callers can pass a multipart type to type() without importing
     * SyMultipartBody.
     */
    public static final MediaType MIXED = SyMultipartBody.MIXED;
    public static final MediaType FORM = SyMultipartBody.FORM;

    private final SyMultipartBody.Builder mBuilder;

    public SyMultipartBuilder() {
        mBuilder = new SyMultipartBody.Builder();
    }

    /**
     * Passes a caller-chosen boundary on; the no-argument constructor leaves the choice to
     * SyMultipartBody.Builder.
     */
    public SyMultipartBuilder(String boundary) {
        mBuilder = new SyMultipartBody.Builder(boundary);
    }

    public SyMultipartBuilder type(MediaType type) {
        mBuilder.setType(type);
        return this;
    }

    public SyMultipartBuilder addFormDataPart(String name, String value) {
        mBuilder.addFormDataPart(name, value);
        return this;
    }

    public SyMultipartBuilder addFormDataPart(String name, String filename, RequestBody body) {
        mBuilder.addFormDataPart(name, filename, body);
        return this;
    }

    public RequestBody build() {
        return mBuilder.build();
    }
}
