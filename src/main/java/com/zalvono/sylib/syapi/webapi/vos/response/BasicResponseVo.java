package com.zalvono.sylib.syapi.webapi.vos.response;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every web API reply shares: {"success":true,"data":{...}} or
 * {"success":false,"error":{"code":105}}.
 */
public class BasicResponseVo {
    @SerializedName("success")
    private boolean success;
    /**
     * Null on a successful reply, which carries no error object.
     */
    @SerializedName("error")
    private ErrorVo error;

    public static class ErrorVo {
        @SerializedName("code")
        private int code;

        public int getCode() {
            return code;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public ErrorVo getError() {
        return error;
    }

    /**
     * 0 when the reply carries no error object.
     */
    public int getErrorCode() {
        // A failed reply with no error object therefore reads as 0. AbstractApiRequestWork turns 0
        // into an unknown error.
        return error == null ? 0 : error.getCode();
    }
}
