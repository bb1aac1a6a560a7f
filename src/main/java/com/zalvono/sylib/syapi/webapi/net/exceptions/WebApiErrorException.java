/*
 * Carries a web API error and its numeric code as a checked NetException. The code is cached at
 * construction and used for the network-error check, while the messages come from the wrapped
 * WebApiError.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions;

import com.zalvono.sylib.syapi.webapi.request.WebApiError;

public class WebApiErrorException extends NetException {
    private int mErrorCode;
    private WebApiError mWebApiError;

    /**
     * The error is dereferenced here, so a null WebApiError throws NullPointerException at
     * construction.
     */
    public WebApiErrorException(WebApiError error) {
        mErrorCode = error.getErrorCode();
        mWebApiError = error;
    }

    /**
     * Compares the cached code against five internal network codes. RELAY_OTHERS is not one of
     * them, so that code gives false here.
     */
    public boolean isNetworkError() {
        return mErrorCode == Common.INTERNAL_NETWORK_ERROR.CONNECT_NOT_SET.code
                || mErrorCode == Common.INTERNAL_NETWORK_ERROR.NO_NETWORK.code
                || mErrorCode == Common.INTERNAL_NETWORK_ERROR.RELAY_TUNNEL_DISABLE.code
                || mErrorCode == Common.INTERNAL_NETWORK_ERROR.QUICK_CONNECT_ID_NOT_FOUND.code
                || mErrorCode == Common.INTERNAL_NETWORK_ERROR.QUICK_CONNECT_NO_SERVER_INFO.code;
    }

    public boolean isNoPermissionError() {
        WebApiError error = getWebApiError();
        return error != null && error.isNoPermissionError();
    }

    public boolean isToTryRecoverConnection() {
        WebApiError error = getWebApiError();
        return error != null && error.isToTryRecoverConnection();
    }

    /**
     * Returns the WebApiError's toString form. The interpreters use getErrorMessage instead for
     * text shown to the user.
     */
    @Override
    public String getMessage() {
        return mWebApiError.toString();
    }

    public String getErrorMessage() {
        return mWebApiError.getMessage();
    }

    public WebApiError getWebApiError() {
        return mWebApiError;
    }
}
