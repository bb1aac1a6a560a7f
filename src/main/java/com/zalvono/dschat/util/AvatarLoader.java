/*
 * Glide model loader that turns a user plus an avatar type into an avatar stream.
 * getResourceFetcher returns a fetcher that validates the user, then blocks on
 * AccountManager.fetchAvatar for the first stream it emits. Glide calls loadData and later
 * cleanup, which closes that stream. cancel sets a flag that loadData checks before starting.
 * getId builds the cache key from user id, app id and avatar version, so a new version misses the
 * cache.
 */
package com.zalvono.dschat.util;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.UserDisabledException;
import com.zalvono.dschat.data.model.User;
import com.zalvono.sylib.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import rx.Subscription;

public class AvatarLoader implements StreamModelLoader<AvatarLoader.AvatarModel> {

    private final AccountManager mAccountManager;

    public AvatarLoader(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * width and height are not passed on, so every size fetches the same stream.
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(AvatarModel model, int width, int height) {
        return new AvatarFetcher(mAccountManager, model);
    }

    private class AvatarFetcher implements DataFetcher<InputStream> {

        private final String TAG = AvatarFetcher.class.getSimpleName();
        private final AccountManager mAccountManager;
        private final AvatarModel mModel;

        private Subscription mSubscription;
        private InputStream mInputStream;
        private volatile boolean mIsCanceled;

        public AvatarFetcher(AccountManager accountManager, AvatarModel model) {
            mAccountManager = accountManager;
            mModel = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // A cancel that arrives before loading starts yields null without calling fetchAvatar.
            if (mIsCanceled) {
                return null;
            }

            final User user = mModel.user;
            final String type = mModel.type;
            final int userId = user.userId();
            final long version = user.avatarVersion();
            // user is disabled
            if (user.isDisabled()) {
                // Thrown before any fetch, so for a disabled user fetchAvatar is never called and
                // the load fails with this exception.
                throw new UserDisabledException(user);
            }
            // check if version is valid
            if (TextUtils.equals(user.type(), "bot") && user.appId() == 0 && version == 0) {
                // A bot is rejected only when app id and version are both 0; app id 0 with version
                // 3, or app id 5 with version 0, still loads.
                throw new IOException("invalid bot version: " + version);
            }
            // A human needs a positive version, so version 0 or -1 fails; users of any other type
            // skip both checks.
            if (TextUtils.equals(user.type(), "human") && user.avatarVersion() <= 0) {
                throw new IOException("invalid human version: " + version);
            }

            // toBlocking makes the loading thread wait. firstOrDefault(null) turns an empty
            // observable into a null stream. The stream is kept in the field so cleanup can close
            // it.
            mInputStream = mAccountManager.fetchAvatar(userId, type, version)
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
            User user = mModel.user;
            // Example: user 42, app id 0, version 7 gives "42:0:7". The avatar type is not part of
            // the key.
            return user.userId() + ":" +
                    user.appId() + ":" +
                    user.avatarVersion();
        }

        @Override
        public void cancel() {
            // The flag is read only at the start of loadData.
            mIsCanceled = true;
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
        }
    }

    /**
     * Key object Glide passes to getResourceFetcher: the user whose avatar is wanted and the type
     * string forwarded to fetchAvatar.
     */
    public static class AvatarModel {
        User user;
        String type;

        public AvatarModel(User user, String type) {
            this.user = user;
            this.type = type;
        }
    }
}
