/*
 * Pairs, updates and unpairs this device with a server. Each call posts an action name plus fields
 * through BaseRequest.request. pair and update send the same device details: the model, the app
 * and OS versions, and the service token under a key chosen by SdkInfo. pair also sends the
 * register token and OAuth ID, and returns the server's target ID as a string. unpair and
 * unpairAll send only the action, event category and UUID; unpair also sends a register token.
 * update, unpair and unpairAll return true only when a successful reply comes back.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.zalvono.sylibx.pushutil.pair.data.DeviceInfo
import com.zalvono.sylibx.pushutil.pair.data.SdkInfo
import com.zalvono.sylibx.pushutil.pair.data.TokenInfo
import com.zalvono.sylibx.pushutil.pair.utils.filedMap
import com.zalvono.sylibx.pushutil.pair.vos.BaseVo
import com.zalvono.sylibx.pushutil.pair.vos.SnsPairResponseVo
import okhttp3.OkHttpClient

internal class SnsRegister(address: String, httpClient: OkHttpClient)
    : BaseRequest(address, httpClient) {

    fun pair(
        eventCategory: String,
        uuid: String,
        tokenInfo: TokenInfo,
        serviceToken: String,
        sdkInfo: SdkInfo
    ): String? {
        val fields: Map<String, String> = filedMap {
            KEY__ACTION to ACTION_PAIR
            KEY__REGISTER_TOKEN to tokenInfo.registerToken
            KEY__OAUTH_ID to tokenInfo.oAuthId
            KEY__API_VERSION to VERSION_PAIR
            KEY__EVENT_CATEGORY to eventCategory
            KEY__UUID to uuid

            // device info
            KEY__MODEL to DeviceInfo.deviceModel
            // The name field carries the device model too, so the server gets the same value in
            // both fields.
            KEY__NAME to DeviceInfo.deviceModel
            KEY__APP_VERSION to DeviceInfo.appVersion
            KEY__ANDROID_VERSION to DeviceInfo.osVersion
            // The field name for the service token comes from sdkInfo, so each SDK setting can
            // post the token under its own key.
            sdkInfo.registrationIdKey to serviceToken
            KEY__SDK to sdkInfo.sdkValue
        }

        // A failed request or a null targetId both give null; otherwise the ID is returned in its
        // string form.
        return request<SnsPairResponseVo>(fields)?.targetId?.toString()
    }

    fun update(
        eventCategory: String,
        uuid: String,
        serviceToken: String,
        sdkInfo: SdkInfo
    ): Boolean {
        val fields: Map<String, String> = filedMap {
            // Unlike pair, update sends no register token and no OAuth ID.
            KEY__ACTION to ACTION_UPDATE
            KEY__API_VERSION to VERSION_PAIR
            KEY__EVENT_CATEGORY to eventCategory
            KEY__UUID to uuid

            // device info
            KEY__MODEL to DeviceInfo.deviceModel
            KEY__NAME to DeviceInfo.deviceModel
            KEY__APP_VERSION to DeviceInfo.appVersion
            KEY__ANDROID_VERSION to DeviceInfo.osVersion
            sdkInfo.registrationIdKey to serviceToken
            KEY__SDK to sdkInfo.sdkValue
        }

        // request only returns objects whose success is true, so this is true exactly when a
        // successful reply came back and parsed; any failure gives false.
        return request<BaseVo>(fields)?.success?:false
    }


    fun unpair(token: String, uuid: String, eventCategory: String): Boolean {
        val fields: Map<String, String> = filedMap {
            KEY__ACTION to ACTION_UNPAIR
            KEY__EVENT_CATEGORY to eventCategory
            KEY__UUID to uuid
            KEY__REGISTER_TOKEN to token
        }

        return request<BaseVo>(fields)?.success?:false
    }

    fun unpairAll(uuid: String, eventCategory: String): Boolean {
        val fields: Map<String, String> = filedMap {
            KEY__ACTION to ACTION_UNPAIR_ALL
            KEY__EVENT_CATEGORY to eventCategory
            KEY__UUID to uuid
        }

        return request<BaseVo>(fields)?.success?:false
    }


    companion object {
        /**
         * Sent as api_version only by pair and update; the unpair calls leave it out.
         */
        private const val VERSION_PAIR = "2"

        private const val ACTION_PAIR = "android_pair"
        private const val ACTION_UPDATE = "android_update"
        private const val ACTION_UNPAIR = "android_unpair"
        private const val ACTION_UNPAIR_ALL = "android_unpair_all"

        private const val KEY__ACTION = "action"
        private const val KEY__REGISTER_TOKEN = "register_token"
        private const val KEY__OAUTH_ID = "oauth_id"
        private const val KEY__API_VERSION = "api_version"
        private const val KEY__EVENT_CATEGORY = "event_category"
        private const val KEY__UUID = "uuid"

        // device info
        private const val KEY__SDK = "sdk"
        private const val KEY__MODEL = "model"
        private const val KEY__NAME = "name"
        private const val KEY__APP_VERSION = "app_version"
        private const val KEY__ANDROID_VERSION = "android_version"
    }
}
