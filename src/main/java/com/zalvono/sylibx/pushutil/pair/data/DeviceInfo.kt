/*
 * Exposes the device's OS release, model name and app version; each getter reads its value again
 * on every access, so nothing is cached.
 */
package com.zalvono.sylibx.pushutil.pair.data

import android.os.Build
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider
import com.zalvono.sylibx.pushutil.pair.utils.Utils

object DeviceInfo {
    val osVersion: String
        get() = Build.VERSION.RELEASE

    val deviceModel: String
        get() = Build.MODEL

    val appVersion: String
        get() = Utils.getAppVersion(SynoContextProvider.get())
}
