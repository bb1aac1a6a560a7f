/*
 * Pairs an Android app's push registration with a server account and optionally decrypts the push
 * messages it receives. init() must run first: it stores the package and event settings, creates
 * the SNS helper and registers the push callbacks. startService() then creates the API helper and
 * starts the push service. Each new token leads to pair(), which gets a targetId from SNS,
 * registers it with the server through the API helper, and, if decryption is required, exchanges a
 * shared key. PreferenceHelper holds the state shared across calls, and the network work runs in
 * coroutines on an IO scope.
 */
package com.zalvono.sylibx.pushutil.pair

import android.content.Context
import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider
import com.zalvono.sylibx.pushutil.common.PushCallbackHelper
import com.zalvono.sylibx.pushutil.common.PushUtil
import com.zalvono.sylibx.pushutil.pair.data.PairResult
import com.zalvono.sylibx.pushutil.pair.data.PushContent
import com.zalvono.sylibx.pushutil.pair.data.TokenInfo
import com.zalvono.sylibx.pushutil.pair.exception.SodiumException
import com.zalvono.sylibx.pushutil.pair.utils.Logger
import com.zalvono.sylibx.pushutil.pair.utils.ObjectProvider
import com.zalvono.sylibx.pushutil.pair.utils.PreferenceHelper
import com.zalvono.sylibx.pushutil.pair.utils.SodiumUtil
import com.zalvono.sylibx.pushutil.pair.vos.PushNotificationVo
import com.zalvono.sylibx.pushutil.pair.vos.SasEncryptVo

import java.lang.reflect.Type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

import okhttp3.OkHttpClient

object PushPairHelper {
    /**
     * Read from SynoContextProvider on every access instead of being stored.
     */
    private val context: Context
        get() = SynoContextProvider.get()

    /**
     * startService() compares pairApiMaxVersion against this threshold.
     */
    private val VERSION_SUPPORT_MULTI_USER = 2

    /**
     * The SupervisorJob stops one failed launch from cancelling the scope and the jobs launched
     * beside it.
     */
    private var  coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Built when the object is first initialised, so SynoContextProvider must already return a
     * context at that point.
     */
    private var mPreferenceHelper = PreferenceHelper(context)
    /**
     * Non-null from startService() until stopService() clears it; isServiceStarted is based only
     * on this field.
     */
    private var mApiRequestHelper: ApiRequestHelper? = null
    /**
     * Set by init(). After clearSnsRequestHelper() nulls it, the snsRequestHelper getter throws
     * and update() returns early.
     */
    private var mSnsRequestHelper: SnsRequestHelper? = null

    private var mPackageName: String = ""
    private var mEventCategory: String = ""
    private var mIsSupportMultiUser: Boolean = false
    private var mClearTargetIdWhenUnPair = true
    private var mRequireDecrypt = false

    /**
     * The launches in pair(), unpairAccount(), unpairDS() and unpairAll() all pass this same
     * mutex.
     */
    private val pairMutex = Mutex()
    private val mGson = Gson()

    private val apiRequestHelper: ApiRequestHelper
        get() = mApiRequestHelper ?: throw IllegalStateException("Must call startService() first")

    private val snsRequestHelper: SnsRequestHelper
        get() = mSnsRequestHelper ?: throw IllegalStateException("Must call init() first")

    val preferenceHelper: PreferenceHelper
        get() = mPreferenceHelper

    fun clearSnsRequestHelper() {
        mSnsRequestHelper = null
    }

    val isServiceStarted: Boolean
        get() = mApiRequestHelper != null

    val snsSite: String
        get() {
            // An empty cached value is still returned right away, and a refresh is started in the
            // background. getTokenInfo() then stores the new site, so only later reads can see it.
            val snsSite = mPreferenceHelper.snsSite

            if (snsSite.isEmpty()) {
                ObjectProvider.provideScopeLaunch(coroutineScope) {
                    if (!isServiceStarted) {
                        Logger.e("snsSite() skip since not call startService()")
                        return@provideScopeLaunch
                    }

                    getTokenInfo()
                }
            }

            return snsSite
        }

