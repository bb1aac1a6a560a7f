package com.zalvono.sylib.syapi.webapi.vos.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * SYNO.Entry.Request reply: {"success":true,"data":{"has_fail":false,"result":[{...},{...}]}},
 * one result per sent request, in the order they were sent, each a reply of its own.
 */
public class CompoundResponseVo extends BasicResponseVo {
    private DataVo data;

    private static class DataVo {
        @SerializedName("has_fail")
        private boolean hasFail;
        @SerializedName("result")
        private List<JsonElement> result;
    }

    public boolean hasFail() {
        // False when data is missing, even if the reply failed. Check isSuccess as well.
        return data != null && data.hasFail;
    }

    /**
     * Without a result this returns a fresh empty list. Otherwise it returns the parsed list
     * itself, not a copy.
     */
    public List<JsonElement> getResult() {
        if (data == null || data.result == null) {
            return new ArrayList<>();
        }
        return data.result;
    }
}
