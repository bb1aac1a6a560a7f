/*
 * Interprets login failures as localized messages. The relogin flag switches wording between a
 * first login and reconnecting an existing session. interpreteNotLoginExceptionForShort and
 * interpreteNotLoginExceptionForLong walk the NotLoginException predicates in order, and the first
 * match wins. When no specific login condition matches, the long form falls back to
 * interpreteException.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NotLoginException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi_http3.R;

/**
 * General exception interpreter for login
 *
 */
public class BaseLoginExceptionInterpreter extends BaseGeneralExceptionInterpreter implements LoginExceptionInterpreter {
    /**
     * Picks the relogin wording for wrong-password and no-permission messages.
     */
    private boolean mIsRelogin;
    /**
     * Null when the constructor without a name is used, or when the resource id is 0.
     */
    private String mPackageName;

    protected BaseLoginExceptionInterpreter(final Context c, final boolean isRelogin) {
        this(c, null, isRelogin);
    }
    protected BaseLoginExceptionInterpreter(final Context c, int resIdPackageName, final boolean isRelogin) {
        // A resource id of 0 means no package name, so no string lookup is attempted.
        this(c, resIdPackageName != 0 ? c.getString(resIdPackageName) : null, isRelogin);
    }
    protected BaseLoginExceptionInterpreter(final Context c, String packageName, final boolean isRelogin) {
        super(c);
        mIsRelogin = isRelogin;
        mPackageName = packageName;
    }

    public static BaseLoginExceptionInterpreter generateInstanceForLogin(final Context c, int resIdPackageName) {
        return new BaseLoginExceptionInterpreter(c, resIdPackageName, false);
    }

    public static BaseLoginExceptionInterpreter generateInstanceForReLogin(final Context c, int resIdPackageName) {
        return new BaseLoginExceptionInterpreter(c, resIdPackageName, true);
    }

    @Override
    public String interpreteException(Exception exception) {
        String message = null;
        Context c = getContext();

        if (exception instanceof WebApiErrorException) {
            WebApiErrorException webe = (WebApiErrorException) exception;
            message = webe.getErrorMessage();
        } else if(exception instanceof JsonSyntaxException) {
            message = c.getString(R.string.error_network_not_available);
        } else {
            int resId = getResIdForConnectionException(exception, R.string.error_network_not_available);

            message = c.getString(resId);
        }

        return message;
    }

    @Override
    public String interpreteNotLoginExceptionForShort(NotLoginException ne) {
        if (ne == null) {
            return "";
        }

        String message;
        Context c = getContext();

        if (ne.isQuickConnectFailed()) {
            message = c.getString(R.string.error_network_unavailable);
        } else if (ne.isCertificateDiffer()) {
            message = c.getString(R.string.error_certificate_is_replaced);
        } else {
            if (ne.isAuthFail()) {
                message = mIsRelogin ?
                        c.getString(R.string.error__login__wrong_password) :
                        c.getString(R.string.error__login__wrong_account_password);
            } else if (ne.isNoPermissionError()) {
                message = c.getString(R.string.error__login__session_timeout);
            } else if (ne.isOtpRequire()) {
                message = c.getString(R.string.error__login__otp_required);
            } else if (ne.isOtpInvalid()) {
                message = c.getString(R.string.error__login__otp_incorrect);
            } else if (ne.isInvalidPortalPort()) {
                message = c.getString(R.string.error__login__auth_port_invalid);
            } else if (ne.isOtpForced()) {
                message = c.getString(R.string.error__login__otp_enforced);
            } else if (ne.isMaxTries()) {
                message = c.getString(R.string.error__login__max_tries);
            } else if (ne.isPwdExpiredCantChange()) {
                // Both password-expired variants share one short message; only the long form could
                // tell them apart, and it also uses one string.
                message = c.getString(R.string.status_error_pwd_expired);
            } else if (ne.isPwdExpired()) {
                message = c.getString(R.string.status_error_pwd_expired);
            } else if (ne.isPwdMustChange()) {
                message = c.getString(R.string.status_error_pwd_must_change);
            } else if (ne.isAccLocked()) {
                message = c.getString(R.string.status_error_account_locked);
            } else {
                message = c.getString(R.string.error);
            }
        }

        return message;
    }

    @Override
    public String interpreteNotLoginExceptionForLong(NotLoginException ne) {
        if (ne == null) {
            return "";
        }

        String message;
        Context c = getContext();

        if (ne.isRelayTunnelDisabled()) {
            message = c.getString(R.string.error_tunnel_disabled);
        } else if (ne.isQuickConnectIdNotFound() || ne.isQuickConnectNoServerInfo()){
            message = c.getString(R.string.error_quick_connect_not_enabled);
        } else if (ne.isCertificateDiffer()) {
            message = c.getString(R.string.str_connection_ssl_error);
        } else {
            if (ne.isAuthFail()) {
                message = mIsRelogin ?
                        c.getString(R.string.error__login__wrong_password__action) :
                        c.getString(R.string.error__login__wrong_account_password__action);
            } else if (ne.isNoPermissionError()) {
                message = mIsRelogin ?
                        c.getString(R.string.error__login__session_timeout__action) :
                        c.getString(R.string.error__login__no_privilege__action);
            } else if (ne.isAuthDisabled()) {
                message = c.getString(R.string.error_account_disabled);
            } else if (ne.isOtpRequire()) {
                message = c.getString(R.string.error__login__otp_required__action);
            } else if (ne.isOtpInvalid()) {
                message = c.getString(R.string.error__login__otp_incorrect__action);
            } else if (ne.isInvalidPortalPort()) {
                message = c.getString(R.string.error_login_port_invalid);
            } else if (ne.isOtpForced()) {
                message = c.getString(R.string.error__login__otp_enforced__action);
            } else if (ne.isMaxTries()) {
                message = c.getString(R.string.error__login__max_tries__action);
            } else if (ne.isPwdExpiredCantChange()) {
                message = c.getString(R.string.error_pwd_expired);
            } else if (ne.isPwdExpired()) {
                message = c.getString(R.string.error_pwd_expired);
            } else if (ne.isPwdMustChange()) {
                message = c.getString(R.string.error_pwd_must_change);
            } else if (ne.isAccLocked()) {
                message = c.getString(R.string.error_account_locked);
            } else if (ne.isRelayOthers()) {
                message = c.getString(R.string.error_tunnel_disabled);
            } else {
                // The fallback is a WebApiErrorException, so this returns the server error's own
                // message rather than a table entry.
                message = interpreteException(ne);
            }
        }

        return message;
    }
}
