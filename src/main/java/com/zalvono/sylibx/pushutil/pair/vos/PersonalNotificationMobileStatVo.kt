/*
 * Parses a pairing status response and exposes its fields as computed properties that read the
 * private data object on every access. When data is absent, isPaired falls back to false, while
 * dsId and dsAccountId stay null.
 */
package com.zalvono.sylibx.pushutil.pair.vos

import com.google.gson.annotations.SerializedName

class PersonalNotificationMobileStatVo : BaseVo() {
    /*
            sample json
            {
              "data": {
                "ds_id": "<ds_id>",
                "ds_id_account": "Core-NC-00000",
                "is_paired": true
              },
              "software_member": "NC",
              "success": true
            }
             */
    private var data: Data? = null
    val isPaired: Boolean get() = data?.isPaired ?: false
    val dsId: String? get() = data?.dsId
    val dsAccountId: String? get() = data?.dsIdAccount

    private class Data {
        @SerializedName("ds_id")
        var dsId: String? = null
            private set

        @SerializedName("ds_id_account")
        var dsIdAccount: String? = null
            private set

        @SerializedName("is_paired")
        var isPaired = false
            private set
    }
}