    fun getDsId() = mPreferenceHelper.dsId

    fun getDsAccountId() = mPreferenceHelper.dsAccountId

    /**
     * extraClazz fixes T, so the callback receives PushContent<T> with its extra part parsed as
     * that class. The defaulted parameters come before required ones, so Kotlin callers must name
     * the later arguments.
     */
    @JvmOverloads
    fun <T> init(
        packageName: String,
        eventCategory: String = packageName,
        clearTargetIdWhenUnPair: Boolean = true,
        requiredDecrypt: Boolean = false,
        extraClazz: Class<T>,
        onReceiveMessage: (PushContent<T>) -> Unit
    ) {
        Logger.d("init(), packageName: $packageName, eventCategory: $eventCategory" +
                ", clearTargetIdWhenUnPair: $clearTargetIdWhenUnPair, requiredDecrypt: $requiredDecrypt")
        mPackageName = packageName
        mEventCategory = eventCategory
        mClearTargetIdWhenUnPair = clearTargetIdWhenUnPair
        mRequireDecrypt = requiredDecrypt
        mSnsRequestHelper = SnsRequestHelper(mPreferenceHelper, eventCategory)

        PushCallbackHelper.init(object : PushCallbackHelper.Callback() {
            override fun onReceiveRegisterToken(tempContext: Context, token: String) {
                Logger.d("onReceiveRegisterToken(), token: $token")

                // save uuid when first start-up
                if (mPreferenceHelper.uuid.isEmpty()) {
                    mPreferenceHelper.uuid = token
                }

                val registeredToken = mPreferenceHelper.serviceToken

                // update register token
                if (registeredToken != token) {
                    // If nothing is stored and the token is "A", it is saved directly. If "A" is
                    // stored and "B" arrives, update("B") runs, and that call stores "B" only
                    // after SNS accepts it.
                    if (registeredToken.isEmpty()) {
                        mPreferenceHelper.serviceToken = token
                    } else {
                        Logger.d("onReceiveRegisterToken(), token updated")
                        update(token)
                    }
                }

                // Runs on every token callback, even when the token is unchanged. pair() itself
                // returns early before startService().
                pair()
            }

            override fun onReceiveMessage(message: String) {
                Logger.d("onReceiveMessage(), message: $message")
                // A message that fails to parse becomes an empty PushContent and is still passed
                // to the receiver.
                val pushContent = convertToPushContent(message, extraClazz)

                // If decryption fails, a new key exchange is started in the background, but this
                // message is still delivered without decryptedData.
                if (mRequireDecrypt) {
                    val decryptedData = decryptData(pushContent.encryptedData)
                    if (decryptedData != null) {
                        Logger.d("onReceiveMessage() decryptedData: $decryptedData")
                        pushContent.decryptedData = decryptedData
                    } else {
                        Logger.e("onReceiveMessage() decryptData is null.")

                        // update sasShareKey when decrypt failed
                        exchangeSasShareKey()
                    }
                }

                onReceiveMessage.invoke(pushContent)
            }

            override fun onErrorMessage(tag: String, message: String, tr: Throwable?) {
                Logger.e("onErrorMessage(), tag: $tag, message: $message", tr)
            }
        })
    }

    @JvmOverloads
    fun startService(
        address: String,
        okHttpClient: OkHttpClient,
        pairApiMaxVersion: Int = 1
    ) {
        Logger.d("startService(), address: $address, pairApiMaxVersion: $pairApiMaxVersion")
        // The API helper is set before the push service starts, so a token callback that arrives
        // afterwards passes pair()'s isServiceStarted check.
        mApiRequestHelper = ApiRequestHelper(address, okHttpClient, pairApiMaxVersion, mPackageName, mEventCategory)
        // Multi-user pairing is enabled only when the max version is at least 2, so
        // the default of 1 leaves it off.
        mIsSupportMultiUser = pairApiMaxVersion >= VERSION_SUPPORT_MULTI_USER
        PushUtil.startPushService(context)
    }

