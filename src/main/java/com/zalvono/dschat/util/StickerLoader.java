/*
 * Lets Glide load sticker images as input streams fetched through AccountManager. StickerLoader
 * hands each StickerModel to a new StickerFetcher. Glide then calls loadData for the stream, getId
 * for its cache key and cleanup when it is done. A model names a sticker either by numeric id or
 * by a name that may be wrapped in colons, and loadData blocks until the account manager's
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;

/**
 * Without a model cache, which is the case for the one-argument constructor, a model goes
 * unchanged into its fetcher.
 */
public class StickerLoader implements StreamModelLoader<StickerLoader.StickerModel> {
    private final AccountManager mAccountManager;
    private final ModelCache<StickerModel, StickerModel> mModelCache;

    public StickerLoader(AccountManager accountManager) {
        this(accountManager, null);
    }

    public StickerLoader(AccountManager accountManager, ModelCache<StickerModel, StickerModel> modelCache) {
        mAccountManager = accountManager;
        mModelCache = modelCache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(StickerModel model, int width, int height) {
        StickerModel localModel = model;

        if (mModelCache != null) {
            StickerModel result = mModelCache.get(model, 0, 0);
            if (model == null) {
                mModelCache.put(result, 0, 0, result);
                localModel = result;
            }
        }

        return new StickerFetcher(mAccountManager, localModel);
    }

    class StickerFetcher implements DataFetcher<InputStream> {
        private final String TAG = StickerFetcher.class.getSimpleName();
        private final StickerModel mModel;
        private final AccountManager mAccountManager;
        private InputStream mInputStream;
        /**
         * Volatile so that a cancel from another thread is seen by a later loadData.
         */
        private volatile boolean mIsCanceled;
        private Subscription mSubscription;

        public StickerFetcher(AccountManager accountManager, StickerModel model) {
            mAccountManager = accountManager;
            mModel = model;
        }


        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // A fetcher cancelled before loading returns null and never contacts the account
            // manager.
            if (mIsCanceled) {
                return null;
            }

            int type = mModel.type;
            int stickerId = mModel.stickerId;
            String name = mModel.name;
            String size = mModel.size;

            Observable<InputStream> response;

            // Any type other than BY_NAME, which in practice is BY_ID, is fetched by the numeric
            // stickerId.
            if (type != StickerModel.BY_NAME) {
                response = mAccountManager.fetchSticker(stickerId, size);
            } else {
                String id = name;

                // Names may be wrapped as ":name:"; use the inner part when present.
                Pattern pattern = Pattern.compile(":(\\S+?):");
                // find() takes the first colon-wrapped run of non-space characters anywhere in the
                // name, so ":smile:" gives "smile" and "hi :cat: there" gives "cat"; "smile" or
                // "::" do not match and the whole name is used.
                Matcher m = pattern.matcher(name);
                if (m.find()) {
                    id = m.group(1);
                }
                response = mAccountManager.fetchSticker(id, size);
            }

            // Blocks the calling thread until the first item; an Observable that completes empty
            // yields null. The stream is kept so that cleanup can close it.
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
            // By-id models are keyed by the decimal id, so 42 gives "42"; by-name models use the
            // name as given, colons included.
            return mModel.type != StickerModel.BY_NAME ? Integer.toString(mModel.stickerId) : mModel.name;
        }

        @Override
        public void cancel() {
            // The flag only affects a loadData that has not yet passed its first check; a fetch
            // already blocking is not stopped by it.
            mIsCanceled = true;
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
        }
    }

    /**
     * The constructor chosen fixes the type: an int id gives BY_ID, a String name gives BY_NAME,
     * and the other key field stays at its default.
     */
    public static class StickerModel {
        static final int BY_ID = 0;
        static final int BY_NAME = 1;
        String name;
        String size;
        int stickerId;
        int type;

        public StickerModel(int stickerId, String size) {
            this.stickerId = stickerId;
            this.size = size;
            this.type = BY_ID;
        }

        public StickerModel(String name, String size) {
            this.name = name;
            this.size = size;
            this.type = BY_NAME;
        }
    }
}
