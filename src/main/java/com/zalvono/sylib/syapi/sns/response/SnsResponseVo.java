package com.zalvono.sylib.syapi.sns.response;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every SNS register.php reply: {"success":true, ...}.
 */
public class SnsResponseVo {
    /**
     * A reply without "success" reads as false.
     */
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
