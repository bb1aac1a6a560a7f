/*
 * Glide model loader that fetches sticker images through AccountManager.fetchSticker for a sticker
 * id and type. getResourceFetcher may consult an optional ModelCache, then wraps the model in a
 * fetcher. The fetcher blocks for the first stream, keeps it for cleanup to close, and uses the id
 * plus the type as its cache key. cancel sets a flag that is read only when loadData begins.
 */
package com.zalvono.dschat.util;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.sylib.util.IOUtils;

import java.io.InputStream;

import rx.Subscription;

public class EmojiLoader implements StreamModelLoader<EmojiLoader.EmojiModel> {

    private final AccountManager mAccountManager;
    private final ModelCache<EmojiModel, EmojiModel> mModelCache;

    public EmojiLoader(AccountManager accountManager) {
        // With no model cache, getResourceFetcher uses the given model as it is.
        this(accountManager, null);
    }

    public EmojiLoader(AccountManager accountManager, ModelCache<EmojiModel, EmojiModel> modelCache) {
        mAccountManager = accountManager;
        mModelCache = modelCache;
    }

    /**
     * width and height are ignored, so every size loads the same stream.
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(EmojiModel model, int width, int height) {
        if (mModelCache != null) {
            EmojiModel result = mModelCache.get(model, 0, 0);
            if (model == null) {
                mModelCache.put(result, 0, 0, result);
                model = result;
            }
        }

        return new EmojiFetcher(mAccountManager, model);
    }


    class EmojiFetcher implements DataFetcher<InputStream> {
        private final String TAG = EmojiFetcher.class.getSimpleName();
        private final AccountManager mAccountManager;
        private final EmojiModel mModel;

        private Subscription mSubscription;
        private InputStream mInputStream;
        private volatile boolean mIsCanceled;

        public EmojiFetcher(AccountManager accountManager, EmojiModel model) {
            mAccountManager = accountManager;
            mModel = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // A cancel before loading begins returns null without calling fetchSticker.
            if (mIsCanceled) {
                return null;
            }
            final int stickerId = mModel.stickerId;
            final String type = mModel.type;
            // firstOrDefault(null) yields null if the observable completes empty, and an error it
            // emits is thrown out of loadData.
            mInputStream = mAccountManager.fetchSticker(stickerId, type)
                    .toBlocking()
                    .firstOrDefault(null);

            return mInputStream;
        }

        @Override
        public void cleanup() {
            IOUtils.closeSilently(mInputStream);
            mInputStream = null;
        }

        @Override
        public String getId() {
            // Example: sticker 12 with type "gif" gives "12gif".
            return Integer.toString(mModel.stickerId) + mModel.type;
        }

        @Override
        public void cancel() {
            mIsCanceled = true;
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
        }
    }

    /**
     * Key object passed to getResourceFetcher; the fetcher reads both fields for the fetch and for
     * getId.
     */
    public static class EmojiModel {

        int stickerId;
        String type;

        public EmojiModel(int stickerId, String type) {
            this.stickerId = stickerId;
            this.type = type;
        }
    }
}
