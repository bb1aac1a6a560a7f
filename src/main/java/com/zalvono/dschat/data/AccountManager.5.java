package com.zalvono.dschat.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.exception.HttpsRequiredException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Archive;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.vo.chat.ChannelPreferenceVo;
import com.zalvono.dschat.data.vo.chat.MyUserVo;
import com.zalvono.dschat.data.vo.chat.SettingVo;
import com.zalvono.dschat.data.vo.chat.UserVo;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.util.DownloadCache;
import com.zalvono.dschat.util.SyMultipartBody;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import syno.chat.admin.Setting;
import syno.chat.channel.Preference;

/**
 * AccountManager manages one user account.
 * Exposes all request to caller.
 */
@UserScope
public class AccountManager {

    /**
     * Log tag for every failure logged in this class; derived from the class name, so a rename
     * changes the tag.
     */
    private static final String TAG = AccountManager.class.getSimpleName();

    private final ApiManager apiManager;
    private final WebApiService webApiService;
    private final PreferencesHelper preferencesHelper;
    private final DatabaseHelper databaseHelper;
    private final Context context;
    private final Gson gson;
    private final OkHttpClient okHttpClient;
    private final DownloadCache downloadCache;

    // region Increase

    public Observable<Post> increaseCommentCount(long postId) {
        // Local-only change: no web API call is made, the database update is the whole operation.
        return databaseHelper.increaseCommentCount(postId);
    }

    // endregion

    // region Pinned post

