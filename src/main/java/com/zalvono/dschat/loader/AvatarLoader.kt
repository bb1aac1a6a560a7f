/*
 * Loads a user's avatar for Glide. buildLoadData derives a cache key from the user's ids, avatar
 * version and requested type. The fetcher rules out disabled users and missing versions, then
 * blocks on the account manager's avatar download and passes the stream to Glide. It keeps that
 * stream until cleanup closes it.
 */
package com.zalvono.dschat.loader

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.exception.UserDisabledException
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.ext.closeQuietly
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean

class AvatarLoader : ModelLoader<AvatarLoader.AvatarModel, InputStream> {
    class AvatarModel(var user: User, var type: String, val accountManager: AccountManager)

    override fun buildLoadData(model: AvatarModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        val user = model.user
        val type = model.type

        /**
         * Example: userId 42, appId 0 and avatarVersion 3 give "42:0:3:" followed by the type, so
         * a higher avatar version changes the key and Glide fetches again instead of reusing its
         * cache.
         */
        val signature = "${user.userId()}:${user.appId()}:${user.avatarVersion()}:$type"
        return ModelLoader.LoadData(ObjectKey(signature), AvatarFetcher(model, model.accountManager))
    }

    override fun handles(model: AvatarModel): Boolean {
        return true
    }

    class AvatarFetcher(private val mModel: AvatarModel, private val mAccountManager: AccountManager) : DataFetcher<InputStream> {
        private var mInputStream: InputStream? = null
        private val mIsCancelled = AtomicBoolean(false)

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.REMOTE
        }

        override fun cleanup() {
            mInputStream?.closeQuietly()
            mInputStream = null
        }

        override fun cancel() {
            mIsCancelled.set(true)
        }

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // The flag is read only here, so a cancel that arrives after the blocking fetch below
            // has begun does not stop it.
            if (mIsCancelled.get()) {
                return
            }
            val user = mModel.user
            val userId = user.userId()
            val avatarVersion = user.avatarVersion()

            // A disabled user fails even with a valid version. A bot with appId 0 and version 0
            // fails with IOException, while a bot with appId 5 and version 0 falls to the last
            // branch and gets null data.
            when {
                user.isDisabled -> {
                    callback.onLoadFailed(UserDisabledException(user))
                    return
                }
                user.type() == "bot" && user.appId() == 0 && avatarVersion <= 0 -> {
                    callback.onLoadFailed(IOException("invalid bot version: 0"))
                    return
                }
                avatarVersion <= 0 -> {
                    callback.onDataReady(null)
                    return
                }
            }

            // toBlocking makes subscribe run on this thread and return only after the observable
            // finishes, so the callback fires before loadData returns.
            val observable = mAccountManager.fetchAvatar(userId, mModel.type, avatarVersion).toBlocking()
            observable.subscribe(
                    { inputStream ->
                        mInputStream = inputStream
                        callback.onDataReady(mInputStream)
                    },
                    { e ->
                        if (e is Exception) {
                            callback.onLoadFailed(e)
                        }
                    }
            )
        }
    }
}
