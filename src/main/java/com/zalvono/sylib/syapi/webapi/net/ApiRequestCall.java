/*
 * Pairs an ApiRequest with the class its response should be read into and a Type that tells the
 * caller how to carry out the call.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.zalvono.sylib.syapi.webapi.request.ApiRequest;

public final class ApiRequestCall<T> {

    public enum Type {
        Normal,
        Download,
        RecoverableDownload,
        Upload,
        RecoverableUpload,
        Dummy,
        Debug
    }

    private Type mType = Type.Normal;
    private ApiRequest mRequest;
    private Class<T> mReturnType;

    /**
     * The Normal default on the field is always overwritten here, even by a null type, which then
     * matches none of the checks below.
     */
    public ApiRequestCall(Type type, ApiRequest request, Class<T> returnType) {
        this.mType = type;
        this.mRequest = request;
        this.mReturnType = returnType;
    }

    public boolean isTypeNormal() {
        return Type.Normal.equals(this.mType);
    }

    /**
     * RecoverableDownload and RecoverableUpload also satisfy isTypeDownload or isTypeUpload, so
     * one call can pass two of these checks at once; every other type passes only its own.
     */
    public boolean isTypeDownload() {
        return Type.Download.equals(this.mType) || Type.RecoverableDownload.equals(this.mType);
    }

    public boolean isTypeUpload() {
        return Type.Upload.equals(this.mType) || Type.RecoverableUpload.equals(this.mType);
    }

    public boolean isTypeRecoverable() {
        return Type.RecoverableDownload.equals(this.mType) || Type.RecoverableUpload.equals(this
                .mType);
    }

    public boolean isTypeDummy() {
        return Type.Dummy.equals(this.mType);
    }

    public boolean isTypeDebug() {
        return Type.Debug.equals(this.mType);
    }

    public final ApiRequest getRequest() {
        return mRequest;
    }

    public final Class<T> getReturnType() {
        return mReturnType;
    }
}
