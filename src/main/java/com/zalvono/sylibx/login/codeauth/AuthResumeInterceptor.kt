/*
 * Resumes an expired login session from inside the OkHttp chain and replays the request once with
 * the same chain. Each call first skips auth-resume and API-info bodies, then adds a
 * handshake-hash header when hashing is supported. It proceeds and reads JSON replies as BaseVo;
 * on expiry error codes it runs resumeSession and proceeds again. noiseHelper and resumedTime are
 * shared across requests and changed only under synchronized(this).
 */
package com.zalvono.sylibx.login.codeauth

import android.util.Log
import com.google.gson.Gson
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.interfaces.LogInterface
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import com.zalvono.sylibx.webapi.vo.BaseVo
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

internal class AuthResumeInterceptor(
    private val conn: ConnectionManager,
    private val account: String,
    private val noise: NoiseData,
    private val sessionName: String,
    private val extraAuthExpiredErrorCodes: List<Int>? = null
) : Interceptor, LogInterface {

    /**
     * Null until the first resume; resumeSession replaces it only after the server's reply message
     * was read, so a failed resume keeps the previous helper.
     */
    private var noiseHelper: NoiseHelper? = null
    /**
     * Milliseconds of the last resume when hashing is unsupported; lets concurrent expired
     * requests skip a resume another thread finished after they captured now.
     */
    private var resumedTime: Long? = null
    private fun getTAG() = TAG

    private val gson: Gson by lazy {
        Gson()
    }

    private val isSupportSynoHash by lazy {
        SynoLoginUtil.isSupportSynoHash(conn.context)
    }

    companion object {
        private const val HEADER_SYNO_HASH = "X-SYNO-HASH"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var newRequest: Request = chain.request()

        if (isResuming(newRequest)) { // Make sure not to create a infinite loop
            return chain.proceed(newRequest)
        }

        if (isSupportSynoHash) {
            val synoHash = getSynoHashHeader()
            if (synoHash != null) {
                newRequest = newRequest.newBuilder()
                    .addHeader(HEADER_SYNO_HASH, synoHash)
                    .build()
            }
        }

        // Captured before proceeding so that, after an expiry, a differing current helper shows
        // another request already resumed and no second resume is forced.
        val originNoiseHelper = noiseHelper

        val originResponse: Response = chain.proceed(newRequest)
        if (!originResponse.isSuccessful) {
            return originResponse
        }

        val originBody = originResponse.body
        val mediaType = originBody?.contentType()
        if (mediaType?.subtype != "json") {
            return originResponse
        }

        // string() consumes the body, so every later return rebuilds the body from this text;
        // returning originResponse unchanged would hand back an exhausted body.
        val originJsonStr = originBody.string()

        try {
            val baseVo = gson.fromJson(originJsonStr, BaseVo::class.java)
            val error = baseVo.error
            if (error == null) {
                return originResponse.newBuilder()
                    .body(originJsonStr.toResponseBody(mediaType))
                    .build()
            }

            val errorCode = error.code
            val webApiErrorCode = WebApiException(errorCode).webApiErrorCode
            // Only these two codes count by default; extraAuthExpiredErrorCodes adds more, and a
            // null list adds none.
            val isExpired = webApiErrorCode == WebApiErrorCode.WEBAPI_ERR_SESSION_TIMEOUT || webApiErrorCode == WebApiErrorCode.WEBAPI_ERR_SID_NOT_FOUND
            val isExtraExpired = extraAuthExpiredErrorCodes?.contains(errorCode) ?: false

            if (!isExpired && !isExtraExpired) { // Not Expired Error
                return originResponse.newBuilder()
                    .body(originJsonStr.toResponseBody(mediaType))
                    .build()
            }

            // The original response is closed before the retry.
            originResponse.close()

            Log.d(getTAG(), "Session expired")

            var synoHashHeader: String? = null

            if (isSupportSynoHash) { // Force a resume unless another request already replaced the noise helper
                synoHashHeader = getSynoHashHeader(originNoiseHelper == noiseHelper)
            } else {
                val now = System.currentTimeMillis()
                // Example: now=1000, another thread set resumedTime=1005 while this one waited, so
                // 1005<1000 fails and no second resume runs; an equal millisecond also skips.
                synchronized(this) {
                    if (resumedTime == null || resumedTime!! < now) {
                        Log.d(getTAG(), "Start resume session")
                        resumeSession(noise)
                        resumedTime = System.currentTimeMillis()
                    }
                }
            }


            // The retry swaps in the fresh hash; with no new hash, or no hash support, it goes out
            // unchanged and relies on the server session being resumed.
            return chain.proceed(
                request = newRequest.newBuilder().let {
                    if (isSupportSynoHash && synoHashHeader != null) {
                        it.removeHeader(HEADER_SYNO_HASH)
                        it.addHeader(HEADER_SYNO_HASH, synoHashHeader)
                    } else {
                        it
                    }
                }.build()
            )
        } catch (e: WebApiException) {
            // An invalid-auth error propagates to the caller; other failures, including those from
            // resumeSession, fall through and the original JSON is returned.
            if (e.webApiErrorCode == WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID) {
                throw e
            }

            Log.e(getTAG(), "intercept() failed: $originJsonStr", e)
        } catch (e: Exception) {
            Log.e(getTAG(), "intercept() failed: $originJsonStr", e)
        }

        // for exception case, return origin response
        return originResponse.newBuilder()
            .body(originJsonStr.toResponseBody(mediaType))
            .build()
    }

    private fun printBody(request: Request) {
        val body = request.body
        val buffer: Buffer = Buffer()
        if (body is FormBody) {
            val bodyString = body.value(0)
            Log.d(getTAG(), "body: $bodyString (hash :${this.hashCode()})")
        } else if (body != null) {
            body.writeTo(buffer)
            val bodyString = buffer.readUtf8()
            Log.d(getTAG(), "body: $bodyString (hash :${this.hashCode()})")
        }
    }

    /**
     * Form bodies never match; any other body is copied into a buffer and matched by prefix, so a
     * null body reads as empty and returns false.
     */
    private fun isResuming(request: Request): Boolean {
        val body = request.body
        val buffer: Buffer = Buffer()
        return when (body) {
            is FormBody -> {
                false
            }
            else -> {
                body?.writeTo(buffer)
                val bodyString = buffer.readUtf8()
                bodyString.startsWith("api=SYNO.API.Auth&method=resume")
                        || bodyString.startsWith("api=SYNO.API.Info&method=query")
            }
        }
    }

    private fun getSynoHashHeader(forceResume: Boolean = false): String? {
        // The lock is held across the resume, so parallel callers wait and then reuse the helper
        // it produced instead of resuming again.
        return synchronized(this) {
            if (forceResume || noiseHelper == null) {
                Log.d(getTAG(), "Start Resume session")
                resumeSession(noise)
            }

            // Reached when no resume has yet set a helper; the caller then sends the request
            // without the hash header.
            if (noiseHelper == null) {
                return null
            }

            try {
                noiseHelper!!.getHandshakeHash()
            } catch (e: Exception) {
                // Logged and rethrown, so intercept's generic catch returns the original response.
                Log.w(getTAG(), "Failed to get handshake hash")
                throw  e
            }
        }
    }

    private fun resumeSession(noise: NoiseData) {
        // The write must precede the resume call, since its output is the key message sent; the
        // reply's kkMessage is then read into the same helper before it is published.
        val newNoiseHelper = NoiseHelper().init(noise)
        val keyMessage = newNoiseHelper.write()

        val resumeVo = AuthV7WebApi.resumeCall(conn, keyMessage, account, sessionName, noise.did)
            .execute().body()
        // Runs before the non-null assertions, so a rejected resume reaches intercept through this
        // call.
        conn.validate(resumeVo)
        val kkMessage = resumeVo!!.data.kkMessage!!

        newNoiseHelper.read(kkMessage)

        noiseHelper = newNoiseHelper
    }
}
