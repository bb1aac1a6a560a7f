package com.zalvono.dschat.data.exception;

import com.zalvono.dschat.R;

/**
 * A web API call that the server (or the client before sending) refused, with the API name and
 * the error code of the reply. Unchecked, so it can be rethrown inside Rx operators.
 */
public class ApiException extends RuntimeException {

    /**
     * Local codes for calls that are never sent; they follow the server's common codes.
     */
    public static final int ERROR_EMPTY_CONN_ID = 101;
    public static final int ERROR_NO_SUCH_API = 102;
    public static final int ERROR_VERSION_NOT_SUPPORT = 104;

    private final String apiName;
    private final int error;

    public ApiException(String apiName, int error, String detail) {
        // For example, "SYNO.API.Auth error 400: bad password". A null or empty detail drops the
        // colon part and gives "SYNO.API.Auth error 400".
        super(apiName + " error " + error + (detail == null || detail.isEmpty() ? "" : ": " + detail));
        this.apiName = apiName;
        this.error = error;
    }

    public static ApiException noSuchApi(String apiName) {
        return new ApiException(apiName, ERROR_NO_SUCH_API, "no such api");
    }

    public static ApiException apiVersionNotSupport(String apiName, String method) {
        return new ApiException(apiName, ERROR_VERSION_NOT_SUPPORT, "version not support: " + method);
    }

    public static ApiException emptyConnId(String apiName) {
        return new ApiException(apiName, ERROR_EMPTY_CONN_ID, "empty conn id");
    }

    public String apiName() {
        return apiName;
    }

    public int getError() {
        return error;
    }

    /**
     * A failed login that another try with the same account cannot fix: wrong password, disabled
     * or locked account, missing or wrong otp code, blocked address, expired password.
     */
    public boolean shouldSkipRetryLogin() {
        // The range is inclusive, so only Auth codes 400 through 411 stop the retry; any other
        // code, or any other API, still allows another login try.
        return "SYNO.API.Auth".equals(apiName) && error >= 400 && error <= 411;
    }

    /**
     * The message shown for this error.
     */
    public int getResId() {
        // Auth codes are checked first, so the 401, 402 and 403 cases below never see an Auth
        // error.
        if ("SYNO.API.Auth".equals(apiName)) {
            switch (error) {
                case 400:
                    return R.string.error_invalid_account_password;
                case 401:
                    return R.string.error_account_disabled;
                case 402:
                    return R.string.error_no_authorization;
                case 403:
                case 404:
                    return R.string.error_otp_incorrect;
                case 405:
                    return R.string.error_login_port_invalid;
                case 406:
                    return R.string.error_otp_enforced;
                case 407:
                    return R.string.error_max_tries;
                case 408:
                case 409:
                case 410:
                    return R.string.error_password_expired;
                case 411:
                    return R.string.error_account_locked;
                default:
                    return R.string.error_auth;
            }
        }
        // These codes are shared by all APIs. Some mean different things per API, so those also
        // check apiName.
        switch (error) {
            case ERROR_NO_SUCH_API:
            // 103 gets the same server-version message as the two local codes beside it.
            case 103:
            case ERROR_VERSION_NOT_SUPPORT:
                return R.string.error_version_server;
            case 105:
            case 106:
            case 107:
            case 119:
                return R.string.error_auth;
            case 401:
            case 403:
                if ("SYNO.Chat.Channel".equals(apiName)) {
                    return R.string.error_enter_private_channel_or_conversation;
                }
                // A 401 or 403 from any other API falls through to the unknown-error message.
                break;
            case 402:
                if ("SYNO.Chat.Post".equals(apiName)) {
                    return R.string.error_post_not_found;
                }
                break;
            case 414:
                return R.string.error_server_db_migrating;
            case 504:
                if ("SYNO.Chat.User".equals(apiName)) {
                    return R.string.error_account_deactivated;
                }
                break;
        }
        // Any code with no mapping above, in any API other than Auth, ends here.
        return R.string.error_unknown;
    }
}