    @JvmOverloads
    fun stopService(doUnpair: Boolean = false) {
        Logger.d("stopService()")
        PushUtil.stopPushService(context)

        if (doUnpair) {
            // When a targetId is stored, the helper is cleared only from inside the unpair callback,
            // because unpairAccount() needs apiRequestHelper to build its request; clearing it first
            // would make that getter throw.
            if (mPreferenceHelper.targetId.isEmpty()) {
                mApiRequestHelper = null
            } else {
                unpairAccount {
                    mApiRequestHelper = null
                }
            }
            // forceClearData=true clears the targetId (when mClearTargetIdWhenUnPair is set) and
            // the DS info even if the SNS call fails. The call is skipped when there is no SNS
            // site.
            unpairAll(true)
        } else {
            mApiRequestHelper = null
        }
    }

    fun migration(uuid: String, sasShareKey: String) {
        Logger.d("migration(), uuid: $uuid")
        // Hands both values to the preferences without checking them.
        mPreferenceHelper.migration(uuid, sasShareKey)
    }

    /**
     * return cached or newly paired targetId. if pair failed return null
     */
    internal fun getTargetId(): String? {
        // 1. get targetId from cache
        var targetId: String? = mPreferenceHelper.targetId
        // A cached id stays valid while its expire time is at or after now. With expire 1000, a
        // timestamp of 1000 returns it, while 1001 clears it and pairs again.
        if (targetId?.isNotEmpty() == true) {
            if (mPreferenceHelper.targetIdExpireTime >= ObjectProvider.providerTimestamp()) {
                Logger.d("getTargetId() cached targetId: $targetId")
                return targetId
            }

            Logger.d("getTargetId() cached targetId expired, skip and clear it")
            mPreferenceHelper.clearTargetId()
        }

        // 2. pair to SNS to generate new targetId
        // need tokenInfo for pairing
        val tokenInfo = getTokenInfo()

        if (tokenInfo.snsSite.isEmpty()) {
            Logger.e("getTargetId() No SNS site")
            return null
        }

        // 3. pair to SNS with tokenInfo
        targetId = snsRequestHelper.pair(tokenInfo)
        if (targetId?.isNotEmpty() == true) {
            Logger.d("getTargetId() pair to SNS success, targetId: $targetId")
            return targetId
        }

        Logger.e("getTargetId() pair to SNS failed")
        return null
    }

    internal fun getTokenInfo(): TokenInfo {
        // Overwrites the stored snsSite and registerToken on every call, even with empty values.
        val tokenInfo = apiRequestHelper.getTokenInfo()

        // save tokenInfo
        mPreferenceHelper.snsSite = tokenInfo.snsSite
        mPreferenceHelper.registerToken = tokenInfo.registerToken

        return tokenInfo
    }

    fun pair() {
        Logger.d("pair() start")
        if (!isServiceStarted) {
            Logger.e("pair() skip since not call startService()")
            return
        }

        ObjectProvider.provideScopeLaunch(coroutineScope, pairMutex) {
            // Checked again inside the launch, because stopService() may clear the helper after
            // the outer check has passed.
            if (!isServiceStarted) {
                Logger.e("pair() skip since not call startService()")
                return@provideScopeLaunch
            }

            val targetId = getTargetId()
            if (targetId == null) {
                Logger.e("pair() skip since no targetId")
                return@provideScopeLaunch
            }

            // The status starts as failed. It becomes AlreadyPaired if the server already knows
            // the targetId, or PairSuccess if a new pair call returns data. Only PairSuccess
            // stores the DS ids.
            var status = PairResult.PairFailed
            if (apiRequestHelper.checkPairStatus(targetId)) {
                status = PairResult.AlreadyPaired
            }

            if (!status.isPaired) {
                val pairResult = apiRequestHelper.pair(targetId, mIsSupportMultiUser)
                if (pairResult != null) {
                    status = PairResult.PairSuccess

                    // save ds info
                    mPreferenceHelper.dsId = pairResult.dsId
                    mPreferenceHelper.dsAccountId = pairResult.dsAccountId
                }
            }
            Logger.d("pair() result: $status")

            // start exchange key if paired
            if (status.isPaired) {
                // The key is exchanged only once per stored key. A paired state that already has a
                // sasShareKey skips the exchange.
                val sasShareKey = mPreferenceHelper.sasShareKey
                if (sasShareKey.isNullOrEmpty()) {
                    exchangeSasShareKey()
                }
            }
        }
    }

