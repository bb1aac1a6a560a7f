/*
 * Loads a sticker image for Glide from a sticker id and type. The cache key is the id and type
 * joined by a colon. The fetcher blocks on the account manager's sticker download, hands the
 * stream to Glide and holds it until cleanup closes it.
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
import java.util.concurrent.atomic.AtomicBoolean

class EmojiLoader : ModelLoader<EmojiLoader.EmojiModel, InputStream> {
    class EmojiModel(var stickerId: Int, var type: String, val accountManager: AccountManager)

    override fun buildLoadData(model: EmojiModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        /**
         * Example: id 7 gives "7:" plus the type; with no version in the key, a cached image for
         * the same id and type pair is reused.
         */
        return ModelLoader.LoadData(
                ObjectKey("${model.stickerId}:${model.type}"),
                EmojiFetcher(model, model.accountManager)
        )
    }

    override fun handles(model: EmojiModel): Boolean {
        return true
    }

    class EmojiFetcher(private val mModel: EmojiModel, private val mAccountManager: AccountManager) : DataFetcher<InputStream> {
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
            // cancel only sets this flag, and it is read once here, so a cancel during the
            // blocking fetch below does not interrupt it.
            if (mIsCancelled.get()) {
                return
            }

            val observable = mAccountManager.fetchSticker(mModel.stickerId, mModel.type).toBlocking()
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
