/*
 * Turns an exception into a localized message. WebApiErrorExceptions give their own error text,
 * WorkExceptions are interpreted through their primary exception, and every other exception is
 * looked up by class in a fixed table of string resources. Subclasses reuse
 * getResIdForConnectionException for that table lookup with their own default.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WorkException;
import com.zalvono.sylib.syapi_common.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class BaseGeneralExceptionInterpreter extends BaseExceptionInterpreter {
    private static final String LOG_TAG = BaseGeneralExceptionInterpreter.class.getSimpleName();

    /**
     * The table is keyed by exact class, because the lookup uses getClass rather than instanceof.
     * A subclass that is not listed, such as SSLPeerUnverifiedException under SSLException,
     * therefore gets the caller's default instead of the SSL message.
     */
    private static final Map<Class<?>, Integer> exceptionMap = Collections
            .unmodifiableMap(new HashMap<Class<?>, Integer>() {
                {
                    put(ConnectException.class, R.string.error_network_not_available);
                    put(SocketTimeoutException.class, R.string.error_timeout);
                    put(SocketException.class, R.string.error_network_not_available);
                    put(UnknownHostException.class, R.string.error_network_not_available);
                    put(NetworkErrorException.class, R.string.error_network_not_available);
                    put(NoApiException.class, R.string.error_network_not_available);
                    put(FileNotFoundException.class, R.string.error_file_not_found);
                    put(IOException.class, R.string.error_network_not_available);
                    put(CertificateException.class, R.string.error_ssl);
                    put(SignatureException.class, R.string.error_ssl);
                    put(NoSuchProviderException.class, R.string.error_ssl);
                    put(InvalidKeyException.class, R.string.error_ssl);
                    put(NoSuchAlgorithmException.class, R.string.error_ssl);
                    put(SSLHandshakeException.class, R.string.error_ssl);
                    put(SSLException.class, R.string.error_ssl);
                }
            });

    public BaseGeneralExceptionInterpreter(Context c) {
        super(c);
    }

    @Override
    public String interpreteException(Exception exception) {
        String message;
        if (exception instanceof WebApiErrorException) {
            WebApiErrorException webe = (WebApiErrorException) exception;
            message = webe.getErrorMessage();
        } else if (exception instanceof WorkException) {
            WorkException we = (WorkException) exception;
            message = interpreteException(we.getException());
        } else {
            int err = getResIdForConnectionException(exception, R.string.error_conn_failed);
            message = getString(err);
        }

        return message;
    }

    /**
     * Returns the mapped resource id when the exact class is listed. Otherwise it logs the
     * exception with its stack trace and returns def, so every unknown type leaves a log entry.
     */
    protected final int getResIdForConnectionException(Exception e, int def) {
        int ret;
        Class<?> ec = e.getClass();

        if (exceptionMap.containsKey(ec)) {
            ret = exceptionMap.get(ec);
        } else {
            Log.e(LOG_TAG, "getErrInfo: ", e);
            ret = def;
        }
        return ret;
    }
}
