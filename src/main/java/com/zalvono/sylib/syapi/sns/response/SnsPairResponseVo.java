package com.zalvono.sylib.syapi.sns.response;

import com.google.gson.annotations.SerializedName;

/**
 * SNS pair reply: {"data":{"target_id":4,"type_id":4},"success":true}; a target_id at the top
 * level is read as well.
 */
public class SnsPairResponseVo extends SnsResponseVo {
    @SerializedName("target_id")
    private long targetId;
    private DataVo data;

    private static class DataVo {
        @SerializedName("target_id")
        private long targetId;
    }

    public long getTargetId() {
        // A nested 0, as when data has no target_id, falls back to the top-level value; the result
        // is 0 when neither is present.
        return (data != null && data.targetId != 0) ? data.targetId : targetId;
    }
}
