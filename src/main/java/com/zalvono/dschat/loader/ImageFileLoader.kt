/*
 * Loads the image file of a post for Glide, keyed only by post id. Unlike the avatar and sticker
 * loaders, the fetcher subscribes without blocking and keeps the Subscription so cancel can
 * unsubscribe. The stream it receives is held until cleanup closes it.
 */
package com.zalvono.dschat.loader

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.ext.closeQuietly
import java.io.InputStream
import rx.Subscription

class ImageFileLoader : ModelLoader<ImageFileLoader.ImageFileModel, InputStream> {
    class ImageFileModel(var postId: Long, val accountManager: AccountManager)

    override fun buildLoadData(model: ImageFileModel,
                               width: Int,
                               height: Int,
                               options: Options): ModelLoader.LoadData<InputStream> {
        /**
         * Example: post id 1234 gives the key "1234", so the same post always maps to one cache
         * entry.
         */
        val signature = ObjectKey(model.postId.toString())
        return ModelLoader.LoadData(signature, ImageFileFetcher(model, model.accountManager))
    }

    override fun handles(model: ImageFileModel): Boolean {
        return true
    }

    class ImageFileFetcher(private val mModel: ImageFileModel,
                           private val mAccountManager: AccountManager) : DataFetcher<InputStream> {
        private var mInputStream: InputStream? = null
        private var mSubscription: Subscription? = null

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

        /**
         * If cancel runs before loadData has stored the subscription, the field is still null and
         * nothing is unsubscribed.
         */
        override fun cancel() {
            mSubscription?.unsubscribe()
        }

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            val observable = mAccountManager.fetchFile(mModel.postId)
            // Whether onDataReady runs before subscribe returns depends on the schedulers of the
            // observable that fetchFile returns.
            mSubscription = observable.subscribe(
                    { inputStream ->
                        mInputStream = inputStream
                        callback.onDataReady(mInputStream)
                    },
                    { e ->
                        if (e is Exception) callback.onLoadFailed(e)
                    }
            )
        }
    }
}
