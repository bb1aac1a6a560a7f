/*
 * Parses a pairing response and exposes target_id as targetId, which reads 0 when the data object
 * is missing.
 */
package com.zalvono.sylibx.pushutil.pair.vos

import com.google.gson.annotations.SerializedName

class SnsPairResponseVo : BaseVo() {
    /*
        {"data":{"target_id":4,"type_id":4},"success":true}
         */
    private var data: Data? = null

    val targetId: Long get() = data?.targetId ?: 0

    private class Data {
        @SerializedName("target_id")
        var targetId: Long = 0
            private set
    }
}
