/*
 * Reads login settings from the app manifest's meta-data and turns them into what the login flow
 * needs: candidate server URLs, a redirect URI, session and device names, custom ports and feature
 * flags. Every getter goes through a typed reader that loads ApplicationInfo via getAppInfo.
 * Optional readers return null on a failed lookup or absent key, while getMetaString throws
 * MetaDataNotFoundError. parseRealUrl separately swaps a relay host through RelayUtil.
 */
package com.zalvono.sylibx.login.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.zalvono.sylib.data.SynoURL
import com.zalvono.sylib.syapi.webapi.data.ConnectData
import com.zalvono.sylibx.login.throwable.MetaDataNotFoundError
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import okhttp3.HttpUrl
import java.net.URL

object SynoLoginUtil {
    /**
     * Manifest meta-data key names; renaming one silently sends its setting back to the getter's
     * default or to a thrown MetaDataNotFoundError.
     */
    private const val LOGIN_WITH_WEBVIEW = "loginWithWebView"
    private const val REDIRECT_URI = "loginRedirectUri"
    private const val REDIRECT_URI_APP_LINK = "loginRedirectUriAppLink"
    private const val SESSION = "loginAuthSession"
    private const val DEVICE_SUFFIX = "loginAuthDeviceSuffix"
    private const val HTTP_CUSTOM_DEFAULT_PORT = "loginCustomDefaultHttpPort"
    private const val HTTPS_CUSTOM_DEFAULT_PORT = "loginCustomDefaultHttpsPort"
    private const val SUPPORT_SRM_LOGIN = "supportSRMLogin"
    private const val SUPPORT_DSM_LOGIN = "supportDSMLogin"
    private const val SUPPORT_SYNO_HASH = "supportSynoHash"
    private const val SUPPORT_SUGGEST_CONN = "supportSuggestConn"
    private const val SUPPORT_BEE_STATION = "supportBeeStation"

    /**
     * A custom default port for the chosen scheme gives exactly one URL; otherwise ConnectData
     * builds the list from the SRM and DSM flags.
     */
    fun getPossibleUrlList(context: Context, userInputAddress: String, isHttps: Boolean): List<URL> {
        val urlList = mutableListOf<URL>()
        val defaultPort = if (isHttps) {
            getCustomDefaultHttpsPort(context)
        } else {
            getCustomDefaultHttpPort(context)
        }
        if (defaultPort != null) {
            val url =
                SynoURL.composeValidURL(userInputAddress, isHttps, defaultPort, defaultPort).url
            urlList.add(url)
        } else {
            val connectData = ConnectData(
                userInputAddress,
                isHttps,
                getSupportSRMLogin(context),
                getSupportDSMLogin(context)
            )
            urlList.addAll(connectData.getPossibleUrlList())
        }
        return urlList
    }

    /**
     * Returns baseUrl unchanged unless RelayUtil.isQuickConnectId accepts its host; then host and,
     * when valid, port come from RelayUtil.getRealURL, and the rest of baseUrl is kept.
     */
    fun parseRealUrl(baseUrl: HttpUrl): HttpUrl {
        return if (RelayUtil.isQuickConnectId(baseUrl.host)) {
            val realURL = RelayUtil.getRealURL(baseUrl.toUrl(), baseUrl.isHttps)

            baseUrl.newBuilder().apply {
                host(realURL.host)
                try {
                    // HttpUrl.Builder.port rejects values outside 1..65535, such as -1, and then
                    // baseUrl's port stays.
                    port(realURL.port)
                } catch (e: IllegalArgumentException) {
                    //ignore
                }
            }.build()
        } else {
            baseUrl
        }
    }

    /**
     * The app-link URI wins only when it is set and BrowserInfoUtil reports Chrome; otherwise
     * loginRedirectUri is returned, possibly null.
     */
    fun getRedirectUri(context: Context): String? {
        val appLinkUri = getMetaStringOrNull(context, REDIRECT_URI_APP_LINK)
        return if (appLinkUri != null && BrowserInfoUtil.isChromeAvailable(context)) {
            appLinkUri
        } else {
            getMetaStringOrNull(context, REDIRECT_URI)
        }
    }

    fun getAuthSessionName(context: Context): String {
        return getMetaString(context, SESSION)
    }

    /**
     * Model X and suffix Y give "X - Y"; a missing suffix throws.
     */
    fun getAuthDeviceName(context: Context): String {
        return "${Build.MODEL} - ${getMetaString(context, DEVICE_SUFFIX)}"
    }

    fun getAuthClientId(context: Context): String {
        return getMetaString(context, SESSION)
    }

    fun getCustomDefaultHttpPort(context: Context): Int? {
        return getMetaIntOrNull(context, HTTP_CUSTOM_DEFAULT_PORT)
    }

    fun getCustomDefaultHttpsPort(context: Context): Int? {
        return getMetaIntOrNull(context, HTTPS_CUSTOM_DEFAULT_PORT)
    }

    /**
     * Absent keys default to true here and for DSM, and to false for the other flags.
     */
    fun isLoginWithWebView(context: Context): Boolean {
        return getMetaBooleanOrNull(context, LOGIN_WITH_WEBVIEW) ?: true
    }

    private fun getSupportSRMLogin(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_SRM_LOGIN) ?: false
    }

    private fun getSupportDSMLogin(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_DSM_LOGIN) ?: true
    }

    fun isSupportSynoHash(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_SYNO_HASH) ?: false
    }

    fun isSupportSuggestConn(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_SUGGEST_CONN) ?: false
    }

    fun isSupportBeeStation(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_BEE_STATION) ?: false
    }

    private fun getMetaString(context: Context, key: String): String {
        return getMetaStringOrNull(context, key) ?: throw MetaDataNotFoundError(key)
    }

    private fun getMetaStringOrNull(context: Context, key: String): String? {
        return try {
            return getAppInfo(context).metaData?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    private fun getMetaIntOrNull(context: Context, key: String): Int? {
        try {
            val appInfo = getAppInfo(context)

            // Bundle.getInt returns 0 for an absent key, so containsKey separates an unset port
            // from a configured 0.
            if (appInfo.metaData?.containsKey(key) == true) {
                return appInfo.metaData?.getInt(key)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMetaBooleanOrNull(context: Context, key: String): Boolean? {
        try {
            val appInfo = getAppInfo(context)

            // Without this check an absent flag would read as false and override the caller's
            // default.
            if (appInfo.metaData?.containsKey(key) == true) {
                return appInfo.metaData?.getBoolean(key)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    private fun getAppInfo(context: Context): ApplicationInfo {
        val packageName = context.packageName
        // Android 13 and later need the ApplicationInfoFlags overload; GET_META_DATA is what fills
        // metaData.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        }
    }
}
