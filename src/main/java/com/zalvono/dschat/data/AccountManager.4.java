package com.zalvono.dschat.data;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.remote.StreamService;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.remote.api.ChatChannel;
import com.zalvono.dschat.data.remote.api.ChatChannelNamed;
import com.zalvono.dschat.data.remote.api.CompoundJsonable;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.data.vo.chat.PostVo;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.dschat.util.VoUtil;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import rx.Observable;
import syno.chat.channel.Named;

@UserScope
public class AccountManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    private final ApiManager apiManager;

    private final DatabaseHelper databaseHelper;

    private final PreferencesHelper preferencesHelper;

    private final OkHttpClient okHttpClient;

    private final WebApiService webApiService;

    private final StreamService streamService;

    private final Gson gson;

    /**
     * Returns a URL for streaming a post's file, with the value of the cookie named "id" appended
     * as _sid. If the API, the base URL or the builder is missing, it returns an empty string
     * instead of failing.
     */
    public String getStreamingUrlOfPostId(long postId) {
        Api postFileApi = apiManager.get("SYNO.Chat.Post.File");
        if (postFileApi == null) { return ""; }

        HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) { return ""; }

        // The encoded path of the stored base URL is kept and resolved against the real URL, so
        // that any path prefix survives.
        String encodedPath = baseUrl.encodedPath();
        HttpUrl realUrl = UrlUtil.parseRealUrl(baseUrl);

        HttpUrl.Builder replace = realUrl.newBuilder(encodedPath);
        if (replace == null) { return ""; }
        replace.addPathSegments("webapi/" + postFileApi.path);

        HttpUrl url = replace.build();

        String sid = "";
        // If there are several cookies named "id", the last one wins. With none, _sid is sent
        // empty.
        List<Cookie> cookies = okHttpClient.cookieJar().loadForRequest(url);
        for (Cookie cookie : cookies) {
            if (cookie.name().equalsIgnoreCase("id")) {
                sid = cookie.value();
            }
        }

        return String.format(
                Locale.US,
                "%s?api=%s&method=%s&version=%s&post_id=%s&_sid=%s",
                url,
                "SYNO.Chat.Post.File",
                "get",
                1,
                postId,
                sid
        );
    }

    /**
     * The target url is sent JSON-encoded, that is, quoted as a JSON string.
     */
    public Observable<InputStream> fetchOG(long postId, String url) {
        Api postFileApi = apiManager.get("SYNO.Chat.Post.File");
        if (postFileApi == null) { return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File")); }

        return streamService.og(
                postFileApi.path,
                "SYNO.Chat.Post.File",
                "og",
                1,
                postId,
                gson.toJson(url)
        ).map(inputStreamResponseBody -> inputStreamResponseBody.byteStream());
    }

    /**
     * Emits the new channel id once the response validates. On failure it logs and passes on the
     * ApiException as an error.
     */
    public Observable<Integer> createNamed(String channelName, String purpose, String broadcastChannelProfile, boolean threadRestricted) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }
        Named named = new Named.Builder()
                .name(channelName)
                .purpose(purpose)
                .type(broadcastChannelProfile)
                .encrypted(threadRestricted)
                .build("create", namedApi.requestFormat);
        return webApiService.createNamed(namedApi.path, named)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "createNamed() failed: ", e);
                        throw e;
                    }
                    return response.data.channelId;
                });
    }

    public Observable<Boolean> joinNamed(int channelId, String passphrase) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        // The passphrase is sent as a JSON string, or left out when empty
        String tmpPassphrase = null;
        // Both null and "" count as empty here.
        if (!TextUtils.isEmpty(passphrase)) {
            tmpPassphrase = gson.toJson(passphrase);
        }
        return webApiService.joinNamed(
                namedApi.path,
                "SYNO.Chat.Channel.Named",
                "join",
                1,
                channelId,
                tmpPassphrase
        )
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "joinNamed() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    /**
     * Kicks all the users with one SYNO.Entry.Request compound call, then removes them from the
     * local database.
     */
    public Observable<Boolean> kickUsers(int channelId, List<Integer> userIdList) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        Api compoundApi = apiManager.get("SYNO.Entry.Request");
        if (compoundApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        CompoundJsonable compoundJsonable = getKickUserCompound(channelId, userIdList);
        Map<String, String> compoundMap = createParallelRequestMap(compoundJsonable);
        return webApiService.kickUsers(
                compoundApi.path,
                "SYNO.Entry.Request",
                "request",
                2,
                compoundMap
        ).flatMap(entryRequestVo -> {
            try {
                VoUtil.validate("SYNO.Entry.Request", entryRequestVo);
            } catch (ApiException e) {
                Log.e(TAG, "kickUsers() failed: ", e);
                return Observable.error(e);
            }

            // A missing data or result block counts as success. Each per-call result must still
            // pass validation, and the first failure ends the whole kick with an error before the
            // local database changes.
            if (entryRequestVo.data != null && entryRequestVo.data.result != null) {
                for (JsonObject resultOne : entryRequestVo.data.result) {
                    BasicVo basicVo = gson.fromJson(resultOne, BasicVo.class);
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", basicVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "kickUsers() failed: ", e);
                        return Observable.error(e);
                    }
                }
            }

            // Local membership is changed only after the outer response and every inner result
            // have validated.
            return databaseHelper.kickUsers(channelId, userIdList);
        });
    }

    /**
     * Builds one kick call for each user id, all against the same channel. An empty list yields a
     * compound with no calls.
     */
    private CompoundJsonable getKickUserCompound(int channelId, List<Integer> userIdList) {
        List kickChannelNamedFunctions = new ArrayList<>();
        for (int userId : userIdList) {
            ChatChannelNamed kick = new ChatChannelNamed(
                    "kick", 1, channelId,
                    Map.of("user_id", userId)
            );
            kickChannelNamedFunctions.add(kick);
        }
        return new CompoundJsonable(kickChannelNamedFunctions);
    }

    public Observable<Boolean> setNamed(
            int channelId,
            String newChannelName,
            String newChannelPurpose,
            boolean newStar
    ) {
        Api compoundApi = apiManager.get("SYNO.Entry.Request");
        if (compoundApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        // These two APIs are not called directly here, but they are checked so that a compound
        // using them is never sent to a server that lacks either one.
        if (apiManager.get("SYNO.Chat.Channel.Named") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        if (apiManager.get("SYNO.Chat.Channel") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        CompoundJsonable compoundJsonable = getNamedCompound(
                channelId, newChannelName, newChannelPurpose, newStar
        );
        Map<String, String> compoundMap = createParallelRequestMap(compoundJsonable);

        return webApiService.setNamed(
                compoundApi.path,
                "SYNO.Entry.Request",
                "request",
                2,
                compoundMap
        ).flatMap(entryRequestVo -> {
            try {
                VoUtil.validate("SYNO.Entry.Request", entryRequestVo);
            } catch (ApiException e) {
                Log.e(TAG, "setNamed() failed: ", e);
                return Observable.error(e);
            }

            // Same rule as in kickUsers. The local channel row is updated only when every compound
            // call succeeds.
            if (entryRequestVo.data != null && entryRequestVo.data.result != null) {
                for (JsonObject resultOne : entryRequestVo.data.result) {
                    BasicVo basicVo = gson.fromJson(resultOne, BasicVo.class);
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", basicVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "setNamed() failed: ", e);
                        return Observable.error(e);
                    }
                }
            }

            // The star flag written locally follows newStar, matching the star or unstar call sent
            // in the compound.
            return databaseHelper.setChannel(channelId, newChannelName, newChannelPurpose, newStar);
        });
    }

    /**
     * Combines a name and purpose "set" on the named channel with a "star" or "unstar" call on the
     * channel itself. Both are sent as one compound request.
     */
    private CompoundJsonable getNamedCompound(
            int channelId,
            String newChannelName,
            String newChannelPurpose,
            boolean newStar
    ) {
        ChatChannelNamed namedSetJsonable = new ChatChannelNamed(
                "set", 1, channelId,
                Map.of("name", newChannelName, "purpose", newChannelPurpose)
        );
        String starMethod = newStar ? "star"
                                    : "unstar";
        ChatChannel channelSetJsonable = new ChatChannel(starMethod, 1, channelId);
        return namedSetJsonable.plus(channelSetJsonable);
    }

    /**
     * Calls in the compound are sent with mode "parallel", so no order between them may be relied
     * on. For example, the set and star calls in setNamed may run in either order.
     */
    private Map<String, String> createParallelRequestMap(CompoundJsonable compoundJsonable) {
        Map<String, String> compoundMap = new HashMap<>();
        compoundMap.put("compound", compoundJsonable.toString());
        compoundMap.put("mode", "parallel");
        return compoundMap;
    }

    public Observable<Boolean> starChannel(int channelId, boolean star) {
        Api channelApi = apiManager.get("SYNO.Chat.Channel");
        if (channelApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        String method = star ? "star"
                             : "unstar";
        syno.chat.Channel channelJsonable = new syno.chat.Channel.Builder()
                .channelId(channelId)
                .build(method, channelApi.requestFormat);

        return webApiService.starChannel(channelApi.path, channelJsonable)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "starChannel() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    public Observable<Boolean> disjoin(int channelId) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        return webApiService.disjoin(
                namedApi.path,
                "SYNO.Chat.Channel.Named",
                "disjoin",
                1,
                channelId
        )
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "disjoin() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    public Observable<Boolean> close(int channelId) {
        Api apiChannel = apiManager.get("SYNO.Chat.Channel");
        if (apiChannel == null) {
            return Observable.error((ApiException.noSuchApi("SYNO.Chat.Channel")));
        }

        // "close" exists only from version 2, so older servers get an error without any request
        // being made.
        if (apiChannel.maxVersion < 2) {
            return Observable.error((ApiException.apiVersionNotSupport(
                    "SYNO.Chat.Channel",
                    "close"
            )));
        }

        return webApiService.close(
                apiChannel.path,
                "SYNO.Chat.Channel",
                "close",
                2,
                channelId
        )
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "close() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    /**
     * Defaults are offset 0, limit 100 and order "DESC".
     */
    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList
    ) {
        return search(fromList, inList, after, before, keyword, hashtagList,
                      mentionList, hasList, fileTypeList,
                      0, 100);
    }

    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit
    ) {
        return search(fromList, inList, after, before, keyword, hashtagList,
                      mentionList, hasList, fileTypeList,
                      offset, limit, "DESC");
    }

    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit,
            String order
    ) {
        // order is not forwarded to the request map, and the sort options default to null.
        return search(fromList, inList, after, before, keyword, hashtagList,
                      mentionList, hasList, fileTypeList,
                      offset, limit, order, null, null);
    }

    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit,
            String order,
            List<String> sortByArrayList,
            String sortBy
    ) {
        Api searchApi = apiManager.get("SYNO.Chat.Post");
        if (searchApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // The highest of versions 5, 3 and 2 that the server offers decides both the request
        // version and whether the post_type split below applies.
        int version = searchApi.getMaxAvailableVersion(5, 3, 2);

        Map<String, String> searchMap = new HashMap<>();
        if (fromList != null) {
            searchMap.put("from", gson.toJson(fromList));
        }

        if (inList != null) {
            searchMap.put("in", gson.toJson(inList));
        }

        // after, before and limit are sent only when positive, and offset only when zero or more.
        // Passing 0 or a negative value leaves the field to the server's default.
        if (after > 0) {
            searchMap.put("after", gson.toJson(after));
        }

        if (before > 0) {
            searchMap.put("before", gson.toJson(before));
        }

        if (keyword != null) {
            searchMap.put("keyword", gson.toJson(keyword));
        }

        if (hashtagList != null) {
            searchMap.put("hashtag", gson.toJson(hashtagList));
        }

        if (mentionList != null) {
            searchMap.put("mention", gson.toJson(mentionList));
        }

        if (hasList != null && hasList.size() != 0) {
            // The caller's list is copied so that removing entries never changes the list passed
            // in.
            List<String> tempPostType = new ArrayList<>(hasList);
            // From version 3 on, "file" and "vote" are sent as post_type instead of has
            if (version >= 3) {
                List<String> oldPostType = new ArrayList<>();
                if (tempPostType.contains("file")) {
                    tempPostType.remove("file");
                    oldPostType.add("file");
                }
                if (tempPostType.contains("vote")) {
                    tempPostType.remove("vote");
                    oldPostType.add("vote");
                }
                if (oldPostType.size() > 0) {
                    searchMap.put("post_type", gson.toJson(oldPostType));
                }
            }

            // has is always sent once the caller's list is non-empty, even if it has become empty.
            // For example, ["file"] on version 3 or later sends has=[] together with
            // post_type=["file"].
            searchMap.put("has", gson.toJson(tempPostType));
        }

        if (fileTypeList != null) {
            searchMap.put("file_type", gson.toJson(fileTypeList));
        }

        if (offset >= 0) {
            searchMap.put("offset", gson.toJson(offset));
        }

        if (limit > 0) {
            searchMap.put("limit", gson.toJson(limit));
        }

        // An empty sort list is left out rather than sent as [].
        if (sortByArrayList != null && sortByArrayList.size() != 0) {
            searchMap.put("sort_by_array", gson.toJson(sortByArrayList));
        }

        if (sortBy != null){
            searchMap.put("sort_by", gson.toJson(sortBy));
        }

        return webApiService.search(
                searchApi.path,
                "SYNO.Chat.Post",
                "search",
                version,
                searchMap
        ).flatMap(postResultSearchVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", postResultSearchVo);
            } catch (ApiException e) {
                Log.e(TAG, "search() failed: ", e);
                return Observable.error(e);
            }

            List<Post> posts = new ArrayList<>();
            if (postResultSearchVo.data != null && postResultSearchVo.data.searchResults != null) {
                for (PostVo postVo : postResultSearchVo.data.searchResults) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            // Results are written to the database, and the stored list is what gets emitted.
            return databaseHelper.setPosts(posts);
        });
    }

    public Observable<List<Post>> fetchThreadList(
            int channelId,
            int offset,
            int limit,
            int relatedCommentCount
    ) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // thread_list needs version 5 of the post API and is always requested at that version.
        if (api.maxVersion < 5) {
            return Observable.error((ApiException.apiVersionNotSupport(
                    "SYNO.Chat.Channel",
                    "thread_list"
            )));
        }

        Map<String, String> searchMap = new HashMap<>();
        if (offset >= 0) {
            searchMap.put("offset", gson.toJson(offset));
        }

        if (limit > 0) {
            searchMap.put("limit", gson.toJson(limit));
        }

        if (relatedCommentCount > 0) {
            searchMap.put("related_comment_count", gson.toJson(relatedCommentCount));
        }

        return webApiService.listThread(
                api.path,
                "SYNO.Chat.Post",
                "thread_list",
                5,
                channelId,
                searchMap
        ).flatMap(postResultThreadListVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", postResultThreadListVo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchThreadList() failed: ", e);
                return Observable.error(e);
            }

            List<Post> posts = new ArrayList<>();
            if (postResultThreadListVo.data != null && postResultThreadListVo.data.searchResults != null) {
                for (PostVo postVo : postResultThreadListVo.data.searchResults) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            // Related comment posts are added to the same list as the threads, so both are stored
            // and returned together.
            if (postResultThreadListVo.data != null && postResultThreadListVo.data.relatedPosts != null) {
                for (PostVo postVo : postResultThreadListVo.data.relatedPosts) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            return databaseHelper.setPosts(posts);
        }).flatMap(posts -> {
            // An empty result skips the second database query and emits the empty list directly.
            if (posts.isEmpty()) {
                return Observable.just(posts);
            }
            List<Long> postIdList = new ArrayList<>();
            for (Post post : posts) {
                postIdList.add(post.postId());
            }
            // Posts are read back from the database after being stored, so callers get the stored
            // rows rather than the objects built from the response. No order is given here, while
            // searchSubscribes passes its order.
            return databaseHelper.queryPosts(postIdList, null);
        });
    }

    /**
     * Unlike search, this uses versions 3, 2 and 1, sends has without the post_type split, and
     * also stores the related posts.
     */
    public Observable<List<Post>> searchSubscribes(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit,
            String order,
            int relatedCommentCount,
            String sortBy
    ) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        int version = api.getMaxAvailableVersion(3, 2, 1);

        Map<String, String> searchMap = new HashMap<>();
        if (fromList != null) {
            searchMap.put("from", gson.toJson(fromList));
        }

        if (inList != null) {
            searchMap.put("in", gson.toJson(inList));
        }

        if (after > 0) {
            searchMap.put("after", gson.toJson(after));
        }

        if (before > 0) {
            searchMap.put("before", gson.toJson(before));
        }

        if (keyword != null) {
            searchMap.put("keyword", gson.toJson(keyword));
        }

        if (hashtagList != null) {
            searchMap.put("hashtag", gson.toJson(hashtagList));
        }

        if (mentionList != null) {
            searchMap.put("mention", gson.toJson(mentionList));
        }

        // Here an empty has list is still sent, as [].
        if (hasList != null) {
            searchMap.put("has", gson.toJson(hasList));
        }

        if (fileTypeList != null) {
            searchMap.put("file_type", gson.toJson(fileTypeList));
        }

        if (offset >= 0) {
            searchMap.put("offset", gson.toJson(offset));
        }

        if (limit > 0) {
            searchMap.put("limit", gson.toJson(limit));
        }

        if (relatedCommentCount > 0) {
            searchMap.put("related_comment_count", gson.toJson(relatedCommentCount));
        }

        if (sortBy != null){
            searchMap.put("sort_by", gson.toJson(sortBy));
        }

        return webApiService.search(
                api.path,
                "SYNO.Chat.Post",
                "search",
                version,
                searchMap
        ).flatMap(postResultSearchVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", postResultSearchVo);
            } catch (ApiException e) {
                Log.e(TAG, "search() failed: ", e);
                return Observable.error(e);
            }

            List<Post> posts = new ArrayList<>();
            if (postResultSearchVo.data != null && postResultSearchVo.data.searchResults != null) {
                for (PostVo postVo : postResultSearchVo.data.searchResults) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            if (postResultSearchVo.data != null && postResultSearchVo.data.relatedPosts != null) {
                for (PostVo postVo : postResultSearchVo.data.relatedPosts) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            return databaseHelper.setPosts(posts);
        }).flatMap(posts -> {
            if (posts.isEmpty()) {
                return Observable.just(posts);
            }
            List<Long> postIdList = new ArrayList<>();
            for (Post post : posts) {
                postIdList.add(post.postId());
            }
            // The caller's order is applied only on this database read. It is never added to the
            // server request map.
            return databaseHelper.queryPosts(postIdList, order);
        });
    }

    public Boolean isSupportDefaultNotificationType() {
        return apiManager.support("SYNO.Chat.Channel.Preference", 3);
    }

    public Boolean isSupportSubscribeApi() {
        return apiManager.get("SYNO.Chat.Post.Subscribe") != null;
    }

    public boolean isSupportExemptSpecialCharacter() {
        return apiManager.support("SYNO.Chat.User", 3);
    }

    /**
     * Only the local database is consulted. No request is made.
     */
    public Boolean isSubscribedPost(long postId, int channelId) {
        return databaseHelper.isSubscribedPost(channelId, postId);
    }

    public boolean isSupportSortChannelByMethod() {
        return apiManager.support("SYNO.Chat.Channel", 5);
    }

    public long getLastViewCommentAt(int channelId) {
        return databaseHelper.getLastViewCommentAt(channelId);
    }

    public Observable<Channel> subscribePost(long postId, int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        return webApiService.subscribe(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "create",
                1,
                postId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "subscribePost() failed: ", e);
                return Observable.error(e);
            }

            return databaseHelper.addChannelSubscribePost(channelId, postId);
        });
    }

    public Observable<Channel> unsubscribePost(long postId, int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        return webApiService.unsubscribe(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "delete",
                1,
                postId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "unsubscribePost() failed: ", e);
                return Observable.error(e);
            }

            return databaseHelper.deleteChannelSubscribePost(channelId, postId);
        });
    }

    public Observable<Channel> viewChannelAllThreads(int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        // The connection id is sent with view calls. getConnId comes from elsewhere in this class.
        String connId = getConnId();
        // Prefers version 2 and falls back to version 1.
        int version = api.getMaxAvailableVersion(2, 1);
        return webApiService.viewChannelAllThreads(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "view",
                version,
                channelId,
                connId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "viewChannelAllThreads() failed: ", e);
                return Observable.error(e);
            }

            // This reads data without a null check, so a validated response is taken to carry
            // data.
            return databaseHelper.updateLastViewCommentAt(channelId, postSubscribeVo.data.lastViewCommentAt);
        });
    }

    public Observable<Channel> viewChannelSingleThread(int channelId, Long threadId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        String connId = getConnId();
        // Always requests version 2. Callers can check isSupportViewSingleThread first.
        return webApiService.viewChannelSingleThread(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "view",
                2,
                channelId,
                threadId,
                connId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "viewChannelSingleThread() failed: ", e);
                return Observable.error(e);
            }

            // Nothing is written locally here. The channel is read back as it stands.
            return queryChannel(channelId);
        });
    }

    public boolean isSupportViewSingleThread() {
        return apiManager.support("SYNO.Chat.Post.Subscribe", 2);
    }

    public Observable<Channel> setChannel(Channel channel) {
        return databaseHelper.setChannel(channel);
    }
}
