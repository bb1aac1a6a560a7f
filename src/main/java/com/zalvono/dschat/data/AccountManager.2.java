package com.zalvono.dschat.data;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.zalvono.dschat.data.event.ChannelEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Archive;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.remote.api.ChatPost;
import com.zalvono.dschat.data.remote.api.CompoundJsonable;
import com.zalvono.dschat.data.vo.chat.ApiPostVo;
import com.zalvono.dschat.data.vo.chat.ArchiveVo;
import com.zalvono.dschat.data.vo.chat.PostVo;
import com.zalvono.dschat.data.vo.chat.PostsVo;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.SyMultipartBody;
import com.zalvono.dschat.util.SyRequestBody;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

@UserScope
public class AccountManager {
    private static final String TAG;

    private final WebApiService webApiService;
    private final PreferencesHelper preferencesHelper;
    private final DatabaseHelper databaseHelper;
    private final OkHttpClient okHttpClient;

    private final Gson gson;

    private final ApiManager apiManager;

    public Observable<List<Post>> fetchImagePosts(Long postIdFrom, Long postIdTo,
                                                  int prevCount, int nextCount, int limit) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // Negative ids are treated as "no bound" and sent as null, so callers can pass -1 for an
        // open end.
        if (postIdFrom != null && postIdFrom < 0) {
            postIdFrom = null;
        }
        if (postIdTo != null && postIdTo < 0) {
            postIdTo = null;
        }

