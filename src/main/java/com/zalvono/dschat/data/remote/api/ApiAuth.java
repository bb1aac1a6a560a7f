/*
 * Holds the SYNO.API.Auth name, version 6, method names and request argument keys. The
 * interceptor's re-login sends LOGIN with these keys as form fields, and the version goes out as
 * the string 6.
 */
package com.zalvono.dschat.data.remote.api;

public class ApiAuth {
    public static final String API = "SYNO.API.Auth";

    public static final int VERSION = 6;

    // method
    @Method public static final String LOGIN = "login";
    @Method public static final String LOGOUT = "logout";

    // argument
    @Argument public static final String ACCOUNT = "account";
    @Argument public static final String PASSWORD = "passwd";

    /**
     * SESSION and CLIENT_TIME are added after the credentials are encrypted, so they travel in
     * plain form.
     */
    @Argument public static final String SESSION = "session";
    @Argument public static final String CLIENT_TIME = "client_time";

    @Argument public static final String SZ_DEVICE_NAME = "device_name";
    @Argument public static final String SZ_DEVICE_ID = "device_id";
    @Argument public static final String ENABLE_DEVICE_TOKEN = "enable_device_token";

    @Argument public static final String OTP_CODE = "otp_code";
}
