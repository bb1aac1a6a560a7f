/*
 * Parses a pairing response whose data object holds two identifiers and turns it into a PairInfo
 * through getPairInfo. A missing data object or a missing field becomes an empty string, so
 * callers never get null.
 */
package com.zalvono.sylibx.pushutil.pair.vos

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.pushutil.pair.data.PairInfo

class PersonalNotificationMobilePairVo : BaseVo() {
    /*
        sample json
   {
       "data": {
         "ds_id": "Core-NC-00000",
         "ds_id_account": "Core-NC-00000"
       },
       "software_member": "NC",
       "success": true
     }
     */
    private var data: Data? = null

    fun getPairInfo(): PairInfo {
        return PairInfo(data?.dsId ?: "", data?.dsIdAccount ?: "")
    }

    private class Data {
        @SerializedName("ds_id")
        var dsId: String? = null
            private set

        @SerializedName("ds_id_account")
        var dsIdAccount: String? = null
            private set
    }
}
