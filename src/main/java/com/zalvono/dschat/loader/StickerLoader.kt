/*
 * Lets Glide load stickers as InputStreams from AccountManager.fetchSticker, addressed either by
 * numeric id or by name. StickerModel records which form it was built with. buildLoadData turns
 * that form into a cache key, and StickerFetcher picks the matching fetchSticker overload in
 * loadData. The fetcher holds the delivered stream until cleanup closes it, and holds the
 * subscription until cancel unsubscribes it.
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
import java.util.regex.Pattern
import rx.Subscription

class StickerLoader : ModelLoader<StickerLoader.StickerModel, InputStream> {
    override fun buildLoadData(model: StickerModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // The key includes size so each size of a sticker caches separately; e.g. name ":wave:"
        // with size "large" gives ":wave::large", while id 7 with size "large" gives "7:large".
        return ModelLoader.LoadData(ObjectKey(when(model.type) {
            StickerModel.BY_NAME -> "${model.name}:${model.size}"
            else    -> "${model.stickerId}:${model.size}"
        }), StickerFetcher(model, model.accountManager))
    }

    override fun handles(model: StickerModel): Boolean {
        return true
    }

    class StickerModel {
        var stickerId = 0
        var name: String? = null
        val size: String
        /**
         * Set only by the constructors to BY_ID or BY_NAME, so the when in loadData always has a
         * matching branch.
         */
        val type: Int
        val accountManager: AccountManager

        companion object {
            const val BY_ID = 0
            const val BY_NAME = 1
        }

        constructor(stickerId: Int, size: String, accountManager: AccountManager) {
            this.stickerId = stickerId
            this.size = size
            this.type = BY_ID
            this.accountManager = accountManager
        }

        /**
         * Leaves stickerId at 0; a null name later becomes an empty string in loadData.
         */
        constructor(name: String?, size: String, accountManager: AccountManager) {
            this.name = name
            this.size = size
            this.type = BY_NAME
            this.accountManager = accountManager
        }
    }

    class StickerFetcher(private val mModel: StickerModel, private val mAccountManager: AccountManager) : DataFetcher<InputStream> {
        private var mInputStream: InputStream? = null
        private var mSubscription: Subscription? = null
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream?>) {
            val type: Int = mModel.type
            val stickerId: Int = mModel.stickerId
            // A null name is turned into "", which has no colon match and is passed to
            // fetchSticker as is.
            val name: String = mModel.name ?: ""
            val size: String = mModel.size
            when (type) {
                StickerModel.BY_ID   -> {
                    // Errors reach onLoadFailed only when they are Exceptions.
                    mSubscription = mAccountManager.fetchSticker(stickerId, size).subscribe(
                            { response ->
                                mInputStream = response
                                callback.onDataReady(mInputStream)
                            },
                            { e -> if (e is Exception) callback.onLoadFailed(e) })
                }
                StickerModel.BY_NAME -> {
                    // Takes the text between colons (":name:") when present, otherwise the name as is
                    val pattern = Pattern.compile(":(\\S+?):")
                    val matcher = pattern.matcher(name)
                    // The lazy \S+? with find stops at the first closing colon, so "hi :wave:
                    // :ok:" yields "wave". A name without colons, or with whitespace between them
                    // like ":a b:", goes through unchanged.
                    val stickerName = if (matcher.find()) matcher.group(1) ?: "" else name
                    mSubscription = mAccountManager.fetchSticker(stickerName, size).subscribe(
                            { response ->
                                mInputStream = response
                                callback.onDataReady(mInputStream)
                            },
                            { e -> if (e is Exception) callback.onLoadFailed(e) })
                }
            }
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
