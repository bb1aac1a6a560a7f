/*
 * Wraps the SYNO.Personal.Notification.Mobile web API with three calls: asking whether a target is
 * paired, pairing it, and unpairing it. Each call first caps its own preferred API version at the
 * maximum given to the constructor. It then builds form fields with the target id and package name
 * plus extras for that call, and passes them to the inherited request, which returns null on any
 * failure. The status and pair calls also add the event category when it differs from the package
 * name; unpair never does.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.zalvono.sylibx.pushutil.pair.data.DeviceInfo
import com.zalvono.sylibx.pushutil.pair.data.PairInfo
import com.zalvono.sylibx.pushutil.pair.utils.filedMap
import com.zalvono.sylibx.pushutil.pair.vos.BaseVo
import com.zalvono.sylibx.pushutil.pair.vos.PersonalNotificationMobilePairVo
import com.zalvono.sylibx.pushutil.pair.vos.PersonalNotificationMobileStatVo
import okhttp3.OkHttpClient

internal class ApiPersonalNotificationMobile(
    address: String,
    httpClient: OkHttpClient,
    private val mMaxVersion: Int,
    private val mPackageName: String,
    private val mEventCategory: String
) : ApiRequest(address, httpClient, API_NAME) {

    companion object {
        private const val API_NAME = "SYNO.Personal.Notification.Mobile"
        private const val MAX_VERSION_STATUS = 2
        private const val MAX_VERSION_PAIR = 3
        private const val MAX_VERSION_UNPAIR = 2

        private const val METHOD_STAT = "stat"
        private const val METHOD_PAIR = "pair"
        private const val METHOD_UNPAIR = "unpair"

        private const val PARAM_KEY__TARGET_ID = "target_id"
        private const val PARAM_KEY__PACKAGE = "package"
        private const val PARAM_KEY__NAME = "name"
        private const val PARAM_KEY__APP_VERSION = "app_version"
        private const val PARAM_KEY__OS_VERSION = "os_version"
        private const val PARAM_KEY__SNS_EVENT_CATEGORY = "sns_event_category"
        private const val PARAM_KEY__MULTI_USER = "allow_multiuser"
    }

    /**
     * Returns the lower of the constructor's maximum and the method's own ceiling: with
     * mMaxVersion 1 and a target of 3 this gives 1, and with mMaxVersion 5 it gives 3.
     */
    private fun checkVersion(targetVersion: Int): Int {
        return if (mMaxVersion < targetVersion) mMaxVersion else targetVersion
    }

    /**
     * Adds sns_event_category to the given map only when the event category differs from the
     * package name, and returns that same map.
     */
    private fun checkEventCategory(map: MutableMap<String, String>) = map.also {
        if (mPackageName != mEventCategory) {
            it[PARAM_KEY__SNS_EVENT_CATEGORY] = mEventCategory
        }
    }

    // Return true when the target is paired.
    fun checkStatus(targetId: String): Boolean {
        val version = checkVersion(MAX_VERSION_STATUS)
        val params = filedMap {
            to(PARAM_KEY__TARGET_ID, targetId)
            to(PARAM_KEY__PACKAGE, mPackageName)
            checkEventCategory(map)
        }
        // A null result, from a failed request or a reply not marked successful, counts as not
        // paired.
        return request<PersonalNotificationMobileStatVo>(METHOD_STAT, version, params)?.isPaired ?: false
    }

    fun pair(targetId: String, supportMultiUser: Boolean = false): PairInfo? {
        val version = checkVersion(MAX_VERSION_PAIR)
        val params = filedMap {
            to(PARAM_KEY__TARGET_ID, targetId)
            to(PARAM_KEY__PACKAGE, mPackageName)
            to(PARAM_KEY__NAME, DeviceInfo.deviceModel)
            to(PARAM_KEY__APP_VERSION, DeviceInfo.appVersion)
            to(PARAM_KEY__OS_VERSION, DeviceInfo.osVersion)
            checkEventCategory(map)
            // allow_multiuser is sent only when requested; otherwise the key is left out rather
            // than sent as false.
            if (supportMultiUser) {
                to(PARAM_KEY__MULTI_USER, "true")
            }
        }
        // Returns null when the request fails, so callers must treat null as pairing not done.
        return request<PersonalNotificationMobilePairVo>(METHOD_PAIR, version, params)?.getPairInfo()
    }

    fun unpair(targetId: String, supportMultiUser: Boolean = false): Boolean {
        val version = checkVersion(MAX_VERSION_UNPAIR)
        val params = filedMap {
            to(PARAM_KEY__TARGET_ID, targetId)
            to(PARAM_KEY__PACKAGE, mPackageName)
            if (supportMultiUser) {
                to(PARAM_KEY__MULTI_USER, "true")
            }
        }
        // Any null from request becomes false.
        return request<BaseVo>(METHOD_UNPAIR, version, params)?.success ?: false
    }
}
