/*
 * Returns FcmProvider when the ServiceProviderInitProvider base class asks for a provider through
 * getProvider.
 */
package com.zalvono.sylibx.pushutil.global.internal

import com.zalvono.sylibx.pushutil.common.internal.ServiceProviderHelper
import com.zalvono.sylibx.pushutil.common.internal.ServiceProviderInitProvider

/**
 * INTERNAL USE ONLY
 */
class FcmProviderInitProvider : ServiceProviderInitProvider() {
    override fun getProvider(): ServiceProviderHelper.IfProvider {
        return FcmProvider
    }
}
