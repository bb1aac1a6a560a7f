/*
 * Glide model loader that streams data for a post id and URL from AccountManager.fetchOG.
 * getResourceFetcher may consult an optional ModelCache, then hands the model to a fetcher. Glide
 * calls loadData, which blocks for the first stream, and cleanup, which closes it. The URL alone
 * is the cache key, so the same URL under different post ids shares one cached entry.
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

public class OGLoader implements StreamModelLoader<OGLoader.OGModel> {

    private final AccountManager mAccountManager;
    private final ModelCache<OGModel, OGModel> mModelCache;

    public OGLoader(AccountManager accountManager) {
        // With no cache, the model passes through unchanged.
        this(accountManager, null);
    }

    public OGLoader(AccountManager accountManager, ModelCache<OGModel, OGModel> modelCache) {
        mAccountManager = accountManager;
        mModelCache = modelCache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(OGModel model, int width, int height) {
        if (mModelCache != null) {
            OGModel result = mModelCache.get(model, 0, 0);
            if (model == null) {
                mModelCache.put(result, 0, 0, result);
                model = result;
            }
        }

        return new OGFetcher(mAccountManager, model);
    }


    class OGFetcher implements DataFetcher<InputStream> {
        private final String TAG = OGFetcher.class.getSimpleName();
        private final AccountManager mAccountManager;
        private final OGModel mModel;

        private Subscription mSubscription;
        private InputStream mInputStream;
        private volatile boolean mIsCanceled;

        public OGFetcher(AccountManager accountManager, OGModel model) {
            mAccountManager = accountManager;
            mModel = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // A cancel before loading begins returns null without calling fetchOG.
            if (mIsCanceled) {
                return null;
            }
            final long postId = mModel.postId;
            final String url = mModel.url;
            // toBlocking waits on the calling thread. An empty result gives null, and the stream
            // is stored so cleanup can close it.
            mInputStream = mAccountManager.fetchOG(postId, url)
                    .toBlocking()
                    .firstOrDefault(null);

            return mInputStream;
        }

        @Override
        public void cleanup() {
            IOUtils.closeSilently(mInputStream);
            // Cleared after closing so the fetcher no longer holds the closed stream.
            mInputStream = null;
        }

        @Override
        public String getId() {
            return mModel.url;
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
     * Model handed to Glide: postId goes only to fetchOG, while url is both sent to fetchOG and
     * used as the id.
     */
    public static class OGModel {

        long postId;
        String url;

        public OGModel(long postId, String url) {
            this.postId = postId;
            this.url = url;
        }
    }
}
