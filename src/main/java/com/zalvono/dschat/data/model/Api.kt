/*
 * Holds an API's supported version range and request details, and picks the highest offered
 * version it supports.
 */
package com.zalvono.dschat.data.model

import com.zalvono.dschat.data.vo.ApiVo
import kotlin.math.max

class Api(
    @JvmField val name: String,
    @JvmField val maxVersion: Int,
    @JvmField val minVersion: Int,
    @JvmField val path: String,
    @JvmField val requestFormat: String
) {

    /**
     * A null ApiVo, or a null field in it, gives 0 for versions and empty strings.
     */
    constructor(name: String, apiVo: ApiVo?) : this(
        name,
        apiVo?.maxVersion ?: 0,
        apiVo?.minVersion ?: 0,
        apiVo?.path ?: "",
        apiVo?.requestFormat ?: ""
    )

    /**
     * Example: minVersion 1, maxVersion 3 and filters 2 and 4 give 2, since 4 is above maxVersion;
     * with no filters the result is minVersion.
     */
    fun getMaxAvailableVersion(vararg availableFilters: Int): Int {
        var maxAvailableVersion = minVersion
        for (filter in availableFilters) {
            if (filter <= maxVersion) {
                maxAvailableVersion = max(filter, maxAvailableVersion)
            }
        }
        return maxAvailableVersion
    }

}
