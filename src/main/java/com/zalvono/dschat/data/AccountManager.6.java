package com.zalvono.dschat.data;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvono.dschat.data.event.SnoozeEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.key.ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.SchedulePost;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.vo.chat.AclRuleVo;
import com.zalvono.dschat.data.vo.chat.ApiPostVo;
import com.zalvono.dschat.data.vo.chat.PostVo;
import com.zalvono.dschat.data.vo.chat.PreferenceVo;
import com.zalvono.dschat.data.vo.chat.PreferencesVo;
import com.zalvono.dschat.data.vo.chat.SasEncryptVo;
import com.zalvono.dschat.data.vo.chat.SchedulePostVo;
import com.zalvono.dschat.data.vo.chat.VoteChoiceVo;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.service.MySnsFlowHelper;
import com.zalvono.dschat.util.SyMultipartBody;
import com.zalvono.dschat.util.SyRequestBody;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;
import com.zalvono.sylib.syapi.sns.SnsPairInstance;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

@UserScope
public class AccountManager {
    private static final String TAG;

    private final WebApiService webApiService;
    private final ApiManager apiManager;
    private final PreferencesHelper preferencesHelper;
    private final DatabaseHelper databaseHelper;
    private final MySnsFlowHelper snsFlowHelper;
    private final SpannableParser mSpannableParser;

    private final Gson gson;

    private final OkHttpClient okHttpClient;

