/*
 * Maps an app's package name to its service, and DistributeSyncStorage uses that service to choose
 * which shared history entries the app keeps. An empty or unlisted package name falls back to DSM.
 * Two package names can share a service, as with the mail and chat variants.
 */
package com.zalvono.sylibx.switchaccount.core.history

import android.text.TextUtils

import java.util.Locale

class LoginCommon {

    /**
     * Service kinds stored in history entries; DSM is also the default for any package not listed
     * below.
     */
    enum class SynoService {
        DSM,
        PHOTO,
        FILE,
        AUDIO,
        DOWNLOAD,
        CAM,
        LIVECAM,
        VIDEO,
        NOTE,
        CHAT,
        MAIL,
        ROUTER,
        MOMENTS,
        CLOUD,
        FINDER,
        DRIVE
    }

    companion object {
        /**
         * Package names of the Synology apps that share login history with each other
         */
        const val DSPHOTO = "com.zalvono.dsphoto"
        const val DSAUDIO = "com.zalvono.dsaudio"
        const val DSVIDEO = "com.zalvono.dsvideo"
        const val DSFILE = "com.zalvono.dsfile"
        const val DSDOWNLOAD = "com.zalvono.dsdownload"
        const val DSNOTE = "com.zalvono.dsnote"
        const val DSROUTER = "com.zalvono.dsrouter"
        const val DSCLOUD = "com.zalvono.dscloud"
        const val DSFINDER = "com.zalvono.dsfinder"
        const val DSDRIVE = "com.zalvono.dsdrive"
        const val DSCAM = "com.zalvono.dscam"
        const val DSLIVECAM = "com.zalvono.livecam"
        const val DSCHAT = "com.zalvono.dschat"
        const val DSCHAT_CHINA = "com.zalvono.dschat.baidu"
        const val DSMAIL = "com.zalvono.dsmail"
        const val DSMAIL_CHINA = "com.zalvono.dsmail.china"
        const val DSMOMENT = "com.zalvono.moments"

        /**
         * Example: an all-uppercase form of the DSMAIL_CHINA value lowercases to that constant and
         * yields MAIL, the same result as DSMAIL; any unlisted package yields DSM.
         */
        fun getSynoService(appPkgName: String): SynoService {
            return if (TextUtils.isEmpty(appPkgName)) {
                SynoService.DSM
            } else {
                // All constants are lowercase, so lowercasing the input makes the match
                // case-insensitive, and Locale.ROOT keeps the result the same whatever the device
                // locale, for example under Turkish dotted-I rules.
                when (appPkgName.lowercase(Locale.ROOT)) {
                    DSPHOTO -> SynoService.PHOTO
                    DSAUDIO -> SynoService.AUDIO
                    DSVIDEO -> SynoService.VIDEO
                    DSFILE -> SynoService.FILE
                    DSDOWNLOAD -> SynoService.DOWNLOAD
                    DSNOTE -> SynoService.NOTE
                    DSROUTER -> SynoService.ROUTER
                    DSCLOUD -> SynoService.CLOUD
                    DSFINDER -> SynoService.FINDER
                    DSDRIVE -> SynoService.DRIVE
                    DSCAM -> SynoService.CAM
                    DSLIVECAM -> SynoService.LIVECAM
                    DSCHAT -> SynoService.CHAT
                    DSCHAT_CHINA -> SynoService.CHAT
                    DSMAIL -> SynoService.MAIL
                    DSMAIL_CHINA -> SynoService.MAIL
                    DSMOMENT -> SynoService.MOMENTS
                    else -> SynoService.DSM
                }
            }
        }
    }
}