    /**
     * Checking whether need update token
     * @param newToken new register data token
     */
    fun update(newToken: String) {
        Logger.d("update() start")
        // This guard looks at the helper that init() creates, whatever the log text says.
        if (mSnsRequestHelper == null) {
            Logger.e("pair() skip since not call startService()")
            return
        }

        ObjectProvider.provideScopeLaunch(coroutineScope) {
            try {
                val result = snsRequestHelper.update()
                // A false result keeps the old serviceToken. For example, with "A" stored, a
                // failed update for "B" leaves "A", so the next callback with "B" tries the update
                // again.
                if (result) {
                    mPreferenceHelper.serviceToken = newToken
                }
            } catch (e: IllegalStateException) {
                Logger.e("update() failed since not paired")
            }
        }
    }

    private fun clearDataAfterUnPair(isUnPairSuccess: Boolean, forceClearData: Boolean) {
        Logger.d("clearDataAfterUnPair(), isUnPairSuccess: $isUnPairSuccess, forceClearData: $forceClearData")
        // The targetId is cleared only after a successful or forced unpair, and only if init()
        // enabled it. The DS info is cleared in every case.
        if (isUnPairSuccess || forceClearData) {
            if (mClearTargetIdWhenUnPair) {
                mPreferenceHelper.clearTargetId()
            }
        }
        // clear DS info every time UnPair is called (even if unpair failed)
        mPreferenceHelper.clearDsInfo()
    }

    @JvmOverloads
    fun unpairAccount(callback: () -> Unit = {}) {
        val targetId = mPreferenceHelper.targetId
        // Returns without running the callback, which is why stopService() clears the helper
        // itself in this case.
        if (targetId.isEmpty()) {
            Logger.e("unpairAccount() skip since no targetId")
            return
        }

        // The helper is captured before launching, so this line throws if startService() has not
        // run. The finally block clears account info and runs the callback only if that same
        // helper is still current; a cleared or replaced helper skips both.
        val originApiRequestHelper = apiRequestHelper
        ObjectProvider.provideScopeLaunch(coroutineScope, pairMutex) {
            // This early return also skips the callback.
            if (!isServiceStarted) {
                Logger.e("unpairAccount() skip since already unpaired")
                return@provideScopeLaunch
            }

            try {
                val success = originApiRequestHelper.unpair(targetId, mIsSupportMultiUser)
                Logger.d("unpairAccount() success: $success")
            } finally {
                if (originApiRequestHelper == mApiRequestHelper  ) {
                    // clear data
                    mPreferenceHelper.clearAccountInfo()
                    callback()
                }
            }
        }
    }

    @JvmOverloads
    fun unpairDS(forceClearData: Boolean = false, callback: () -> Unit = {}) {
        // Reading snsSite may start a background token refresh. When the site is empty, the method
        // returns without running the callback.
        if (snsSite.isEmpty()) {
            Logger.e("unpairAll() skip since no SNS site")
            return
        }

        ObjectProvider.provideScopeLaunch(coroutineScope, pairMutex) {
            var success = false
            try {
                success = snsRequestHelper.unpair()
                Logger.d("unpairDS() success: $success")
            } finally {
                // Cleanup and the callback run even when unpair throws, and the exception is then
                // passed on out of the coroutine.
                clearDataAfterUnPair(success, forceClearData)
                callback()
            }
        }
    }

    @JvmOverloads
    fun unpairAll(forceClearData: Boolean = false, callback: () -> Unit = {}) {
        if (snsSite.isEmpty()) {
            Logger.e("unpairAll() skip since no SNS site")
            return
        }

        // Same flow as unpairDS(), but the SNS call is unpairAll() instead of unpair().
        ObjectProvider.provideScopeLaunch(coroutineScope, pairMutex) {
            var success = false
            try {
                success = snsRequestHelper.unpairAll()
                Logger.d("unpairAll() success: $success")
            } finally {
                clearDataAfterUnPair(success, forceClearData)
                callback()
            }
        }
    }

