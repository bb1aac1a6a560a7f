/*
 * Builds typed exceptions from web API error codes and from low-level exceptions for a particular
 * ApiRequest. The request supplies the WebApiError for a code, and the request's type together
 * with the code decides between NotLoginException and a plain WebApiErrorException.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

import android.content.Context;

import com.zalvono.sylib.syapi.webapi.net.exceptions.Common;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NotLoginException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.request.ApiAuth;
import com.zalvono.sylib.syapi.webapi.request.ApiRequest;
import com.zalvono.sylib.syapi.webapi.request.WebApiError;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class WebApiErrorInterpreter {
    private Context mContext;
    private ApiRequest mApiRequest;

    public WebApiErrorInterpreter(final Context c, final ApiRequest apiReq) {
        mContext = c;
        mApiRequest = apiReq;
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final ApiRequest getApiRequest() {
        return mApiRequest;
    }

    public WebApiErrorException interpreteAsWebApiErrorException(int code) {
        Context c = getContext();
        // The WebApiError is built before the type is chosen, so both branches wrap the same
        // error.
        WebApiError webApiError = getApiRequest().getError(c, code);

        // Relay and QuickConnect codes become NotLoginException for any request, while auth codes
        // do so only for ApiAuth requests. For example, OTP_REQUIRE from a non-auth request
        // becomes a plain WebApiErrorException, which the login interpreters' NotLoginException
        // methods will not receive.
        if (isAuthNotLoginError(code) ||
                code == Common.INTERNAL_NETWORK_ERROR.RELAY_TUNNEL_DISABLE.code ||
                code == Common.INTERNAL_NETWORK_ERROR.QUICK_CONNECT_ID_NOT_FOUND.code ||
                code == Common.INTERNAL_NETWORK_ERROR.QUICK_CONNECT_NO_SERVER_INFO.code ||
                code == Common.INTERNAL_NETWORK_ERROR.RELAY_OTHERS.code) {
            return new NotLoginException(webApiError);
        } else {
            return new WebApiErrorException(webApiError);
        }
    }

    /**
     * The request type is checked first, so for a non-ApiAuth request the code comparisons are
     * never reached.
     */
    private boolean isAuthNotLoginError(int code) {
        return getApiRequest() instanceof ApiAuth &&
                (code == Common.WEBAPI_AUTH_ERROR.INVALID.code ||
                code == Common.WEBAPI_AUTH_ERROR.DISABLED.code ||
                code == Common.WEBAPI_AUTH_ERROR.PRIVILEGE.code ||
                code == Common.WEBAPI_AUTH_ERROR.OTP_REQUIRE.code ||
                code == Common.WEBAPI_AUTH_ERROR.OTP_INVALID.code ||
                code == Common.WEBAPI_AUTH_ERROR.PORTAL_PORT_INVALID.code ||
                code == Common.WEBAPI_AUTH_ERROR.OTP_ENFORCED.code ||
                code == Common.WEBAPI_AUTH_ERROR.MAX_TRIES.code ||
                code == Common.WEBAPI_AUTH_ERROR.PWD_EXPIRED_CANT_CHANGE.code ||
                code == Common.WEBAPI_AUTH_ERROR.PWD_EXPIRED.code ||
                code == Common.WEBAPI_AUTH_ERROR.PWD_MUST_CHANGE.code ||
                code == Common.WEBAPI_AUTH_ERROR.ACC_LOCKED.code);
    }

    /**
     * These are exactly the types NotLoginException's certificate constructor accepts, so an
     * exception passing this check cannot make that constructor throw.
     */
    public boolean isCertificateException(Exception e) {
        return e instanceof SSLHandshakeException
                || e instanceof SSLPeerUnverifiedException;
    }

    // Returns a NotLoginException if e is a certificate exception (ex. certificate is different), otherwise null
    public WebApiErrorException interpreteAsWebApiErrorException(Exception e) {
        // Stays null for any non-certificate exception, so callers must handle a null result.
        WebApiErrorException exception = null;
        Context c = mContext;

        if (isCertificateException(e)) {
            WebApiError webApiError = mApiRequest.getError(c, Common.INTERNAL_NETWORK_ERROR.CERTIFICATE_ERROR.code);
            exception = new NotLoginException(webApiError, e);
        }

        return exception;
    }
}
