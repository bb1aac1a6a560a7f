/*
 * Holds three tables of int error codes, each bound to the string resource shown for it;
 * WebApiError tests its code against these constants. Codes 100 to 119 are the common web API
 * errors, 400 to 411 the SYNO.API.Auth errors, and the eight-digit codes the app's internal
 * network failures. Several codes share one message: 100 to 103 all show the unknown-error text,
 * and 106, 107 and 119 all show the session-timeout text.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions;

import com.zalvono.sylib.syapi_http3.R;

/**
 * Error codes with the message shown for each: the common web API codes, the SYNO.API.Auth codes,
 * and the app's own codes for failures that never reach the server.
 */
public final class Common {

    /**
     * Private and empty, so the class is never instantiated and serves as a holder for the enums.
     */
    private Common() {
    }

    /**
     * Failures raised on the device, such as no network or a relay problem, rather than codes a
     * server replied with.
     */
    public enum INTERNAL_NETWORK_ERROR {
        CONNECT_NOT_SET(29020001, R.string.error_conn_failed),
        NO_NETWORK(29020002, R.string.error_network_not_available),
        RELAY_TUNNEL_DISABLE(29020101, R.string.error_tunnel_disabled),
        QUICK_CONNECT_ID_NOT_FOUND(29020102, R.string.error_verify_quickconnect_id),
        QUICK_CONNECT_NO_SERVER_INFO(29020103, R.string.error_connect_fail_relay_ds_offline),
        RELAY_OTHERS(29020104, R.string.error_connect_fail_relay_qc_id_fail),
        CERTIFICATE_ERROR(29020401, R.string.error_certificate_is_replaced);

        public final int code;
        public final int stringResource;

        INTERNAL_NETWORK_ERROR(int code, int stringResource) {
            this.code = code;
            this.stringResource = stringResource;
        }
    }

    public enum WEBAPI_ERROR {
        UNKNOWN(100, R.string.error_unknown),
        INVALID_PARAMETER(101, R.string.error_unknown),
        NO_SUCH_API(102, R.string.error_unknown),
        NO_SUCH_METHOD(103, R.string.error_unknown),
        VERSION_NOT_SUPPORTED(104, R.string.error_version_server),
        NO_PERMISSION(105, R.string.error_privilege_not_enough),
        SESSION_TIMEOUT(106, R.string.error__login__session_timeout),
        SESSION_INTERRUPTED(107, R.string.error__login__session_timeout),
        SID_NOT_FOUND(119, R.string.error__login__session_timeout);

        public final int code;
        public final int stringResource;

        WEBAPI_ERROR(int code, int stringResource) {
            this.code = code;
            this.stringResource = stringResource;
        }
    }

    /**
     * Codes 400 to 411 in order; 402 uses the same not-enough-privilege text as the general code
     * 105.
     */
    public enum WEBAPI_AUTH_ERROR {
        INVALID(400, R.string.error_invalid_account_password),
        DISABLED(401, R.string.error_account_disabled),
        PRIVILEGE(402, R.string.error_privilege_not_enough),
        OTP_REQUIRE(403, R.string.error__login__otp_required),
        OTP_INVALID(404, R.string.error_otp_incorrect),
        PORTAL_PORT_INVALID(405, R.string.error_login_port_invalid),
        OTP_ENFORCED(406, R.string.error_otp_enforced),
        MAX_TRIES(407, R.string.error_max_tries),
        PWD_EXPIRED_CANT_CHANGE(408, R.string.error_password_expired_contact_admin),
        PWD_EXPIRED(409, R.string.error_pwd_expired),
        PWD_MUST_CHANGE(410, R.string.error_pwd_must_change),
        ACC_LOCKED(411, R.string.error_account_locked);

        public final int code;
        public final int stringResource;

        WEBAPI_AUTH_ERROR(int code, int stringResource) {
            this.code = code;
            this.stringResource = stringResource;
        }
    }
}