    public Observable<Post> pinPost(long postId) {
        // Every request first resolves its API entry; a missing entry fails the Observable with
        // noSuchApi instead of throwing, so callers always get the error through onError.
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // The database is touched only after the server response validates, so a failed pin leaves
        // the local post as it was.
        return webApiService.pin(api.path, "SYNO.Chat.Post", "pin", 1, postId)
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "pinPost() failed: ", e);
                    return Observable.error(e);
                }
                // After successfully pinning the post, update db as well.
                return databaseHelper.pinPost(postId);
            });
    }

    /**
     * Mirror of pinPost using method "unpin"; the same validate-then-update-db order applies.
     */
    public Observable<Post> unpinPost(long postId) {
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        return webApiService.pin(api.path, "SYNO.Chat.Post", "unpin", 1, postId)
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    // The log text reads "pinPost()" here too, so unpin failures show up under
                    // that label in logs.
                    Log.e(TAG, "pinPost() failed: ", e);
                    return Observable.error(e);
                }
                // After successfully unpinning the post, update db as well.
                return databaseHelper.unpinPost(postId);
            });
    }

    // endregion

    // region User

    public Observable<User> setUser(String nicknameStr, String descriptionStr, String emailStr, File file) {
        // Multipart variant of setUser, needed because an avatar file has to be uploaded as a form
        // part.
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // The URL is built by hand because this call goes through okHttpClient directly, not
        // webApiService; getBaseUrl() must be non-null here or this line throws.
        final HttpUrl url = preferencesHelper.getBaseUrl()
            .newBuilder()
            .addPathSegments("webapi/" + api.path)
            .addQueryParameter("api", "SYNO.Chat.User")
            .addQueryParameter("method", "set")
            .addQueryParameter("version", Integer.toString(1))
            .build();

        final SyMultipartBody.Builder builder = new SyMultipartBody.Builder()
            .setType(SyMultipartBody.FORM)
            .addFormDataPart("nickname", nicknameStr)
            .addFormDataPart("description", descriptionStr)
            .addFormDataPart("email", emailStr);

        // The avatar part is optional; with a null file only nickname, description and email are
        // sent.
        if (file != null) {
            builder.addFormDataPart("avatar", "blob", RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }

        final SyMultipartBody body = builder.build();

        final Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();

        // The blocking execute() runs when the Observable is subscribed, so the subscriber must
        // choose a background scheduler.
        return Observable.fromCallable(() -> {
            // try-with-resources closes the Response, which also closes its body, on both success
            // and exception.
            try (Response response = okHttpClient.newCall(request).execute()) {
                final String str = response.body().string();
                // Logs the full raw server response at error level on every call, successful or
                // not.
                Log.e(TAG, "result: " + str);
                final MyUserVo myUserVo = gson.fromJson(str, MyUserVo.class);
                VoUtil.validate("SYNO.Chat.User", myUserVo);
                final UserVo userVo = myUserVo.data;
                // A validated response can still lack data; this is treated as an I/O failure so
                // nothing is written to the database.
                if (userVo == null) {
                    throw new IOException("userVo == null");
                }
                return new User.Builder().create(userVo).build();
            }
        })
            .flatMap(databaseHelper::setUser);
    }

    /**
     * Two calls in sequence: the profile photo is deleted first, then the chat user is set with
     * avatarReset.
     */
    public Observable<User> removeAvatar(String nickname, String description, String email, boolean avatarReset) {
        Api photoApi = apiManager.get("SYNO.Personal.Profile.Photo");
        if (photoApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Personal.Profile.Photo"));
        }

        final Api userApi = apiManager.get("SYNO.Chat.User");
        if (userApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // The result of the delete call is not validated; only the setUser response that follows
        // is checked.
        return webApiService.deletePhoto(photoApi.path, "SYNO.Personal.Profile.Photo", "delete", 1)
            .flatMap(vo -> webApiService.setUser(userApi.path, "SYNO.Chat.User", "set", 1, gson.toJson(nickname), gson.toJson(description), gson.toJson(email), avatarReset))
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "removeAvatar() failed: ", e);
                    return Observable.error(e);
                }
                final UserVo userVo = vo.data;
                if (userVo == null) {
                    return Observable.error(new IOException("userVo == null"));
                }
                final User user = new User.Builder().create(userVo).build();
                return databaseHelper.setUser(user);
            });
    }

    /**
     * Set user nickname and description.
     *
     * @param nicknameStr    nickname
     * @param descriptionStr description
     * @return a User model in database
     */
    public Observable<User> setUser(String nicknameStr, String descriptionStr) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // An empty or null nickname is left out of the request entirely, so the server keeps the
        // current one instead of clearing it.
        final boolean sendNickName = !TextUtils.isEmpty(nicknameStr);

        final Observable<MyUserVo> userVoObservable = sendNickName
            ? webApiService.setUser(api.path, "SYNO.Chat.User", "set", 1, gson.toJson(nicknameStr), gson.toJson(descriptionStr))
            : webApiService.setUser(api.path, "SYNO.Chat.User", "set", 1, gson.toJson(descriptionStr));

        return userVoObservable
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "setUser() failed: ", e);
                    return Observable.error(e);
                }
                final UserVo userVo = vo.data;
                if (userVo == null) {
                    return Observable.error(new IOException("userVo == null"));
                }
                final User user = new User.Builder().create(userVo).build();
                return databaseHelper.setUser(user);
            });
    }

    /**
     * API version 2 and above also send the connection id; older servers get the version 1 call
     * without it.
     */
    public Observable<Boolean> changePassword(String password) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        final int maxVersion = api.maxVersion;
        if (maxVersion >= 2) {
            // getConnId() may be empty here; unlike updateKey, this path does not reject an empty
            // id.
            return changePasswordV2(password, getConnId());
        } else {
            return changePasswordV1(password);
        }
    }

    private Observable<Boolean> changePasswordV1(String password) {
        // The API is looked up again even though changePassword already checked it, so both
        // private helpers can also be called on their own.
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        return webApiService.changePassword(api.path, "SYNO.Chat.User", "change_password", 1, gson.toJson(password))
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "change password() failed: ", e);
                    // Rethrown inside map so RxJava turns it into onError; the caller gets the
                    // ApiException itself.
                    throw e;
                }
                return vo.success;
            });
    }

    private Observable<Boolean> changePasswordV2(String password, String connId) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        return webApiService.changePassword(api.path, "SYNO.Chat.User", "change_password", 2, gson.toJson(password), gson.toJson(connId))
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "change password() failed: ", e);
                    throw e;
                }
                return vo.success;
            });
    }

    /**
     * Needs API version 2 and a non-empty connection id; both are checked before any request goes
     * out.
     */
    public Observable<Boolean> updateKey(String publicKey, String privateKeyEnc) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        if (api.maxVersion < 2) {
            // The error names "SYNO.Chat.Post" although the API checked is SYNO.Chat.User.
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "update_key"));
        }

        final String connId = getConnId();
        if (TextUtils.isEmpty(connId)) {
            return Observable.error(ApiException.emptyConnId("SYNO.Chat.Channel"));
        }

        return webApiService.updateKey(api.path, "SYNO.Chat.User", "update_key", 2, gson.toJson(connId), gson.toJson(publicKey), gson.toJson(privateKeyEnc))
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "updateKey() failed: ", e);
                    throw e;
                }
                // The server update comes first; the local user row is only rewritten after the
                // server accepts the new keys.
                return updateKeyToMyUserDatabase(publicKey, privateKeyEnc)
                    .map(v -> vo.success);
            });
    }

    /**
     * Fails with NullPointerException if the signed-in user's row is absent, so the keys are never
     * written to an unknown user.
     */
    private Observable<User> updateKeyToMyUserDatabase(String publicKey, String privateKeyEnc) {
        return databaseHelper.queryUser(preferencesHelper.getMyUserId())
            .flatMap(user -> {
                if (user != null) {
                    final User newUser = user.newBuilder()
                        .publicKey(publicKey)
                        .privateKeyEnc(privateKeyEnc)
                        .build();
                    return databaseHelper.setUser(newUser);
                } else {
                    return Observable.error(new NullPointerException("My user is null"));
                }
            });
    }

    /**
     * Renew the user's key pair and re-encrypt the keys of encrypted channels and archives
     * with the new public key.
     *
     * @param publicKey     new public key
     * @param privateKeyEnc new encrypted private key
     * @return success or fail
     */
    public Observable<Boolean> renewKey(String publicKey, String privateKeyEnc) {
        // Same preconditions as updateKey, plus an old key pair must be stored so existing channel
        // keys can be decrypted.
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        if (api.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "update_key"));
        }

        final String connId = getConnId();
        if (TextUtils.isEmpty(connId)) {
            return Observable.error(ApiException.emptyConnId("SYNO.Chat.Channel"));
        }

        final Base64ChatKeyPair oldBase64KeyPair = preferencesHelper.getBase64KeyPair();
        if (oldBase64KeyPair == null) {
            return Observable.error(new NullPointerException("Old key pair is null"));
        }

        // Blocks the calling thread on both the database and the network archive fetch, so
        // renewKey must not be called on the main thread.
        final List<Channel> encryptedChannels = databaseHelper.queryEncryptedChannels()
            .map(channels -> channels)
            .toBlocking()
            .firstOrDefault(null);

        // firstOrDefault(null) means an empty stream gives null, and the loop below would then
        // throw a NullPointerException.
        final List<Archive> archives = fetchArchives()
            .map(archiveList -> archiveList)
            .toBlocking()
            .firstOrDefault(null);

        // Parallel lists: index i of the ids matches index i of the keys, so both must always be
        // appended together.
        final List<Integer> encryptedChannelIds = new ArrayList<>();
        final List<String> encryptedChannelKeys = new ArrayList<>();
        final List<Integer> encryptedArchiveIds = new ArrayList<>();
        final List<String> encryptedArchiveKeys = new ArrayList<>();

        // Re-encrypt every channel key that can be decrypted with the old key pair.
        for (Channel channel : encryptedChannels) {
            if (!TextUtils.isEmpty(channel.channelKeyEnc())) {
                try {
                    final byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(
                        channel.channelKeyEnc(),
                        oldBase64KeyPair.getPublicKey(),
                        oldBase64KeyPair.getPrivateKey()
                    );
                    // A channel key that cannot be decrypted is skipped; the channel is left out
                    // of the request and keeps its old key on the server.
                    if (channelKey == null) {
                        continue;
                    }

                    final String newChannelKeyEnc = ChatSodiumUtil.encryptBase64ChannelKey(
                        channelKey, publicKey);

                    encryptedChannelIds.add(channel.channelId());
                    encryptedChannelKeys.add(newChannelKeyEnc);
                } catch (ChatSodiumException ignored) {
                }
            }
        }

        // Same for the channel keys of archives.
        for (Archive archive : archives) {
            // Archives use the key of their embedded channel but are reported by archiveId in a
            // separate pair of lists.
            if (!TextUtils.isEmpty(archive.channel().channelKeyEnc())) {
                try {
                    final byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(
                        archive.channel().channelKeyEnc(),
                        oldBase64KeyPair.getPublicKey(),
                        oldBase64KeyPair.getPrivateKey()
                    );
                    if (channelKey == null) {
                        continue;
                    }

                    final String newChannelKeyEnc = ChatSodiumUtil.encryptBase64ChannelKey(
                        channelKey, publicKey);

                    encryptedArchiveIds.add(archive.archiveId());
                    encryptedArchiveKeys.add(newChannelKeyEnc);
                } catch (ChatSodiumException ignored) {
                }
            }
        }

        // Any channel or archive skipped above is not sent, so only keys that were re-encrypted
        // get replaced.
        return webApiService.updateKey(
            api.path,
            "SYNO.Chat.User",
            "update_key",
            2,
            gson.toJson(connId),
            gson.toJson(publicKey),
            gson.toJson(privateKeyEnc),
            gson.toJson(encryptedChannelIds),
            gson.toJson(encryptedChannelKeys),
            gson.toJson(encryptedArchiveIds),
            gson.toJson(encryptedArchiveKeys)
        )
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "renewKey() failed: ", e);
                    throw e;
                }

                // Only channel keys are written back locally; archive keys are updated on the
                // server alone.
                databaseHelper.updateChannelEncryptKeys(encryptedChannelIds, encryptedChannelKeys);

                return vo.success;
            });
    }

    // endregion

    // region File

    /**
     * Query a cached file.
     *
     * @param postId post id
     * @param type   image file type name
     * @return input stream of the cached file
     */
    public Observable<InputStream> queryFileFromCache(long postId, int channelId, String type) {
        final Api api = apiManager.get("SYNO.Chat.Post.File");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }

        final HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }

        // The cache key is the full file-download URL, so the same post on another base URL gets a
        // separate entry.
        final String key = getHashKeyForCache(baseUrl, postId, type, api, channelId);

        // The stream may be null when the key is not cached; Observable.just passes that null on.
        return Observable.just(downloadCache.getInputStreamFromDiskCache(key));
    }

    /**
     * Store the downloaded file.
     */
    public Observable<File> storeFileToCache(int channelId, long postId, String type, File file) {
        final Api api = apiManager.get("SYNO.Chat.Post.File");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }

        final HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }

        final String key = getHashKeyForCache(baseUrl, postId, type, api, channelId);
        // The file is added to the cache before the flush, and the Observable returns without
        // waiting for the flush to finish.
        downloadCache.addFileToCache(key, file);

        // Flush the cache asynchronously on an io thread.
        Observable.fromCallable(() -> {
            downloadCache.flush();
            return null;
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe();

        return Observable.just(file);
    }

    private String getHashKeyForCache(HttpUrl baseUrl, long postId, String type, Api api, int channelId) {
        // Blocks on a local post lookup; if the post is not found the default is false and the key
        // uses method "get".
        boolean isImage = queryPost(channelId, postId)
            .map(post -> {
                final FileProp file = post.file();
                return file != null && file.isImage();
            }).toBlocking().firstOrDefault(false);

        final HttpUrl.Builder builder = baseUrl
            .newBuilder()
            .addPathSegments("webapi/" + api.path)
            .addQueryParameter("api", "SYNO.Chat.Post.File")
            .addQueryParameter("method", isImage ? "thumbnail" : "get")
            .addQueryParameter("version", Integer.toString(1))
            .addQueryParameter("post_id", Long.toString(postId));

        // The type parameter is added only for thumbnails, so non-image keys never depend on type.
        if (isImage && !TextUtils.isEmpty(type)) {
            builder.addQueryParameter("type", gson.toJson(type));
        }

        return builder.build().toString();
    }

    // endregion

    // region Channel

    public Observable<ChannelPreference> fetchChannelPreference(int channelId) {
        final Api api = apiManager.get("SYNO.Chat.Channel.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Preference"));
        }
        // Uses the highest of versions 2 and 1 the server supports, and builds the request in that
        // version's format.
        final int version = api.getMaxAvailableVersion(2, 1);
        final Preference preference = new Preference.Builder()
            .channelId(channelId)
            .build("get", version, api.requestFormat);

        return webApiService.getChannelPreference(api.path, preference)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Channel.Preference", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchChannelPreference() failed: ", e);
                    throw e;
                }
                ChannelPreferenceVo.PreferenceDataVo data = vo.data;
                if (data != null && data.preferences != null) {
                    final ChannelPreference.Builder builder = new ChannelPreference.Builder();
                    data.preferences.attachToBuilder(builder);
                    return builder.build();
                } else {
                    // A null from map fails the stream under RxJava 1 rules, so a missing
                    // preferences block reaches callers as an error.
                    return null;
                }
            });
    }

    public Observable<Boolean> setChannelPreference(int channelId, String notificationType) {
        final Api api = apiManager.get("SYNO.Chat.Channel.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Preference"));
        }
        // Setting accepts versions 3, 2 and 1, unlike get, which stops at 2.
        final int version = api.getMaxAvailableVersion(3, 2, 1);
        final Preference preference = new Preference.Builder()
            .channelId(channelId)
            .notificationMobile(notificationType)
            .build("set", version, api.requestFormat);

        return webApiService.setChannelPreference(api.path, preference)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Channel.Preference", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "setChannelPreference() failed: ", e);
                    throw e;
                }
                return vo.success;
            });
    }

    /**
     * If app is in background, we do nothing and return local channel.
     * Otherwise, we will update last_view_at from server.
     *
     * @param force make a api request, even if the app is in the background
     */
    public Observable<Channel> viewChannel(int channelId, boolean force) {
        // In the background nothing is sent and the cached channel is returned, so the server's
        // last view time stays unchanged unless force is set.
        final boolean isForeground = App.getInstance(context).isForeground();
        if (!isForeground && !force) {
            return queryChannel(channelId);
        }

        final String connId = getConnId();
        final Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);

        return webApiService
            .viewChannel(api.path, "SYNO.Chat.Channel", "view", version, channelId, gson.toJson(connId))
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Channel", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "viewChannel() failed: ", e);
                    return Observable.error(e);
                }

                // Use the server's last_view_at, or the server-adjusted current time if it is missing.
                long lastViewAt;
                // A 0 from the server means the field is absent; then local time plus the stored
                // server offset is used. For example, a local time of 1000 with an offset of 50
                // stores 1050.
                if (vo.data != null && vo.data.lastViewAt != 0) {
                    lastViewAt = vo.data.lastViewAt;
                } else {
                    lastViewAt = System.currentTimeMillis() + preferencesHelper.getTimeDiff();
                }
                return databaseHelper.updateLastViewAt(channelId, lastViewAt);
            });
    }

    // endregion

    // region Admin settings

    /**
     * Fetch admin setting from server, store into preference.
     */
    public Observable<Boolean> fetchAdminSetting(HttpUrl baseUrl) {
        final Api api = apiManager.get("SYNO.Chat.Admin.Setting");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Admin.Setting"));
        }
        final int version = api.getMaxAvailableVersion(4, 1);
        final Setting setting = new Setting.Builder().build("get", version, api.requestFormat);

        return webApiService.getAdminSetting(api.path, setting)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Admin.Setting", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchAdminSetting() failed: ", e);
                    throw e;
                }

                final SettingVo data = vo.data;
                if (data != null) {
                    // Convert MByte to Byte
                    long fileSizeLimit = data.fileSizeLimit * 1048576L;
                    preferencesHelper.setFileSizeLimit(fileSizeLimit);

                    boolean allowEncryption = data.allowEncryption;
                    // Encryption over plain HTTP is refused; the exception stops the chain before
                    // allowEncryption is stored. The size limit set above is already saved at that
                    // point.
                    if (allowEncryption && !baseUrl.isHttps()) {
                        throw new HttpsRequiredException();
                    }
                    preferencesHelper.allowEncryption(allowEncryption);

                    String defaultNotificationType = data.defaultNotificationType;
                    if (!TextUtils.isEmpty(defaultNotificationType)) {
                        preferencesHelper.setDefaultNotificationType(defaultNotificationType);
                    }

                    preferencesHelper.setAllowGuest(data.allowGuest);

                    // Defaults of false are stored when the server lacks read-status support, so
                    // stale values never stay in preferences.
                    boolean allowReadStatus = false;
                    boolean forceAdFullName = false;
                    boolean nicknameReadOnly = false;
                    boolean emailReadOnly = false;
                    boolean descriptionReadOnly = false;
                    if (Setting.isSupportReadStatus(apiManager)) {
                        allowReadStatus = data.allowReadStatus;
                        forceAdFullName = data.forceAdFullName;
                        List<String> readonlyProfileStr = data.readonlyProfile;
                        // readonlyProfile is assumed non-null whenever read status is supported; a
                        // null list would throw here.
                        nicknameReadOnly = readonlyProfileStr.contains("nickname");
                        emailReadOnly = readonlyProfileStr.contains("email");
                        descriptionReadOnly = readonlyProfileStr.contains("desc");
                    }

                    preferencesHelper.allowReadStatus(allowReadStatus);
                    preferencesHelper.forceAdFullName(forceAdFullName);
                    preferencesHelper.readonlyNickname(nicknameReadOnly);
                    preferencesHelper.readonlyEmail(emailReadOnly);
                    preferencesHelper.readonlyDesc(descriptionReadOnly);

                    // Edit settings are left untouched when unsupported, so earlier stored values
                    // remain.
                    if (Setting.isSupportEditAllPost(apiManager)) {
                        preferencesHelper.setAllowEditMessage(data.allowEditMessage);
                        preferencesHelper.setAllowEditMessageTimeInMinute(data.allowEditMessageTimeInMinute);
                    }
                }

                return vo.success;
            });
    }

    // endregion

    // region Post (edit)

    /**
     * Fetch the editable post id of a channel.
     */
    public Observable<Long> fetchEditable(int channelId) {
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService
            .listEditable(api.path, "SYNO.Chat.Post", "list_editable", 1, channelId)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchEditable() failed: ", e);
                    throw e;
                }
                // vo.data is assumed present once validation passes; a null data would throw here.
                return vo.data.postId;
            });
    }

    /**
     * Fetch the editable post id of a thread.
     */
    public Observable<Long> fetchThreadEditable(int channelId, long threadPostId) {
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService
            .listThreadEditable(api.path, "SYNO.Chat.Post", "list_editable", 1, channelId, threadPostId)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchEditable() failed: ", e);
                    throw e;
                }
                return vo.data.postId;
            });
    }

    // endregion

    // region Snooze

    /**
     * Set snooze end time.
     */
    public Observable<Long> setSnooze(long snoozeDuration) {
        final Api api = apiManager.get("SYNO.Chat.User.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Preference"));
        }

        // End time is set in server time: local time plus the stored offset plus the duration.
        final long snoozeEndTime = System.currentTimeMillis() + preferencesHelper.getTimeDiff() + snoozeDuration;
        return webApiService.setUserPreference(api.path, "SYNO.Chat.User.Preference", "set", 1, snoozeEndTime)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User.Preference", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "setSnooze() failed: ", e);
                    throw e;
                }
                // The value returned is in local time. For example, with an offset of 50 and a
                // server end time of 2050, 2000 is returned.
                return snoozeEndTime - preferencesHelper.getTimeDiff();
            });
    }

    // endregion

}
