/*
 * Turns an error code into a fixed message plus yes/no checks. Builder keeps a code-to-resource
 * map filled by registerError; build reads the API name and method from the request and resolves
 * the message at that moment, so later registrations do not change a WebApiError already built.
 * Each is* method compares the stored code with a constant from Common, and isOTPError combines
 * three of them.
 */
package com.zalvono.sylib.syapi.webapi.request;

import android.content.Context;
import android.util.SparseIntArray;

import com.zalvono.sylib.syapi.webapi.net.exceptions.Common;
import com.zalvono.sylib.syapi_http3.R;

/**
 * An error code a request got back, with the message registered for that code.
 */
public class WebApiError {
    private final String mApiName;
    private final String mMethod;
    private final int mErrorCode;
    private final String mMessage;

    private WebApiError(String apiName, String method, int errorCode, String message) {
        mApiName = apiName;
        mMethod = method;
        mErrorCode = errorCode;
        mMessage = message;
    }

    /**
     * Maps codes to message resources; a code nobody registered gets the unknown-error text with
     * the code in brackets.
     */
    public static class Builder {
        private final Context mContext;
        private final SparseIntArray mErrorMap = new SparseIntArray();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder registerError(int code, int stringResource) {
            // A second registration for the same code replaces the first, since SparseIntArray.put
            // overwrites.
            mErrorMap.put(code, stringResource);
            return this;
        }

        public WebApiError build(AbstractApiRequest request, int errorCode) {
            // A null request gives a null name and method, which toString prints as "null/null".
            final String apiName = request == null ? null : request.getApiName();
            String method = null;
            try {
                method = request == null ? null : request.getMethod();
            } catch (NullPointerException e) {
                // the request has no method set
            }
            // The message is resolved here, once; without a Context it is the empty string.
            return new WebApiError(apiName, method, errorCode, lookUpMessage(errorCode));
        }

        private String lookUpMessage(int errorCode) {
            if (mContext == null) {
                return "";
            }
            // 0 stands for "not registered", so a code mapped to resource id 0 falls through to
            // the unknown-error text.
            final int resId = mErrorMap.get(errorCode, 0);
            if (resId != 0) {
                return mContext.getString(resId);
            }
            // E.g. an unregistered code 999 gives the unknown-error text followed by " (999)".
            return mContext.getString(R.string.error_unknown) + " (" + errorCode + ")";
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isNoPermissionError() {
        // True for code 105 and no other.
        return mErrorCode == Common.WEBAPI_ERROR.NO_PERMISSION.code;
    }

    /**
     * The session is gone (timed out, taken over, or unknown), so logging in again may bring the
     * connection back.
     */
    public boolean isToTryRecoverConnection() {
        // Matches codes 106, 107 and 119.
        return mErrorCode == Common.WEBAPI_ERROR.SESSION_TIMEOUT.code
                || mErrorCode == Common.WEBAPI_ERROR.SESSION_INTERRUPTED.code
                || mErrorCode == Common.WEBAPI_ERROR.SID_NOT_FOUND.code;
    }

    /**
     * This and the next three checks match the app's internal network codes, not codes sent back
     * by a server.
     */
    public boolean isRelayTunnelDisabled() {
        return mErrorCode == Common.INTERNAL_NETWORK_ERROR.RELAY_TUNNEL_DISABLE.code;
    }

    public boolean isRelayOthers() {
        return mErrorCode == Common.INTERNAL_NETWORK_ERROR.RELAY_OTHERS.code;
    }

    public boolean isQuickConnectIdNotFound() {
        return mErrorCode == Common.INTERNAL_NETWORK_ERROR.QUICK_CONNECT_ID_NOT_FOUND.code;
    }

    public boolean isQuickConnectNoServerInfo() {
        return mErrorCode == Common.INTERNAL_NETWORK_ERROR.QUICK_CONNECT_NO_SERVER_INFO.code;
    }

    /**
     * Code 400, the wrong account or password case.
     */
    public boolean isAuthFail() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.INVALID.code;
    }

    public boolean isAuthDisabled() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.DISABLED.code;
    }

    public boolean isAuthPrivilegeError() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.PRIVILEGE.code;
    }

    /**
     * Covers 403, 404 and 406; 405, the invalid portal port, is not counted as an OTP error.
     */
    public boolean isOTPError() {
        return isOtpRequire() || isOtpInvalid() || isOtpForced();
    }

    public boolean isOtpRequire() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.OTP_REQUIRE.code;
    }

    public boolean isOtpInvalid() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.OTP_INVALID.code;
    }

    public boolean isOtpForced() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.OTP_ENFORCED.code;
    }

    public boolean isInvalidPortalPort() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.PORTAL_PORT_INVALID.code;
    }

    public boolean isMaxTries() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.MAX_TRIES.code;
    }

    public boolean isPwdExpiredCantChange() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.PWD_EXPIRED_CANT_CHANGE.code;
    }

    public boolean isPwdExpired() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.PWD_EXPIRED.code;
    }

    public boolean isPwdMustChange() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.PWD_MUST_CHANGE.code;
    }

    public boolean isAccLocked() {
        return mErrorCode == Common.WEBAPI_AUTH_ERROR.ACC_LOCKED.code;
    }

    @Override
    public String toString() {
        return mApiName + "/" + mMethod + " error " + mErrorCode + ": " + mMessage;
    }
}
