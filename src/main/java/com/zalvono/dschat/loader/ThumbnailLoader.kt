/*
 * Lets Glide load thumbnails as InputStreams from AccountManager.fetchThumbnail for a post id and
 * a type string. buildLoadData keys the cache on both and creates a ThumbnailFetcher. Its loadData
 * subscribes to the fetch and passes the emitted stream to Glide's callback; cleanup later closes
 * that stream and cancel unsubscribes.
 */
package com.zalvono.dschat.loader

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.zalvono.dschat.data.AccountManager
import com.zalvono.sylib.util.IOUtils
import java.io.InputStream
import rx.Subscription

class ThumbnailLoader : ModelLoader<ThumbnailLoader.ThumbnailModel, InputStream> {
    override fun buildLoadData(model: ThumbnailModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // Post id 42 with type "small" gives key "42:small", so each type of the same post is
        // cached on its own.
        return ModelLoader.LoadData(ObjectKey(model.postId.toString() + ":" + model.type),
                ThumbnailFetcher(model, model.accountManager))
    }

    override fun handles(model: ThumbnailModel): Boolean {
        return true
    }

    class ThumbnailModel(var postId: Long, var type: String, val accountManager: AccountManager)
    class ThumbnailFetcher(private val mModel: ThumbnailModel, private val mAccountManager: AccountManager) : DataFetcher<InputStream> {
        private var mInputStream: InputStream? = null
        private var mSubscription: Subscription? = null
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream?>) {
            val postId = mModel.postId
            val type = mModel.type
            // Only Exception errors are forwarded to onLoadFailed, as that callback takes an
            // Exception.
            mSubscription = mAccountManager.fetchThumbnail(postId, type).subscribe(
                    { response ->
                        mInputStream = response
                        callback.onDataReady(mInputStream)
                    },
                    { e -> if (e is Exception) callback.onLoadFailed(e) })
        }

        override fun cleanup() {
            IOUtils.closeSilently(mInputStream)
            mInputStream = null
        }

        override fun cancel() {
            // Unsubscribing stops later emissions from reaching the callback; the subscription is
            // kept, so a repeated cancel unsubscribes again.
            if (mSubscription != null) mSubscription!!.unsubscribe()
        }

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.REMOTE
        }
    }
}
