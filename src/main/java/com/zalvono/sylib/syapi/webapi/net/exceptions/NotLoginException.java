/*
 * A WebApiErrorException raised when login or connection setup fails, optionally carrying an SSL
 * certificate exception. Its predicates read the wrapped WebApiError, so the error code decides
 * which condition holds. The login interpreters call these predicates in a fixed order to choose a
 * message, and isCertificateDiffer tells them whether a certificate failure was attached.
 * WebApiErrorInterpreter creates instances for auth, relay and QuickConnect codes, and for SSL
 * handshake or peer-verification failures.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions;

import com.zalvono.sylib.syapi.webapi.request.WebApiError;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Exception for session errors when login
 *
 */
public class NotLoginException extends WebApiErrorException {
    // The error for SSL certificate differ from expect.
    private Exception mCertificateException;

    public NotLoginException(WebApiError error) {
        super(error);
    }

    /**
     * Only SSLHandshakeException and SSLPeerUnverifiedException are accepted; any other type
     * throws IllegalArgumentException, and so does null, because instanceof is false for null.
     */
    public NotLoginException(WebApiError error, Exception certificateException) {
        this(error);

        if (!(certificateException instanceof SSLHandshakeException) &&
                !(certificateException instanceof SSLPeerUnverifiedException)) {
            throw new IllegalArgumentException(certificateException + " is not certificate exception.");
        }
        mCertificateException = certificateException;
    }

    /**
     * When the flag is true, a placeholder SSLHandshakeException is stored so that
     * isCertificateDiffer reports true without a real exception. The caller has no underlying
     * cause to pass here.
     */
    public NotLoginException(WebApiError error, boolean isWithCertificateException) {
        this(error);

        if (isWithCertificateException) {
            mCertificateException = new SSLHandshakeException("");
        }
    }

    @Override
    public WebApiError getWebApiError() {
        return super.getWebApiError();
    }

    /**
     * True exactly when one of the certificate constructors stored an exception, whatever the
     * wrapped error code is.
     */
    public boolean isCertificateDiffer() {
        return mCertificateException != null;
    }

    public Exception getCertificateException() {
        return mCertificateException;
    }

    /* QuickConnect errors */
    public boolean isQuickConnectFailed() {
        // Groups the four relay and QuickConnect checks, so any one of them makes this true. The
        // short-message interpreter uses it as its first branch.
        return isRelayTunnelDisabled() || isRelayOthers() || isQuickConnectIdNotFound() || isQuickConnectNoServerInfo();
    }
    public boolean isRelayTunnelDisabled() {
        WebApiError error = getWebApiError();
        return error != null && error.isRelayTunnelDisabled();
    }
    public boolean isRelayOthers() {
        WebApiError error = getWebApiError();
        return error != null && error.isRelayOthers();
    }
    public boolean isQuickConnectIdNotFound() {
        WebApiError error = getWebApiError();
        return error != null && error.isQuickConnectIdNotFound();
    }
    public boolean isQuickConnectNoServerInfo() {
        WebApiError error = getWebApiError();
        return error != null && error.isQuickConnectNoServerInfo();
    }

    /* Login errors */
    public boolean isAuthFail() {
        WebApiError error = getWebApiError();
        return error != null && error.isAuthFail();
    }
    public boolean isAuthDisabled() {
        WebApiError error = getWebApiError();
        return error != null && error.isAuthDisabled();
    }
    public boolean isAuthPrivilegeError() {
        WebApiError error = getWebApiError();
        return error != null && error.isAuthPrivilegeError();
    }
    public boolean isOtpError() {
        WebApiError error = getWebApiError();
        return error != null && error.isOTPError();
    }
    public boolean isOtpRequire() {
        WebApiError error = getWebApiError();
        return error != null && error.isOtpRequire();
    }
    public boolean isOtpInvalid() {
        WebApiError error = getWebApiError();
        return error != null && error.isOtpInvalid();
    }
    public boolean isOtpForced() {
        WebApiError error = getWebApiError();
        return error != null && error.isOtpForced();
    }
    public boolean isInvalidPortalPort() {
        return getWebApiError().isInvalidPortalPort();
    }
    public boolean isMaxTries() {
        WebApiError error = getWebApiError();
        return error != null && error.isMaxTries();
    }
    public boolean isPwdExpiredCantChange() {
        WebApiError error = getWebApiError();
        return error != null && error.isPwdExpiredCantChange();
    }
    public boolean isPwdExpired() {
        WebApiError error = getWebApiError();
        return error != null && error.isPwdExpired();
    }
    public boolean isPwdMustChange() {
        WebApiError error = getWebApiError();
        return error != null && error.isPwdMustChange();
    }
    public boolean isAccLocked() {
        WebApiError error = getWebApiError();
        return error != null && error.isAccLocked();
    }
}