        // Picks the highest of versions 3, 2 and 1 that the server reports as available.
        int version = api.getMaxAvailableVersion(3, 2, 1);
        List<String> has = new ArrayList<>();
        has.add("image");
        List<String> additional = new ArrayList<>();
        Collections.addAll(additional, "post_id", "file_props", "message", "thread_id", "channel_id");
        return webApiService.listImagePosts(api.path, "SYNO.Chat.Post", "list", version,
                postIdFrom, postIdTo, prevCount, nextCount, limit, gson.toJson(has),
                gson.toJson(additional)).flatMap(vo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", vo);
            } catch (ApiException e) {
                Log.e(TAG, "listImagePosts() failed: ", e);
                return Observable.error(e);
            }
            List<Post> postList = new ArrayList<>();
            if (vo.data != null && vo.data.posts != null) {
                for (PostVo postVo : vo.data.posts) {
                    postList.add(new Post.Builder().create(postVo).build());
                }
            }
            return Observable.just(postList);
        });
    }

    public Observable<List<Post>> fetchServerPosts(Long fromPostId, int channelId, int prevCount, int nextCount) {
        return internalFetchServerPosts(fromPostId, channelId, prevCount, nextCount, false);
    }

    public Observable<List<Post>> fetchServerPostsAndReset(Long fromPostId, int channelId, int prevCount, int nextCount) {
        return internalFetchServerPosts(fromPostId, channelId, prevCount, nextCount, true);
    }

    private Observable<List<Post>> internalFetchServerPosts(Long fromPostId, int channelId, int prevCount, int nextCount, boolean isReset) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        if (fromPostId != null && fromPostId < 0) {
            fromPostId = null;
        }
        final int version = api.getMaxAvailableVersion(2, 1);
        List<String> has = new ArrayList<>();
        has.add("thread");
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, fromPostId, null, channelId, prevCount, nextCount, has)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "internalFetchServerPosts() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Post> postList = new ArrayList<>();
                    if (vo.data != null && vo.data.posts != null) {
                        for (PostVo postVo : vo.data.posts) {
                            postList.add(new Post.Builder().create(postVo).build());
                        }
                    }
                    // A reset replaces the stored posts of the channel with this page; otherwise
                    // the page is merged into what is already stored.
                    if(isReset) {
                        return databaseHelper.resetPosts(channelId, postList);
                    } else {
                        return databaseHelper.setPosts(postList);
                    }
                });
    }

    public Observable<Post> fetchPost(int channelId, long postId) {
        return fetchPost(channelId, null, postId);
    }

    public Observable<Post> fetchPost(int channelId, Long threadId, long postId) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);
        List<String> has = new ArrayList<>();
        has.add("thread");
        // Asks for zero posts before and after postId, so at most the post itself comes back.
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, postId, threadId, channelId, 0, 0, has)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchPost() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Post
                    if (vo.data == null || vo.data.posts == null || vo.data.posts.length <= 0) {
                        return Observable.empty();
                    }
                    PostVo postVo = vo.data.posts[0];
                    Post post = new Post.Builder().create(postVo).build();
                    return databaseHelper.setPost(post);
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the ids from postIds that the server no longer returns, as a list; posts that are
     * still valid are written to the database on the way.
     */
    public Observable<List<Long>> fetchInValidPostIds(int channelId, List<Long> postIds) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        Api entryApi = apiManager.get("SYNO.Entry.Request");
        if (entryApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        // Merge the per-post requests into one parallel request
        Map<String, String> requests = createParallelRequestMap(getFetchInvalidPostIdsCompound(channelId, postIds, api));
        // One SYNO.Entry.Request call carries a list request per post, so N ids cost a single
        // round trip.
        return webApiService.fetchMultiplePost(entryApi.path, "SYNO.Entry.Request", "request", 2, requests)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Entry.Request", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchInValidPostIds() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Long> validIds = new ArrayList<>();
                    if (vo.data != null && vo.data.result != null) {
                        for (JsonObject res : vo.data.result) {
                            PostsVo postsVo = gson.fromJson(res, PostsVo.class);
                            try {
                                // A sub-request that fails validation or returns no post counts
                                // that id as invalid instead of failing the whole batch.
                                VoUtil.validate("SYNO.Chat.Post", postsVo);
                            } catch (ApiException e) {
                                continue;
                            }
                            if (postsVo.data == null || postsVo.data.posts == null || postsVo.data.posts.length <= 0) {
                                continue;
                            }
                            PostVo postVo = postsVo.data.posts[0];
                            Post post = new Post.Builder().create(postVo).build();
                            // The returned observable is not subscribed here, so whether this
                            // write happens depends on databaseHelper.setPost.
                            databaseHelper.setPost(post);
                            validIds.add(post.postId());
                        }
                    }
                    // Duplicate ids in the input stay duplicated in the result, because removeAll
                    // drops every matching entry but keeps the rest in their original order.
                    List<Long> invalidIds = new ArrayList<>(postIds);
                    invalidIds.removeAll(validIds);
                    return Observable.just(invalidIds);
                });
    }

    private CompoundJsonable getFetchInvalidPostIdsCompound(int channelId, List<Long> postIds, Api api) {
        int version = api.getMaxAvailableVersion(2, 1);
        List<ChatPost> posts = new ArrayList<>();
        for (Long postId : postIds) {
            // Each sub-request lists exactly one post with no neighbours, mirroring fetchPost.
            posts.add(new ChatPost("list", version,
                    Map.of("channel_id", channelId,
                            "post_id", postId,
                            "prev_count", 0,
                            "next_count", 0,
                            "has", gson.toJson(List.of("thread")))));
        }
        return new CompoundJsonable(posts);
    }

    public Observable<List<Post>> fetchComments(int channelId, Long threadId, Long fromPostId, int prevCount, int nextCount) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);
        // Comments pass no "has" filter, unlike the channel post list, which asks for "thread".
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, fromPostId, threadId, channelId, prevCount, nextCount, null)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchComments() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Post> postList = new ArrayList<>();
                    if (vo.data != null && vo.data.posts != null) {
                        for (PostVo postVo : vo.data.posts) {
                            postList.add(new Post.Builder().create(postVo).build());
                        }
                    }
                    return databaseHelper.setPosts(postList);
                });
    }

    public Observable<List<Post>> fetchCommentsAndReset(int channelId, Long threadId, Long fromPostId, int prevCount, int nextCount) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, fromPostId, threadId, channelId, prevCount, nextCount, null)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchCommentsAndReset() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Post> postList = new ArrayList<>();
                    if (vo.data != null && vo.data.posts != null) {
                        for (PostVo postVo : vo.data.posts) {
                            postList.add(new Post.Builder().create(postVo).build());
                        }
                    }
                    // Replaces the stored comments of the channel with this page.
                    return databaseHelper.resetCommentPosts(channelId, postList);
                });
    }

    public Observable<List<Archive>> fetchArchives() {
        Api api = apiManager.get("SYNO.Chat.Archive");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Archive"));
        }

        // Version 1 is always sent, since the available versions are not checked for this call.
        return webApiService.listArchives(api.path, "SYNO.Chat.Archive", "list", 1, gson.toJson("encrypted"))
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Archive", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchArchives() failed: ", e);
                        return Observable.error(e);
                    }
                    List<Archive> archives = new ArrayList<>();
                    if (vo.data != null && vo.data.archives != null) {
                        for (ArchiveVo archiveVo : vo.data.archives) {
                            archives.add(new Archive.Builder().create(archiveVo).build());
                        }
                    }
                    return Observable.just(archives);
                });
    }

    private String encryptMessageForChannel(Channel channel, String message) throws ChatSodiumException {
        if (channel != null && channel.encrypted()) {
            Base64ChatKeyPair base64ChatKeyPair = preferencesHelper.getBase64KeyPair();
            if (base64ChatKeyPair != null) {
                // The channel key is itself stored encrypted and is unwrapped with the user's key
                // pair on every call; without a stored key pair the plain message is returned even
                // for an encrypted channel.
                byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(),
                        base64ChatKeyPair.getPublicKey(), base64ChatKeyPair.getPrivateKey());
                return ChatSodiumUtil.encryptMessage(message, channelKey);
            }
        }
        return message;
    }

    public Observable<Post> createTempPost(int channelId, String message, String type) {
        return createTempPost(channelId, null, message, type);
    }

    public Observable<Post> createTempPost(int channelId, Long threadId, String message, String type) {
        // The temporary post id is the local clock in milliseconds, so it stays distinct from
        // other temp posts made more than a millisecond apart; it is also sent to the server so
        // the real post can be matched back to this row.
        long tmpPostId = System.currentTimeMillis();
        long createdAt = System.currentTimeMillis();
        // createAt uses server time (local clock plus the stored offset) so the temp post sorts
        // against server posts without jumping once the real one arrives.
        long serverTime = preferencesHelper.getTimeDiff() + createdAt;

        return databaseHelper.queryChannel(channelId)
                .map(channel -> {
                    Post.Builder builder = new Post.Builder()
                            .channelId(channelId)
                            .postId(tmpPostId)
                            .tmpPostId(tmpPostId)
                            .creatorId(preferencesHelper.getMyUserId())
                            .createAt(serverTime)
                            .threadId(threadId != null ? threadId : 0)
                            .type(type)
                            .state(1);

                    // The message is stored already encrypted for encrypted channels, so the
                    // database never holds the plain text of such a post; createServerPost then
                    // calls encryptMessageForChannel again on post.message().
                    String encryptMsg = encryptMessageForChannel(channel, message);
                    if (channel != null && channel.encrypted()) {
                        builder.prop(new Prop.Builder().encrypted(true).build());
                    }
                    builder.message(encryptMsg);
                    return builder.build();
                }).flatMap(databaseHelper::setPost);
    }

    public Observable<Post> createServerPost(Post post) {
        return createServerPost(post, false);
    }

    public Observable<Post> createServerPost(Post post, boolean isThread) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // API Version
        final int version = api.getMaxAvailableVersion(7, 4, 1);

        final int channelId = post.channelId();
        final long tmpPostId = post.tmpPostId();
        final String connId = getConnId();
        // Zero means "no thread" locally, but the server expects the parameter to be absent, so it
        // is mapped to null.
        final Long threadId = post.threadId() != 0 ? post.threadId() : null;
        final String type = post.type();

        // Blocks the calling thread on the database read; with no row the channel is null and the
        // message is sent unencrypted.
        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);

        String encMsg;
        try {
            encMsg = encryptMessageForChannel(channel, post.message());
        } catch (ChatSodiumException e) {
            return Observable.error(e);
        }
        return webApiService.createPost(api.path, "SYNO.Chat.Post", "create", version, channelId,
                gson.toJson(connId), threadId, type, gson.toJson(encMsg), isThread, gson.toJson(String.valueOf(tmpPostId)))
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        // Error 413 hides the channel everywhere via a global event before the
                        // error is rethrown.
                        if (e.getError() == 413) {
                            EventBus.getDefault().post(ChannelEvent.globalHide(post.channelId()));
                        }
                        Log.e(TAG, "createServerPost() failed: ", e);
                        throw e;
                    }
                    updateDbHashtagList(channelId, vo);

                    return new Post.Builder().create(vo.data).tmpPostId(tmpPostId).state(0).build();
                })
                .onErrorReturn(t -> post.newBuilder().state(2).build())
                .flatMap(databaseHelper::setPost)
                .flatMap(insertPost -> {
                    // The channel's order time follows the stored post's createAt, the server time
                    // on success or the local estimate on failure.
                    databaseHelper.setChannelOrderTime(insertPost.channelId(), insertPost.createAt());
                    return Observable.just(insertPost);
                });
    }

    private void updateDbHashtagList(int channelId, ApiPostVo vo) {
        // Copies the cached list so the stored list is not changed in place; new hashtags are
        // appended in server order and duplicates are skipped.
        List<String> listClone = new ArrayList<>(databaseHelper.queryChannelHashtags(channelId).toBlocking().first());
        // Assumes a validated response always carries a non-null hashtags array; a null array
        // would throw here and end up as a failed post.
        for (String hashtag : vo.data.hashtags) {
            if (!listClone.contains(hashtag)) {
                listClone.add(hashtag);
            }
        }
        databaseHelper.setChannelHashtags(channelId, listClone);
    }

    public Observable<Post> createFilePost(int channelId, String connId, long threadId, String message,
                                           String fileName, File voiceRecordFile, File file, boolean isThread,
                                           SyRequestBody.ProgressListener progressListener) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        HttpUrl httpUrl;
        final int version = api.getMaxAvailableVersion(4, 1);

        HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }
        HttpUrl.Builder requestUrl = baseUrl.newBuilder()
                .addPathSegments("webapi/" + api.path)
                .addQueryParameter("api", "SYNO.Chat.Post")
                .addQueryParameter("method", "create")
                .addQueryParameter("version", Integer.toString(version))
                .addQueryParameter("channel_id", Integer.toString(channelId));

        // Only positive thread ids are sent, so 0 or a negative value posts to the channel itself.
        if (threadId > 0) {
            requestUrl.addQueryParameter("thread_id", Long.toString(threadId));
        }
        if (isThread) {
            requestUrl.addQueryParameter("is_thread", Boolean.toString(true));
        }

        String mimeType = FileUtil.getFileMimeType(fileName);
        // Voice messages are recognised by file name prefix and an AAC mime type; only those get a
        // duration parameter, worked out from the recording and the file.
        if(fileName.startsWith("voiceMessage") && mimeType != null && mimeType.contains("aac"))
            requestUrl.addQueryParameter("voice_msg_length", Integer.toString(FileUtil.getVoiceMessageDurationInSecond(voiceRecordFile, file)));

        httpUrl = requestUrl.build();

        String encMsg = message;
        String encFileName = fileName;

        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        if(channel != null && channel.encrypted()) {
            Base64ChatKeyPair base64ChatKeyPair = preferencesHelper.getBase64KeyPair();

            if (base64ChatKeyPair != null) {
                try {
                    byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(), base64ChatKeyPair.getPublicKey(), base64ChatKeyPair.getPrivateKey());
                    encMsg = ChatSodiumUtil.encryptMessage(message, channelKey);
                    // For encrypted channels the file name is encrypted as well as the message;
                    // the file content is uploaded as given.
                    encFileName = ChatSodiumUtil.encryptFileName(fileName, channelKey);
                } catch (ChatSodiumException e) {
                    return Observable.error(e);
                }
            }
        }

        SyMultipartBody requestBody = new SyMultipartBody.Builder()
                .setType(SyMultipartBody.FORM)
                .addFormDataPart("conn_id", connId)
                .addFormDataPart("type", "file")
                .addFormDataPart("message", encMsg)
                .addFormDataPart("file", encFileName,
                        SyRequestBody.create(MediaType.parse("application/octet-stream"), file, progressListener))
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .build();

        // This upload runs synchronously on the calling thread before any Observable is returned,
        // so callers must already be off the main thread.
        try (Response response = okHttpClient.newCall(request).execute();
             Reader reader = response.body().charStream()) {
            ApiPostVo vo = gson.fromJson(reader, ApiPostVo.class);
            // A validation failure is an ApiException, which this catch does not handle, so it
            // propagates out of the method instead of becoming an error Observable.
            VoUtil.validate("SYNO.Chat.Post", vo);
            Post post = new Post.Builder().create(vo.data).build();
            return databaseHelper.setPost(post);
        } catch(IOException | JsonSyntaxException e) {
            Log.e(TAG, "createPost() failed: ", e);
            return Observable.error(e);
        }
    }

    public Observable<Post> setPost(int channelId, Long threadId, long postId, String message) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        String encMsg = message;
        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        if(channel != null && channel.encrypted()) {
            Base64ChatKeyPair base64ChatKeyPair = preferencesHelper.getBase64KeyPair();

            if (base64ChatKeyPair != null) {
                try {
                    byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(), base64ChatKeyPair.getPublicKey(), base64ChatKeyPair.getPrivateKey());
                    encMsg = ChatSodiumUtil.encryptMessage(message, channelKey);
                } catch (ChatSodiumException e) {
                    return Observable.error(e);
                }
            }
        }

        // API Version
        final int version = api.getMaxAvailableVersion(8, 4, 1);

        return webApiService.setPost(api.path, "SYNO.Chat.Post", "set", version, channelId, threadId, postId, gson.toJson(encMsg))
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "setPost() failed: ", e);
                        return Observable.error(e);
                    }
                    // After a successful edit the post is read back from the server, so the stored
                    // copy holds the server's version rather than the local text.
                    return fetchPost(channelId, threadId, postId);
                });
    }

}
