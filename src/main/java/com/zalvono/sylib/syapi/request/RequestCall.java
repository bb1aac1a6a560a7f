/*
 * Pairs a request object with the class of its expected return value and a call type read through
 * the isType checks.
 */
package com.zalvono.sylib.syapi.request;

public class RequestCall<RequestParamType, ReturnType> {

    public enum Type {
        Normal,
        Download,
        Upload,
        Debug,
    }

    private Type mType;
    private RequestParamType mRequest;
    private Class<ReturnType> mReturnType;

    /**
     * The type comes from the argument; with a null type every isType check returns false.
     */
    public RequestCall(Type type, RequestParamType request, Class<ReturnType> returnType) {
        mType = Type.Normal;
        mType = type;
        mRequest = request;
        mReturnType = returnType;
    }

    public boolean isTypeNormal() {
        return Type.Normal.equals(mType);
    }

    public boolean isTypeDownload() {
        return Type.Download.equals(mType);
    }

    public boolean isTypeUpload() {
        return Type.Upload.equals(mType);
    }

    public boolean isTypeDebug() {
        return Type.Debug.equals(mType);
    }

    final public RequestParamType getRequest() {
        return mRequest;
    }

    final public Class<ReturnType> getReturnType() {
        return mReturnType;
    }

}
