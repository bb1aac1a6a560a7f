/*
 * Lets Glide load an InputStream for an OGModel through AccountManager.fetchOG. buildLoadData
 * pairs a cache key with an OGFetcher, whose loadData subscribes to the fetch and hands the
 * emitted stream to Glide's callback. The fetcher keeps that stream until cleanup closes it, and
 * keeps the subscription so cancel can unsubscribe it.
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

class OGLoader : ModelLoader<OGLoader.OGModel, InputStream> {
    override fun buildLoadData(model: OGModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // The cache key uses only the url, so models with the same url but different postId share
        // one cached entry.
        return ModelLoader.LoadData(ObjectKey(model.url), OGFetcher(model, model.accountManager))
    }

    /**
     * Claims every model, so Glide never falls through to another loader for OGModel.
     */
    override fun handles(model: OGModel): Boolean {
        return true
    }

    class OGModel(var postId: Long, var url: String, val accountManager: AccountManager)

    class OGFetcher(private val mModel: OGModel, private val mAccountManager: AccountManager) : DataFetcher<InputStream> {
        private var mInputStream: InputStream? = null
        private var mSubscription: Subscription? = null
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream?>) {
            val postId = mModel.postId
            val url = mModel.url
            // Errors reach onLoadFailed only when they are Exceptions, since that callback takes
            // an Exception.
            mSubscription = mAccountManager.fetchOG(postId, url).subscribe(
                    { res ->
                        mInputStream = res
                        callback.onDataReady(mInputStream)
                    },
                    { e -> if (e is Exception) callback.onLoadFailed(e) })
        }

        override fun cleanup() {
            IOUtils.closeSilently(mInputStream)
            mInputStream = null
        }

        override fun cancel() {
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
