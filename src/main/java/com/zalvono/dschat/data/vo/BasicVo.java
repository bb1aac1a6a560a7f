/*
 * Response envelope base: a success flag and an error with a numeric code and raw JSON details.
 */
package com.zalvono.dschat.data.vo;

import com.google.gson.JsonElement;

public class BasicVo {
    public boolean success;
    public ErrorCodeVo error;

    static public class ErrorCodeVo {
        public int    code  ;
        public JsonElement errors;
    }
}
