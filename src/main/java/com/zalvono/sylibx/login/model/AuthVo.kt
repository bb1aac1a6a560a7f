/*
 * Holds the session id, device id and portal-port flag as a Parcelable, built from either of two
 * login response shapes.
 */
package com.zalvono.sylibx.login.model

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zalvono.sylib.syapi.webapi.vos.response.LoginResponseVo
import com.zalvono.sylibx.login.codeauth.AuthV7WebApi
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthVo(
    val sid: String? = null,
    val did: String? = null,
    @SerializedName("is_portal_port")
    val isPortalPort: Boolean = false,
) : Parcelable {
    companion object {
        fun from(v7Vo: AuthV7WebApi.AuthV7Vo) = AuthVo(v7Vo.sid, v7Vo.deviceId, v7Vo.isPortalPort)
        fun from(sidVo: LoginResponseVo.SidVo) = AuthVo(sidVo.sid, sidVo.did, sidVo.isPortalPort)
        /**
         * Converts by writing JSON and parsing it as SidVo, so fields carry over only where JSON
         * names match, including is_portal_port.
         */
        fun toSidVo(authVo: AuthVo): LoginResponseVo.SidVo =
            Gson().run { fromJson(toJson(authVo), LoginResponseVo.SidVo::class.java) }
    }
}
