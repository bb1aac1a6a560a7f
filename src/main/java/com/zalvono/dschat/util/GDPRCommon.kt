/*
 * Supplies constant GDPR helper settings: promote_on_update off and a global AppType built from a
 * string resource.
 */
package com.zalvono.dschat.util

import com.zalvono.dschat.R
import com.zalvono.sylibx.gdprhelper.AppType

object GDPRCommon {
    @JvmStatic
    val promote_on_update = false
    @JvmStatic
    val appType: AppType = AppType.global(R.string.udc_provider_firebase)
}
