package com.zalvono.sylib.syapi.webapi.net.exceptions;

/**
 * The server does not offer the API (or the version) a request needs.
 */
public class NoApiException extends NetException {

    public enum NoApiErrType {
        NO_SUCH_API,
        VERSION_NOT_SUPPORTED
    }

    private final NoApiErrType mType;
    private final String mApiName;

    public NoApiException(NoApiErrType type, String apiName) {
        // The message reads, for example, "NO_SUCH_API: SYNO.API.Auth".
        super(type + ": " + apiName);
        mType = type;
        mApiName = apiName;
    }

    public NoApiErrType getType() {
        return mType;
    }

    public String getApiName() {
        return mApiName;
    }
}
