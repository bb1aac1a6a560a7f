/*
 * Lets Glide load post thumbnails as input streams fetched through AccountManager. ThumbnailLoader
 * wraps each ThumbnailModel in a ThumbnailFetcher. Glide calls loadData to get the stream, getId
 * for its cache key and cleanup to close the stream. loadData blocks until the account manager's
 * Observable emits its first stream.
 */
package com.zalvono.dschat.util;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.sylib.util.IOUtils;

import java.io.InputStream;

import rx.Observable;
import rx.Subscription;

public class ThumbnailLoader implements StreamModelLoader<ThumbnailLoader.ThumbnailModel> {
    private final AccountManager mAccountManager;
    private final ModelCache<ThumbnailModel, ThumbnailModel> mModelCache;

    /**
     * The public constructor passes a null cache, so getResourceFetcher hands the model straight
     * to the fetcher.
     */
    public ThumbnailLoader(AccountManager accountManager) {
        this(accountManager, null);
    }

    private ThumbnailLoader(AccountManager accountManager, ModelCache<ThumbnailModel, ThumbnailModel> modelCache) {
        mAccountManager = accountManager;
        mModelCache = modelCache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(ThumbnailModel model, int width, int height) {
        ThumbnailModel localModel = model;

        if (mModelCache != null) {
            ThumbnailModel result = mModelCache.get(model, 0, 0);
            if (model == null) {
                mModelCache.put(result, 0, 0, result);
                localModel = result;
            }
        }

        return new ThumbnailFetcher(mAccountManager, localModel);
    }

    private class ThumbnailFetcher implements DataFetcher<InputStream> {
        private final String TAG = ThumbnailFetcher.class.getSimpleName();
        private final ThumbnailModel mModel;
        private final AccountManager mAccountManager;
        private InputStream mInputStream;
        private volatile boolean mIsCanceled;
        private Subscription mSubscription;

        ThumbnailFetcher(AccountManager accountManager, ThumbnailModel model) {
            mAccountManager = accountManager;
            mModel = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // A cancel that lands before loading makes this return null with no request.
            if (mIsCanceled) {
                return null;
            }

            long postId = mModel.postId;
            // The model's type string is passed to fetchThumbnail as the size argument.
            String size = mModel.type;

            Observable<InputStream> response = mAccountManager.fetchThumbnail(postId, size);
            // Blocks until the first emitted stream, or gives null if the Observable completes
            // empty; the stream is kept so cleanup can close it.
            mInputStream = response.toBlocking().firstOrDefault(null);
            return mInputStream;
        }

        @Override
        public void cleanup() {
            IOUtils.closeSilently(mInputStream);
            mInputStream = null;
        }

        @Override
        public String getId() {
            // The key joins the post id and type with no separator, e.g. post 123 with type
            // "small" gives "123small".
            return Long.toString(mModel.postId) + mModel.type;
        }

        @Override
        public void cancel() {
            // The volatile flag is only checked at the start of loadData, so a fetch already
            // blocking is not interrupted by it.
            mIsCanceled = true;
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
        }
    }

    public static class ThumbnailModel {
        long postId;
        String type;

        public ThumbnailModel(long postId, String type) {
            this.postId = postId;
            this.type = type;
        }
    }
}