    internal fun <T> convertToPushContent(jsonMessage: String, clazz: Class<T>): PushContent<T> {
        var pushNotificationVo: PushNotificationVo<T>? = null
        try {
            // getParameterized builds PushNotificationVo<clazz>, so Gson fills the generic field
            // with the caller's class instead of generic maps.
            val type: Type = TypeToken.getParameterized(PushNotificationVo::class.java, clazz).type
            pushNotificationVo = mGson.fromJson(jsonMessage, type)
        } catch (e: JsonSyntaxException) {
            Logger.e("convertToPushContent() failed to parse content", e)
        }

        // Gson returns null for empty input, and a caught JsonSyntaxException leaves null too.
        // Both cases give an empty PushContent.
        return if (pushNotificationVo == null) PushContent() else PushContent(pushNotificationVo)
    }

    internal fun exchangeSasShareKey() {
        // The exchange is skipped unless init() asked for decryption.
        if (!mRequireDecrypt) {
            Logger.d("exchangeSasShareKey() skip since not require decrypt")
            return
        }

        ObjectProvider.provideScopeLaunch(coroutineScope) {
            if (!isServiceStarted) {
                Logger.e("exchangeSasShareKey() skip since not call startService()")
                return@provideScopeLaunch
            }
            // 1. generate key pair
            Logger.d("exchangeSasShareKey() start generate key pair")
            val keyPair = SodiumUtil.generateKeyPair()

            // 2. exchange key with server and retrieve data via client public key
            val vo = apiRequestHelper.exchangeSasKey(
                    mPreferenceHelper.targetId, keyPair.publicKey)
            if (vo == null) {
                Logger.e("exchangeSasShareKey() failed since result is null")
                return@provideScopeLaunch
            }

            // 3. compute client receive key
            val clientReceiveKey = SodiumUtil.computeClientReceiveKey(
                    keyPair.publicKeyByte, keyPair.privateKeyByte, vo.publicKey)

            // 4. decrypt sasShareKey with client receive key
            val encryptedData = vo.encryptedData
            // An empty encryptedData ends the exchange silently and stores no key.
            if (encryptedData.isNotEmpty()) {
                // The payload is Base64 text of a JSON SasEncryptVo holding function, ciphertext
                // and nonce. The share key is then decrypted with the computed receive key.
                val data = Base64.decode(encryptedData.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)
                val decryptData: SasEncryptVo = mGson.fromJson(data, SasEncryptVo::class.java)
                val sasShareKey = SodiumUtil.decryptSasShareKey(decryptData.function, decryptData.ciphertext,
                        decryptData.nonce, clientReceiveKey)
                if (sasShareKey != null) {
                    // 5. save data
                    Logger.d("exchangeSasShareKey() done")
                    mPreferenceHelper.sasShareKey = sasShareKey
                } else {
                    Logger.e("exchangeSasShareKey() failed since decrypt result is null")
                }
            }
        }
    }

    internal fun decryptData(encryptedData: String?): String? {
        val sasShareKey = mPreferenceHelper.sasShareKey
        // Both a stored share key and message data are required; otherwise the method falls
        // through to the error log and returns null.
        if (sasShareKey != null && encryptedData != null) {
            val data = Base64.decode(encryptedData.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)

            // Decoding follows the same Base64-then-JSON format as the key exchange. Only
            // SodiumException is caught here, so a JSON error is passed to the caller.
            val decryptData: SasEncryptVo = Gson().fromJson(data, SasEncryptVo::class.java)
            try {
                return SodiumUtil.decryptNotification(decryptData.function, decryptData.ciphertext,
                        decryptData.nonce, sasShareKey)

            } catch (e: SodiumException) {
                Logger.e("decryptData fail: ", e)
                return null
            }
        }

        Logger.e("decryptData() failed since sasShareKey or encryptedData is null")
        return null
    }

}