    /**
     * Reads the user's snooze preferences from the server, stores them locally and announces
     * changes on EventBus.
     */
    public Observable<Long> getSnooze() {
        Api api = apiManager.get("SYNO.Chat.User.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Preference"));
        }

        // Picks the highest version the server offers between 1 and 3; the branch below depends on
        // this value.
        final int version = api.getMaxAvailableVersion(3, 1);
        return webApiService
                .getUserPreference(api.path, "SYNO.Chat.User.Preference", "get", version)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User.Preference", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "getSnooze() failed: ", e);
                        throw e;
                    }

                    PreferencesVo.DataVo dataVo = response.data;
                    if (dataVo != null) {
                        PreferenceVo preferenceVo = dataVo.preferences;
                        if (preferenceVo != null) {
                            // A snooze of zero or less leaves the stored snooze and its event
                            // untouched, so an earlier local value stays in effect.
                            if (preferenceVo.snooze > 0) {
                                // shift the server timestamp by the stored clock difference
                                long snoozeTill = preferenceVo.snooze - preferencesHelper.getTimeDiff();
                                preferencesHelper.setSnooze(snoozeTill);
                                EventBus.getDefault().post(SnoozeEvent.update(snoozeTill));
                            }

                            // The schedule fields are read only when version 3 or higher was
                            // negotiated; with an older version the stored schedule is left as it
                            // was.
                            if (version >= 3) {
                                preferencesHelper.setScheduleSnoozeEnable(preferenceVo.snoozeScheduleEnable);
                                // When the schedule is disabled, only the flag is stored and the
                                // previous start and end remain in preferences.
                                if (preferenceVo.snoozeScheduleEnable) {
                                    preferencesHelper.setScheduleSnoozeStart(preferenceVo.snoozeScheduleStart);
                                    preferencesHelper.setScheduleSnoozeEnd(preferenceVo.snoozeScheduleEnd);
                                }

                                // The schedule event is posted whether the schedule was enabled or
                                // disabled, so listeners reread it every time.
                                EventBus.getDefault().post(SnoozeEvent.updateSchedule());
                            }
                        }
                    }

                    // The emitted value is always 0L; the results reach callers through
                    // preferences and EventBus, not through this value.
                    return 0L;
                });
    }

    /**
     * Saves the scheduled snooze window on the server; start and end are passed through unchanged.
     */
    public Observable<Boolean> setScheduleSnooze(boolean enable,
                                                 int start,
                                                 int end) {

        Api api = apiManager.get("SYNO.Chat.User.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Preference"));
        }

        // Scheduled snooze is sent with version 3 only, so servers whose highest version is below
        // 3 get an error without a request.
        if (api.maxVersion < 3) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.User.Preference", "set"));
        }

        return webApiService.setScheduleSnooze(api.path, "SYNO.Chat.User.Preference", "set", 3, enable, start, end)
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User.Preference", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "setSnooze() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    public Observable<Boolean> notifyEncrypt(List<Integer> channelId) {
        Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // The channel ids travel as one JSON array string.
        return webApiService.notifyEncrypt(api.path, "SYNO.Chat.User", "notify_encrypt", 1, gson.toJson(channelId))
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "notifyEncrypt() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Fetches ACL rules, stores them on the current user record and emits them as a
     * name-to-allowed map.
     */
    public Observable<HashMap<String, Boolean>> fetchAcl() {
        Api api = apiManager.get("SYNO.Chat.Misc");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Misc"));
        }

        return webApiService
                .fetchAcl(api.path, "SYNO.Chat.Misc", "acl", 1)
                .flatMap((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Misc", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchAcl() failed: ", e);
                        throw e;
                    }

                    List<AclRuleVo> rules = response.data.acls;
                    HashMap<String, Boolean> map = new HashMap<>();

                    // With a null rule list the empty map is emitted and the stored user keeps its
                    // old ACL rules.
                    if (rules != null) {
                        for (AclRuleVo rule : rules) {
                            // For a repeated aclName the later rule overwrites the earlier one.
                            map.put(rule.aclName, rule.allow);
                        }

                        int userId = preferencesHelper.getMyUserId();
                        // The current user is read synchronously from the database so the new
                        // rules can be merged into a copy of that record.
                        User me = databaseHelper.queryUser(userId).toBlocking().firstOrDefault(null);
                        User.Builder userBuilder = me.newBuilder()
                                .aclRules(map);
                        databaseHelper.setUser(userBuilder.build());
                    }
                    return Observable.just(map);
                });
    }

    /**
     * Looks up the guest account for a share link and emits its username.
     */
    public Observable<String> queryGuestAccount(String shareUrl) {
        Api api = apiManager.get("SYNO.SAS.Guest");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.SAS.Guest"));
        }

        return webApiService.queryGuestAccount(api.path, "SYNO.SAS.Guest", "stat", 1, gson.toJson(shareUrl))
                .flatMap((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "queryGuestAccount() failed: ", e);
                        return Observable.error(e);
                    }
                    return Observable.just(response.data.username);
                });
    }

    /**
     * Runs a key exchange with the SAS encryption service and stores the decrypted share key in
     * preferences.
     */
    public Observable<Boolean> sasKeyExchange() {
        Api api = apiManager.get("SYNO.SAS.Encryption");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.SAS.Encryption"));
        }

        // The SNS pair instance is fetched lazily inside fromCallable, so nothing runs until
        // subscription, and a failure there arrives as onError.
        return Observable.fromCallable(snsFlowHelper::getSnsPairInstance)
                .flatMap((snsInstance) -> {
                            // A fresh key pair is made on every subscription, so each retry
                            // performs a full new exchange with new keys.
                            ChatKeyPair chatKeyPair = ChatSodiumUtil.generateKeyPair();
                            String publicKey = Base64.encodeToString(chatKeyPair.getPublicKey(), Base64.NO_WRAP);
                            return getSasExchangeObservable(snsInstance, api, publicKey, chatKeyPair);
                        }
                );
    }

    private Observable<Boolean> getSasExchangeObservable(SnsPairInstance snsInstance,
                                                         Api api,
                                                         String publicKey,
                                                         ChatKeyPair chatKeyPair) {
        // The exchange posts only our public key; the private key stays in chatKeyPair and is used
        // below to derive the shared key from the server's public key in the response.
        return webApiService.sasKeyExchange(api.path, "SYNO.SAS.Encryption", "exchange", 1, gson.toJson(publicKey), snsInstance.getTargetId(), snsInstance.getPackageName())
                .flatMap((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", response);
                        // The share key is computed from our key pair and the server's public key,
                        // so it is valid only for the key pair generated in this same call.
                        String shareKey = ChatSodiumUtil.computeSasShareKey(
                                chatKeyPair.getPublicKey(),
                                chatKeyPair.getPrivateKey(),
                                response.data.publicKey
                        );

                        // A response without encryptedData still emits response.success, and the
                        // stored SAS share key is left as it was.
                        if (response.data.encryptedData != null) {
                            // encryptedData is Base64 text; its decoded bytes are read as UTF-8
                            // JSON holding function, ciphertext and nonce for decryptSasSecretKey.
                            byte[] decodedResult =
                                    Base64.decode(response.data.encryptedData.getBytes(), Base64.NO_WRAP);
                            String body = new String(decodedResult, StandardCharsets.UTF_8);

                            SasEncryptVo keys = gson.fromJson(body, SasEncryptVo.class);
                            String decryptedKey = ChatSodiumUtil.decryptSasSecretKey(keys.function, keys.ciphertext, keys.nonce, shareKey);
                            // A null result from decryption leaves the stored share key unchanged,
                            // and the exchange still reports the server's success flag.
                            if (decryptedKey != null) {
                                preferencesHelper.setSasShareKey(decryptedKey);
                            }
                        }
                    } catch (ApiException e) {
                        Log.e(TAG, "sasKeyExchange() failed: ", e);
                        return Observable.error(e);
                    }

                    return Observable.just(response.success);
                });
    }

    public Observable<Boolean> setReminder(long postId, long remindAt) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.setReminder(api.path, "SYNO.Chat.Post.Reminder", "set", 1, postId, remindAt)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "setReminder() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    public Observable<Long> getReminder(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.getReminder(api.path, "SYNO.Chat.Post.Reminder", "get", 1, postId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "getReminder() failed: ", e);
                        throw e;
                    }

                    // Emits the reminder time exactly as the server returns it, with no
                    // time-difference shift, unlike snooze.
                    return response.data.remindAt;
                });
    }

    public Observable<Boolean> deleteReminder(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.deleteReminder(api.path, "SYNO.Chat.Post.Reminder", "delete", 1, postId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "deleteReminder() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Loads one page of reminder posts, starting at offset, and emits them after saving them to
     * the database.
     */
    public Observable<List<Post>> listReminder(int offset) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.listReminder(api.path, "SYNO.Chat.Post.Reminder", "list", 1, offset)
                .flatMap(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "listReminder() failed: ", e);
                        throw e;
                    }

                    List<Post> postList = new ArrayList<>();
                    // A missing data block or post list saves and emits an empty list.
                    if (response.data != null && response.data.posts != null) {
                        for (PostVo postVo : response.data.posts) {
                            Post post = new Post.Builder()
                                    .create(postVo)
                                    .build();
                            postList.add(post);
                        }
                    }
                    // The emitted list is whatever setPosts emits after saving, not postList
                    // directly.
                    return databaseHelper.setPosts(postList);
                });
    }

    /**
     * Creates a scheduled post and emits the server's cronjob id, which deleteSchedulePost takes.
     */
    public Observable<Integer> createSchedulePost(int channelId,
                                                  long replyThreadId,
                                                  String message,
                                                  long sendAt) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        // The message is JSON-encoded so quotes and newlines reach the server as one string value.
        return webApiService.createSchedulePost(api.path, "SYNO.Chat.Post.Schedule", "create", 1, channelId, gson.toJson(message), sendAt)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "createSchedulePost() failed: ", e);
                        throw e;
                    }
                    return response.data.cronjobId;
                });
    }

    public Observable<Boolean> editSchedulePost(int channelId,
                                                String message,
                                                long sendAt) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        return webApiService.setSchedulePost(api.path, "SYNO.Chat.Post.Schedule", "set", 1, channelId, gson.toJson(message), sendAt)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "setSchedulePost() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    public Observable<Boolean> deleteSchedulePost(long cronjobId) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        return webApiService.deleteSchedulePost(api.path, "SYNO.Chat.Post.Schedule", "delete", 1, cronjobId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "deleteSchedulePost() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Lists the scheduled posts of a channel, each with its message parsed into a Spannable for
     * display.
     */
    public Observable<List<SchedulePost>> listSchedulePost(int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        return webApiService.listSchedule(api.path, "SYNO.Chat.Post.Schedule", "list", 1, channelId)
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "listSchedulePost() failed: ", e);
                        throw e;
                    }

                    List<SchedulePost> list = new ArrayList<>();

                    // A missing data block or list yields an empty list instead of an error.
                    if (response.data != null && response.data.schedulePosts != null) {
                        for (SchedulePostVo postVo : response.data.schedulePosts) {
                            Spannable spannable = mSpannableParser.parseNormal(postVo.message, false);
                            SchedulePost post = new SchedulePost.Builder()
                                    .message(postVo.message)
                                    .cronjobId(postVo.cronjobId)
                                    .sendAt(postVo.sendAt)
                                    .spannable(spannable)
                                    .build();
                            list.add(post);
                        }
                    }
                    return list;
                });
    }

    public Observable<Boolean> forwardPost(long postId, List<Integer> channelIdList) {
        Api api = apiManager.get("SYNO.Chat.Post");

        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // Forwarding is sent with version 3 only, so older servers fail here before any request.
        if (api.maxVersion < 3) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "forward"));
        }

        return webApiService.forwardPost(api.path, "SYNO.Chat.Post", "forward", 3, postId, gson.toJson(channelIdList))
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "forwardPost() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Creates a vote post, optionally with an attached file, and emits the saved post.
     */
    public Observable<Post> createVote(int channelId,
                                       String question,
                                       List<VoteChoice> choiceList,
                                       VoteOptions options,
                                       String fileName,
                                       File file,
                                       SyRequestBody.ProgressListener progressListener) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        // The request is built by hand on the base URL because the file upload needs a multipart
        // body with a progress listener.
        HttpUrl.Builder httpBuilder = preferencesHelper.getBaseUrl().newBuilder()
                .addPathSegments("webapi/" + api.path)
                .addQueryParameter("api", "SYNO.Chat.Post.Vote")
                .addQueryParameter("method", "create")
                .addQueryParameter("version", Integer.toString(1))
                .addQueryParameter("channel_id", Integer.toString(channelId))
                .addQueryParameter("message", gson.toJson(question))
                .addQueryParameter("choices", gson.toJson(choiceList))
                .addQueryParameter("options", gson.toJson(options));

        Request.Builder requestBuilder = new Request.Builder().url(httpBuilder.build());
        // Without a file name no body is set, so the request goes out as a plain GET carrying all
        // fields in the query string.
        if (!TextUtils.isEmpty(fileName)) {
            RequestBody body = new SyMultipartBody.Builder()
                    .setType(SyMultipartBody.FORM)
                    .addFormDataPart("type", "file")
                    .addFormDataPart("file", fileName,
                            SyRequestBody.create(MediaType.parse("application/octet-stream"), file, progressListener))
                    .build();
            requestBuilder.post(body);
        }
        Request request = requestBuilder.build();

        // The call runs synchronously when createVote is called, not on subscription, so the
        // caller's thread blocks on the network.
        try (Response response = okHttpClient.newCall(request).execute();
             Reader charStream = response.body().charStream()) {
            ApiPostVo vo = gson.fromJson(charStream, ApiPostVo.class);

            VoUtil.validate("SYNO.Chat.Post.Vote", vo);

            // The created post is built from the server's reply so it carries the server-assigned
            // fields before it is saved.
            final Post post = new Post.Builder()
                    .create(vo.data)
                    .build();

            return databaseHelper.setPost(post);
        } catch (IOException | JsonSyntaxException e) {
            Log.e(TAG, "createPost() failed: ", e);
            return Observable.error(e);
        }
    }

    public Observable<Boolean> editVote(int channelId,
                                        long postId,
                                        String question,
                                        List<VoteChoice> choiceList,
                                        VoteOptions options,
                                        boolean updateMessage) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        // With updateMessage false only the options are sent, so question and choices stay as they
        // are on the server.
        if (updateMessage) {
            return webApiService.editVote(api.path, "SYNO.Chat.Post.Vote", "set", 1, channelId, postId, gson.toJson(question), gson.toJson(choiceList), gson.toJson(options))
                    .map((response) -> {
                        try {
                            VoUtil.validate("SYNO.Chat.Post.Vote", response);
                        } catch (ApiException e) {
                            Log.e(TAG, "editVote() failed: ", e);
                            throw e;
                        }
                        return response.success;
                    });
        } else {
            return webApiService.editVote(api.path, "SYNO.Chat.Post.Vote", "set", 1, channelId, postId, gson.toJson(options))
                    .map((response) -> {
                        try {
                            VoUtil.validate("SYNO.Chat.Post.Vote", response);
                        } catch (ApiException e) {
                            Log.e(TAG, "editVote() failed: ", e);
                            throw e;
                        }
                        return response.success;
                    });
        }
    }

    /**
     * Fetches the choices of a vote with their counts and voter ids.
     */
    public Observable<List<VoteChoice>> getVoteChoices(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        return webApiService.getVoteChoices(api.path, "SYNO.Chat.Post.Vote", "get_choices", 1, postId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "getVoteChoices() failed: ", e);
                        throw e;
                    }

                    List<VoteChoice> choices = new ArrayList<>();
                    // A missing data block or choice list yields an empty list.
                    if (response.data != null && response.data.choices != null) {
                        for (VoteChoiceVo choiceVo : response.data.choices) {
                            VoteChoice choice = new VoteChoice.Builder()
                                    .id(choiceVo.id)
                                    .text(choiceVo.text)
                                    .count(choiceVo.count)
                                    .userIds(choiceVo.voters)
                                    .build();
                            choices.add(choice);
                        }
                    }
                    return choices;
                });
    }

    /**
     * Casts the user's vote; choice ids are sent as one JSON array string.
     */
    public Observable<Boolean> vote(long postId, List<String> choiceIds) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        return webApiService.vote(api.path, "SYNO.Chat.Post.Vote", "vote", 1, postId, gson.toJson(choiceIds))
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "vote() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Adds a new choice to a vote and emits the id the server assigned to it.
     */
    public Observable<String> createVoteOption(long postId, String optionText) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        return webApiService.createVoteOption(api.path, "SYNO.Chat.Post.Vote", "create_option", 1, postId, gson.toJson(optionText))
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "createVoteOption() failed: ", e);
                        throw e;
                    }

                    return response.data.id;
                });
    }

}
