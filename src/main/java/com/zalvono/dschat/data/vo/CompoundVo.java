/*
 * Envelope whose data carries a list of untyped JSON result objects plus a boolean read from the
 * has_fail key.
 */
package com.zalvono.dschat.data.vo;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompoundVo extends BasicVo {
    public CompoundDataVo data;

    static public class CompoundDataVo {
        public List<JsonObject> result;
        @SerializedName("has_fail")
        public boolean hasFail;
    }
}
