package com.zalvono.dschat.data;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.remote.StreamService;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.remote.api.ChatChannelAnonymous;
import com.zalvono.dschat.data.remote.api.CompoundJsonable;
import com.zalvono.dschat.data.vo.chat.AnonymousVo;
import com.zalvono.dschat.data.vo.chat.StickersVo;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;

@UserScope
public class AccountManager {
    private static final String TAG;
    private final OkHttpClient okHttpClient;
    private final WebApiService webApiService;
    private final StreamService streamService;
    private final ApiManager apiManager;
    private final DatabaseHelper databaseHelper;
    private final PreferencesHelper preferencesHelper;
    private final Gson gson;

    /**
     * Rewrites a locally stored temporary post or comment with a new message body. In an encrypted
     * channel the stored text is the ciphertext, not the plain message.
     */
    public Observable<Post> setTemp(int channelId, Long threadId, long tempId, String message) {
        Observable<Post> postObservable;
        if (threadId != null)
            postObservable = databaseHelper.queryComment(threadId, tempId);
        else
            postObservable = databaseHelper.queryPost(tempId);

        // The channel lookup blocks the caller. An unknown channel, or a missing local key pair,
        // leaves the message unencrypted.
        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        if (channel != null && channel.encrypted()) {
            Base64ChatKeyPair chatKeyPair = preferencesHelper.getBase64KeyPair();
            if (chatKeyPair != null) {
                try {
                    message = ChatSodiumUtil.encryptMessage(message,
                            ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(),
                                    chatKeyPair.getPublicKey(), chatKeyPair.getPrivateKey()));
                } catch (ChatSodiumException e) {
                    // Returned before the post query is subscribed, so a failed encryption leaves
                    // the stored post untouched.
                    return Observable.error(e);
                }
            }
        }
        // The lambda needs an effectively final copy, because message is reassigned above.
        final String messageSave = message;
        // An empty post query emits nothing, so nothing is written and the result completes empty.
        return postObservable.flatMap(post -> {
            Post newPost = post.newBuilder().message(messageSave).build();
            return databaseHelper.setPost(newPost);
        });
    }

    /**
     * Deletes on the server first, then removes the post's comments and finally the post itself
     * from the database. A server failure leaves local data as it was.
     */
    public Observable<Boolean> deletePost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        // Uses the highest version the server offers within 1..8, as computed by
        // getMaxAvailableVersion.
        final int version = chatApi.getMaxAvailableVersion(8, 1);
        return webApiService.deletePost(chatApi.path, "SYNO.Chat.Post", "delete",
                version, postId).flatMap(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "deletePost() failed: ", e);
                return Observable.error(e);
            }
            return databaseHelper.deleteComments(postId);
        }).flatMap(success -> databaseHelper.deletePost(postId));
    }

    public Observable<Boolean> deleteComments(List<Long> commentIds) {
        return databaseHelper.deleteComments(commentIds);
    }

    public Observable<Boolean> deleteTemp(long postId) {
        return databaseHelper.deletePost(postId);
    }

    /**
     * A non-empty reactionStr is sent JSON-quoted. Otherwise the numeric reactionId is sent. The
     * request always uses API version 1.
     */
    public Observable<Boolean> setPostReaction(long postId, String reactionStr, int reactionId,
            int version) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Reaction");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reaction"));
        }
        // Emits the server's success flag only. No local state changes, so the caller must update
        // the database itself.
        return (!TextUtils.isEmpty(reactionStr)
                ? webApiService.setPostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "set", 1, postId, gson.toJson(reactionStr))
                : webApiService.setPostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "set", 1, postId, reactionId)).map(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Reaction", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "setPostReaction() failed: ", e);
                // Throwing inside map is allowed because the exception reaches the subscriber as
                // onError.
                throw e;
            }
            return webApiVo.success;
        });
    }

    public Observable<Boolean> deletePostReaction(long postId, String reactionStr,
            int reactionId, int version) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Reaction");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reaction"));
        }
        return (!TextUtils.isEmpty(reactionStr)
                ? webApiService.deletePostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "delete", 1, postId, gson.toJson(reactionStr))
                : webApiService.deletePostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "delete", 1, postId, reactionId)).map(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Reaction", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "deletePostReaction() failed: ", e);
                throw e;
            }
            return webApiVo.success;
        });
    }

    /**
     * The local hashtag is removed only after the server confirms the change.
     */
    public Observable<Boolean> deletePostHashtag(long postId, Hashtag tag) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Hashtag");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Hashtag"));
        }
        return webApiService.deletePostHashtag(chatApi.path, "SYNO.Chat.Post.Hashtag",
                "delete", 1, postId, gson.toJson(tag.getHashtag()))
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Hashtag", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "deletePostHashtag() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.deletePostHashtag(postId, tag);
                });
    }

    public Observable<Boolean> setPostHashtag(long postId, Hashtag tag) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Hashtag");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Hashtag"));
        }
        return webApiService.setPostHashtag(chatApi.path, "SYNO.Chat.Post.Hashtag",
                "set", 1, postId, gson.toJson(tag.getHashtag()))
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Hashtag", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "deletePostHashtag() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.setPostHashtag(postId, tag);

                });
    }

    /**
     * Flattens all categories into one list, copying each category's id, name and emoji flag onto
     * every sticker. The database is written even when the list is empty.
     */
    public Observable<List<Sticker>> fetchStickers() {
        final Api chatApi = apiManager.get("SYNO.Chat.Sticker");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Sticker"));
        }
        return webApiService.listSticker(chatApi.path, "SYNO.Chat.Sticker",
                "list", 1).flatMap(stickersVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Sticker", stickersVo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchStickers() failed: ", e);
                return Observable.error(e);
            }
            List<Sticker> stickers = new ArrayList<>();
            // A missing data or categories block, or a category without stickers, contributes
            // nothing instead of failing.
            if (stickersVo.data != null && stickersVo.data.categories != null) {
                for (StickersVo.CategoryVo categoryVo : stickersVo.data.categories) {
                    if (categoryVo.stickers != null) {
                        int categoryId = categoryVo.categoryId;
                        boolean isEmoji = categoryVo.isEmoji;
                        String categoryName = categoryVo.name;
                        for (StickersVo.StickerVo stickerVo : categoryVo.stickers) {
                            stickers.add(new Sticker.Builder()
                                    .categoryId(categoryId)
                                    .isEmoji(isEmoji)
                                    .categoryName(categoryName)
                                    .stickerId(stickerVo.stickerId)
                                    .name(stickerVo.name)
                                    .keywords(stickerVo.keywords)
                                    .supportSkin(stickerVo.supportSkin)
                                    .build());
                        }
                    }
                }
            }
            return databaseHelper.setStickers(stickers);
        });
    }

    /**
     * Resolves the keyword to a sticker id first. If no id is found, nothing is streamed and the
     * result completes empty.
     */
    public Observable<InputStream> fetchSticker(String keyword, String skinTone) {
        if (apiManager.get("SYNO.Chat.Sticker") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Sticker"));
        }
        return queryStickerId(keyword).flatMap(id -> streamService.getSticker(id, skinTone))
                .map(ResponseBody::byteStream);
    }

    public Observable<InputStream> fetchSticker(int id, String skinTone) {
        if (apiManager.get("SYNO.Chat.Sticker") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Sticker"));
        }
        return streamService.getSticker(id, skinTone)
                .map(ResponseBody::byteStream);
    }

    public Observable<InputStream> fetchAvatar(int userId, String filename, long mtime) {
        final Api chatApi = apiManager.get("SYNO.Chat.User.Avatar");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Avatar"));
        }
        return streamService.getAvatar(chatApi.path, "SYNO.Chat.User.Avatar",
                "get", 1, userId, filename, mtime)
                .map(ResponseBody::byteStream);
    }

    /**
     * The user list must not be null. A null or empty email list sends no emails field at all
     * instead of an empty array.
     */
    public Observable<Boolean> inviteNamed(int channelId, List<User> userList, List<String> emails) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }
        List<Integer> userIdList = new ArrayList<>();
        for (User user : userList) {
            userIdList.add(user.userId());
        }

        String emailsStr = null;
        if (emails != null && !emails.isEmpty()) {
            emailsStr = gson.toJson(emails);
        }
        return webApiService.inviteNamed(chatApi.path, "SYNO.Chat.Channel.Named",
                "invite", 1, channelId,
                gson.toJson(userIdList), emailsStr)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "inviteNamed() failed: ", e);
                        return Observable.error(e);
                    }
                    // Local membership is updated only for the user ids, not for the invited
                    // emails.
                    return databaseHelper.inviteChannelMember(channelId, userIdList);
                });
    }

    /**
     * Builds a two-person channel from the other user and the current user. Both are resolved to
     * User objects first so the list overload can read their ids.
     */
    public Observable<Integer> initiateAnonymous(int userId) {
        List<Integer> userIdList = new ArrayList<>();
        userIdList.add(userId);
        userIdList.add(preferencesHelper.getMyUserId());
        return queryMembers(userIdList).flatMap(userList ->
                initiateAnonymous(userList, false));
    }

    /**
     * Reuses an existing one-to-one or group channel with exactly these members and the same
     * encryption flag. Only when none exists is the server asked to create one.
     */
    public Observable<Integer> initiateAnonymous(List<User> userList, boolean encrypted) {
        // Both lookups block the caller. An empty user list yields an empty id list, not null.
        List<Integer> userIdList = Observable.from(userList).map(User::userId)
                .toList().toBlocking().firstOrDefault(Collections.emptyList());
        Channel channel = databaseHelper.queryChannel(userIdList, encrypted)
                .toBlocking().firstOrDefault(null);
        if (channel != null) {
            return Observable.just(channel.channelId());
        }
        final Api chatApi = apiManager.get("SYNO.Chat.Channel.Anonymous");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Anonymous"));
        }
        List<String> base64ChannelKeys = null;
        if (encrypted) {
            // A new channel key is wrapped once per member with that member's public key. The list
            // order therefore matches userIdList, which the server pairs index by index.
            String channelKey = ChatSodiumUtil.genChannelKey();
            // If key generation returns null, keys stay null and gson serializes them as the JSON
            // literal null while encrypted is still sent as true.
            if (channelKey != null) {
                try {
                    base64ChannelKeys = Observable.from(userList).map(
                            user -> ChatSodiumUtil.encryptBase64ChannelKey(
                                    channelKey, user.publicKey()))
                            .toList().toBlocking().firstOrDefault(null);
                } catch (ChatSodiumException e) {
                    return Observable.error(e);
                }
            }
        }
        return webApiService.initiateAnonymous(chatApi.path, "SYNO.Chat.Channel.Anonymous",
                "initiate", 1,
                gson.toJson(userIdList), gson.toJson(base64ChannelKeys), encrypted)
                .flatMap(anonymousVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Anonymous", anonymousVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "initiateAnonymous() failed: ", e);
                        return Observable.error(e);
                    }
                    // Assumes data is present on a validated response. A null data here throws
                    // inside flatMap and surfaces as an error.
                    return Observable.just(anonymousVo.data.channelId);
                });
    }

    /**
     * Creates one unencrypted two-person channel per user in a single batched request through
     * SYNO.Entry.Request. Both APIs must be present.
     */
    public Observable<List<Integer>> initiateMultipleAnonymous(final List<User> userList) {
        if (apiManager.get("SYNO.Chat.Channel.Anonymous") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Anonymous"));
        }
        final Api entryApi = apiManager.get("SYNO.Entry.Request");
        if (entryApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }
        CompoundJsonable compoundJsonable = getInitiateMultipleAnonymousCompound(userList);
        Map<String, String> compoundMap = createParallelRequestMap(compoundJsonable);

        return webApiService.initiateMultipleAnonymous(entryApi.path, "SYNO.Entry.Request", "request",
                2, compoundMap).flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Entry.Request", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "initiateMultipleAnonymous() failed: ", e);
                        return Observable.error(e);
                    }
                    List<Integer> channelIdList = new ArrayList<>();
                    if (webApiVo.data != null && webApiVo.data.result != null) {
                        // Each batch entry is validated on its own. The first failing entry fails
                        // the whole result, even though the server may already have created the
                        // earlier channels.
                        for (JsonObject jsonObject : webApiVo.data.result) {
                            AnonymousVo anonymousVo = gson.fromJson(jsonObject, AnonymousVo.class);
                            try {
                                VoUtil.validate("SYNO.Chat.Channel.Anonymous", anonymousVo);
                                // Entries without data are skipped. The returned list can then be
                                // shorter than userList and no longer aligned with it by index.
                                if (anonymousVo.data != null) {
                                    channelIdList.add(anonymousVo.data.channelId);
                                }
                            } catch (ApiException e) {
                                Log.e(TAG, "initiateMultipleAnonymous() failed: ", e);
                                return Observable.error(e);
                            }
                        }
                    }
                    return Observable.just(channelIdList);
                });
    }

    /**
     * Each entry pairs the target user with the current user, the same pair order used by the
     * single-user initiateAnonymous.
     */
    private CompoundJsonable getInitiateMultipleAnonymousCompound(final List<User> userList) {
        int myId = preferencesHelper.getMyUserId();
        List<ChatChannelAnonymous> anonymousList = new ArrayList<>();

        for (User user : userList) {
            int userId = user.userId();
            JsonArray jaUserIds = new JsonArray();
            jaUserIds.add(userId);
            jaUserIds.add(myId);

            ChatChannelAnonymous anonymous = new ChatChannelAnonymous(
                    "initiate", 1, Map.of(
                    "user_ids", jaUserIds,
                    "encrypted", false));
            anonymousList.add(anonymous);
        }
        return new CompoundJsonable(anonymousList);
    }

    public Observable<Boolean> promoteChannel(int channelId, String name, String description) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel.Anonymous");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Anonymous"));
        }
        // promote exists from version 2 on. Older servers are rejected before any request is sent.
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Channel.Anonymous", "promote"));
        }
        return webApiService.promoteChannel(chatApi.path, "SYNO.Chat.Channel.Anonymous",
                "promote", 2, channelId, gson.toJson(name),
                gson.toJson(description)).map(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Anonymous", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "promote channel failed: ", e);
                        throw e;
                    }
                    return webApiVo.success;
                });
    }

    public Observable<Boolean> archiveChannel(int channelId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }
        // archive needs version 2 or later. Success leaves local channel data unchanged.
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Channel", "archive"));
        }
        return webApiService.archiveChannel(chatApi.path, "SYNO.Chat.Channel",
                "archive", 2, channelId).map(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Channel", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "archive channel failed: ", e);
                throw e;
            }
            return webApiVo.success;
        });
    }

    public Observable<Channel> closeChannel(int channelId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Channel", "close"));
        }
        // The connection id is sent with the close request.
        String connId = getConnId();
        return webApiService.closeChannel(chatApi.path, "SYNO.Chat.Channel",
                "close", 2, channelId, connId).flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "close channel failed: ", e);
                        throw e;
                    }
                    // The channel is marked closed locally only after the server accepts the
                    // close.
                    return databaseHelper.closeChannel(channelId);
                });
    }

    /**
     * The star flag changes locally only after server validation, and the stored post is emitted.
     */
    public Observable<Post> starPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService.starPost(chatApi.path, "SYNO.Chat.Post",
                "star", 1, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "starPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.starPost(postId);
                });
    }

    public Observable<Post> unstarPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService.unstarPost(chatApi.path, "SYNO.Chat.Post",
                "unstar", 1, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "unstarPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.unstarPost(postId);
                });
    }

    public Observable<Post> stickPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        // stick and unstick need version 2 or later. The updated post comes from the database
        // after the server succeeds.
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "stick"));
        }
        return webApiService.stickPost(chatApi.path, "SYNO.Chat.Post",
                "stick", 2, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "stickPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.stickPost(postId);
                });
    }

    public Observable<Post> unStickPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "unstick"));
        }
        return webApiService.unStickPost(chatApi.path, "SYNO.Chat.Post",
                "unstick", 2, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "unstickPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.unStickPost(postId);
                });
    }

    /**
     * size is passed through to the stream service unchanged.
     */
    public Observable<InputStream> fetchThumbnail(long postId, String size) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.File");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }
        return streamService.thumbnail(chatApi.path, "SYNO.Chat.Post.File",
                "thumbnail", 1, postId, size)
                .map(ResponseBody::byteStream);
    }

    public Observable<InputStream> fetchFile(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.File");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }
        return streamService.getFile(chatApi.path, "SYNO.Chat.Post.File",
                "get", 1, postId).map(ResponseBody::byteStream);
    }

    /**
     * Returns the file stream paired with its length from the content-length header. The length is
     * 0 when the header is absent, so callers cannot tell an empty file from an unknown size.
     */
    public Observable<Pair<InputStream, Long>> fetchFile(long postId, String thumbnailSize) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.File");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }
        // Image posts are downloaded through the thumbnail method
        boolean hasThumbnail = databaseHelper.queryPost(postId).map(post -> {
            FileProp fileProp = post.file();
            if (fileProp != null && fileProp.isImage()) {
                return true;
            }
            return false;
        }).toBlocking().firstOrDefault(false);

        HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }
        // addPathSegments splits on '/', so an API path containing slashes becomes several
        // segments under webapi/.
        final HttpUrl url = baseUrl.newBuilder()
                .addPathSegments("webapi/" + chatApi.path)
                .build();
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("api", "SYNO.Chat.Post.File")
                .add("method", hasThumbnail ? "thumbnail" : "get")
                .add("version", Integer.toString(1))
                .add("post_id", Long.toString(postId));

        // "type" is sent only for thumbnails. It is JSON-encoded, so a size of large goes out as
        // "\"large\"", the same quoting the other string parameters get.
        if (hasThumbnail && !TextUtils.isEmpty(thumbnailSize)) {
            String type = gson.toJson(thumbnailSize);
            formBodyBuilder.add("type", type);
        }

        final FormBody formBody = formBodyBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // The request is built eagerly but only sent on subscription, and each subscription runs a
        // fresh call. The caller owns the returned stream and must close it so the response is
        // released.
        return Observable.fromCallable(() -> {
            Call call = okHttpClient.newCall(request);
            Response response = call.execute();
            InputStream inputStream = response.body().byteStream();
            // The header default "0" keeps Long.valueOf from receiving null. A header that is
            // present but not numeric still throws NumberFormatException, which fromCallable turns
            // into an error.
            String contentLengthHeader = response.header("content-length", "0");
            long contentLength = Long.valueOf(contentLengthHeader);
            return new Pair<>(inputStream, contentLength);
        });
    }
}
