/*
 * Turns a web API exception or a login-revoked exception into a WebApiErrorException. It does this
 * by interpreting an error code against a login request on the auth API built for the app's
 * package.
 */
package com.zalvono.sylib.syapi.webapi.work;

import android.content.Context;

import com.zalvono.sylib.syapi.webapi.data.LoginData;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;
import com.zalvono.sylib.syapi.webapi.request.ApiAuth;
import com.zalvono.sylibx.login.throwable.LoginRevokedException;
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode;
import com.zalvono.sylibx.webapi.throwable.WebApiException;

public class WebApiExceptionConverter {

    public static WebApiErrorException toLoginWebApiErrorException(WebApiException e, Context context) {
        int errorCode = e.getWebApiErrorCode().getCode();
        ApiAuth mApiAuth = new ApiAuth();
        // Only the package name is real; the other login arguments are empty strings.
        mApiAuth.setAsLogin(context.getPackageName(), "", new LoginData("", ""));
        return new WebApiErrorInterpreter(context, mApiAuth).interpreteAsWebApiErrorException(errorCode);
    }

    public static WebApiErrorException toLoginWebApiErrorException(LoginRevokedException e, Context context) {
        ApiAuth mApiAuth = new ApiAuth();
        mApiAuth.setAsLogin(context.getPackageName(), "", new LoginData("", ""));
        // A revoked login carries no code of its own, so it is always reported with the
        // invalid-auth error code.
        return new WebApiErrorInterpreter(context, mApiAuth).interpreteAsWebApiErrorException(WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID.getCode());
    }
}
