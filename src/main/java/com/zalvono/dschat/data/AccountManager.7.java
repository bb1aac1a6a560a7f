package com.zalvono.dschat.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.OGException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Action;
import com.zalvono.dschat.data.model.ActionTmp;
import com.zalvono.dschat.data.model.Anonymous;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.data.model.AttachmentTmp;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.remote.SocketHelper;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.data.vo.chat.UserVo;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.service.MySnsFlowHelper;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.sylib.syapi.sns.SnsException;
import com.zalvono.sylib.syapi.sns.SnsFlowHelper;
import com.zalvono.sylibx.pushutil.common.PushUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.opengraph.OpenGraph;

import rx.Observable;

@UserScope
public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();
    private final Context context;
    private final Gson gson;
    private final SocketHelper socketHelper;
    private final MySnsFlowHelper snsFlowHelper;
    private final ApiManager apiManager;
    private volatile long mLastPairTimeStamp = 0;
    private final PreferencesHelper preferencesHelper;
    private final WebApiService webApiService;
    private final DatabaseHelper databaseHelper;

    public Observable<Boolean> closeVote(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }
        return webApiService.closeVote(api.path, "SYNO.Chat.Post.Vote", "close", 1, postId)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "closeVote() failed: ", e);
                        throw e;
                    }
                    return vo.success;
                });
    }

    public Observable<Boolean> deleteVote(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }
        return webApiService.deleteVote(api.path, "SYNO.Chat.Post.Vote", "delete", 1, postId)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "deleteVote() failed: ", e);
                        throw e;
                    }
                    return vo.success;
                });
    }

    public Observable<List<Integer>> fetchReadUsers(long notifyId, boolean isReadUser) {
        Api api = apiManager.get("SYNO.Chat.Post");
        return api != null ? webApiService.fetchReadStatus(api.path, "SYNO.Chat.Post", "get_read_status",
                6, notifyId).map(vo -> {
            try {
                // The validation label names the vote API even though this call uses the post API.
                VoUtil.validate("SYNO.Chat.Post.Vote", vo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchReadUsers() failed: ", e);
                throw e;
            }
            // Chooses between the read and unread id arrays from the same reply.
            return isReadUser ? Arrays.asList(vo.data.readUsers) : Arrays.asList(vo.data.unreadUsers);
        }) : Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
    }

    public Observable<OpenGraph> fetchOpenGraph(String url) {
        try {
            // The OpenGraph page is fetched eagerly, on the calling thread, when this method is
            // called. Any failure is wrapped in OGException rather than thrown.
            return Observable.just(new OpenGraph(url, true));
        } catch (Exception e) {
            return Observable.error(new OGException(e));
        }
    }

    public void typing(long channelId) {
        // The channel id argument is not passed through; the socket always receives 0.
        socketHelper.typing(0);
    }

    public void clearTyping() {
        socketHelper.clearTyping();
    }

    /**
     * Pairing emits the result of a request made synchronously at call time, not at subscription
     * time, because Observable.just evaluates its argument immediately.
     */
    public synchronized Observable<SnsFlowHelper.PairResult> pair() {
        try {
            if (!TextUtils.isEmpty(snsFlowHelper.getRegistrationId())) {
                long lastTimeStamp = mLastPairTimeStamp;
                long currTimeStamp = System.currentTimeMillis();
                // Throttle window: a pair request proceeds only when more than 5000 ms have passed
                // since the last accepted one. The first call always passes because the timestamp
                // starts at 0. A call at 3000 ms after an accepted one fails with "Request too
                // fast", and a call at 6000 ms after it succeeds.
                if (currTimeStamp - lastTimeStamp > 5000) { // This blocks user from requesting to pair more than once every 5 sec
                    // The timestamp is updated only on an accepted request, so rejected calls do
                    // not extend the window. The method is synchronized, so two callers cannot
                    // both pass the check with the same old timestamp.
                    mLastPairTimeStamp = currTimeStamp;
                    return Observable.just(snsFlowHelper.requestToPair());
                } else {
                    return Observable.error(new IllegalStateException("Request too fast"));
                }
            } else {
                // With no registration id yet, pairing cannot be requested. Starting the push
                // service lets a token be obtained, and the caller still gets a NoToken error for
                // this attempt.
                PushUtil.startPushService(context);
                return Observable.error(SnsException.generateInstance_NoToken());
            }
        } catch (SnsException e) {
            return Observable.error(e);
        }
    }

    public Observable<Boolean> unpair() {
        try {
            // The unpair request runs eagerly inside Observable.just, so an SnsException is caught
            // here and returned as an error Observable.
            return Observable.just(snsFlowHelper.requestToUnPairAccount(true));
        } catch (SnsException e) {
            return Observable.error(e);
        }
    }

    public Observable<Boolean> unpairAll() {
        // The unpair-all request runs immediately when this method is called. Unlike unpair(), any
        // SnsException it throws is not turned into an error emission.
        return Observable.just(snsFlowHelper.requestToUnPairAll(true));
    }

    // observe local database

    public Observable<User> observeDBUser(int id) {
        return databaseHelper.observeUser(id);
    }

    public Observable<User> queryUser(int id) {
        return databaseHelper.queryUser(id);
    }

    public Observable<List<Channel>> observeChannels(boolean excludeHiddenChannel) {
        return databaseHelper.observeChannels(excludeHiddenChannel);
    }

    public Observable<List<User>> observeVisibleChatBots() {
        return databaseHelper.observeVisibleChatBots();
    }

    public Observable<BasicVo> createSlashCommand(int channelId, String command, int stick) {
        Api slashApi = apiManager.get("SYNO.Chat.Webhook.Slash");
        if (slashApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Webhook.Slash"));
        }
        return webApiService.createSlashCommand(slashApi.path, "SYNO.Chat.Webhook.Slash", "execute", 1, channelId, command, stick);
    }

    public Observable<List<User>> observeServerSlashCommands() {
        Api userApi = apiManager.get("SYNO.Chat.User");
        if (userApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        // Prefers version 2 of the user API and falls back to 1 when 2 is not available.
        int version = userApi.getMaxAvailableVersion(2, 1);
        return webApiService.listBots(userApi.path, "SYNO.Chat.User", "list", version, "bot")
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "observeSlashCommands() failed: ", e);
                        return Observable.error(e);
                    }
                    List<User> slashCommands = new ArrayList<>();
                    for (UserVo bot : vo.data.users) {
                        // Only bots that declare a non-empty slash command are kept and stored.
                        // Bots with no slash properties are skipped.
                        if (bot.slashProps != null && !TextUtils.isEmpty(bot.slashProps.cmd)) {
                            slashCommands.add(new User.Builder().create(bot).build());
                        }
                    }
                    // The emitted list comes from the database write, so subscribers see the
                    // stored users rather than the raw server reply.
                    return databaseHelper.setUsers(slashCommands);
                });
    }

    public Observable<List<User>> querySlashCommands() {
        return databaseHelper.querySlashCommands();
    }

    /**
     * Returns the existing bot channel when one is stored locally; otherwise asks the server to
     * create one. The local lookup blocks the calling thread.
     */
    public Observable<Channel> initChatBot(int chatBotId) {
        // The member pair is the bot id followed by my own user id. This is the key used to find
        // an existing one-to-one bot channel.
        final List<Integer> pair = new ArrayList<>();
        pair.add(chatBotId);
        pair.add(preferencesHelper.getMyUserId());
        // Returns null from the blocking read when no stored channel matches the pair.
        Channel channel = databaseHelper.queryChatBotChannel(pair).toBlocking().firstOrDefault(null);
        if (channel != null) {
            return Observable.just(channel);
        }
        Api chatBotApi = apiManager.get("SYNO.Chat.Channel.Chatbot");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Chatbot"));
        }
        return webApiService.initiateChatBot(chatBotApi.path, "SYNO.Chat.Channel.Chatbot", "initiate",
                gson.toJson(chatBotId), 1)
                .concatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Chatbot", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "initiateChatBot() failed: ", e);
                        throw e;
                    }
                    Channel chatBotChannel = vo.data != null ? new Channel.Builder()
                            .fetchFromChannelVo(vo.data).isJoined(true).build() : null;
                    return databaseHelper.setChannel(chatBotChannel);
                });
    }

    public Observable<Boolean> unsubscribeChatBot(Channel channel) {
        if (channel == null) {
            return Observable.just(false);
        }
        int myId = preferencesHelper.getMyUserId();
        // Stays -1 if every member equals my id, for example a channel holding only me. In that
        // case -1 is sent as the bot id.
        int chatBotId = -1;
        // The bot is taken to be the first member that is not me.
        for (int id : channel.members()) {
            if (id != myId) {
                chatBotId = id;
                break;
            }
        }
        Api chatBotApi = apiManager.get("SYNO.Chat.Channel.Chatbot");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Chatbot"));
        }
        return webApiService.unsubscribeChatBot(chatBotApi.path, "SYNO.Chat.Channel.Chatbot", "block",
                gson.toJson(chatBotId), 1)
                .map(vo -> {
                    try {
                        // The validation label names the vote API rather than the chatbot API.
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "unsubscribeChatBot() failed: ", e);
                        throw e;
                    }
                    return vo.success;
                });
    }

    public Observable<List<Integer>> listBlockedChatBots() {
        Api chatBotApi = apiManager.get("SYNO.Chat.Channel.Chatbot");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Chatbot"));
        }
        return webApiService.listBlockedChatBots(chatBotApi.path, "SYNO.Chat.Channel.Chatbot", "list_blocked", 1)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "listBlockedChatBots() failed: ", e);
                        throw e;
                    }
                    return vo.data.blockUserIds;
                });
    }

    public Observable<Boolean> triggerChatBotAttachment(long notifyId,
                                                        Attachment pressedAttachment, int attchIdx, int actionIdx) {
        Api chatBotApi = apiManager.get("SYNO.Chat.Post.Attachment");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Attachment"));
        }
        //-- build the action array
        List<ActionTmp> triggeredActions = new ArrayList<>();
        // The action index must be within the attachment's action list. An out-of-range index or a
        // missing attachment yields no action, and no request is sent.
        Action pressedAction = (pressedAttachment != null && pressedAttachment.actions() != null
                && pressedAttachment.actions().size() > actionIdx) ? pressedAttachment.actions().get(actionIdx) : null;
        if (pressedAction != null) {
            ActionTmp triggeredAction = new ActionTmp.Builder()
                    .idx(actionIdx)
                    .name(pressedAction.name())
                    .type(pressedAction.type())
                    .value(pressedAction.value())
                    .build();
            triggeredActions.add(triggeredAction);
        }
        //-- build the callback
        AttachmentTmp attchTmp = pressedAttachment != null && triggeredActions.size() > 0 ?
                new AttachmentTmp.Builder().idx(attchIdx).callbackId(pressedAttachment.callbackId()).actionTmps(triggeredActions).build() : null;
        // Emits false without calling the server when there is nothing to trigger.
        if (attchTmp == null) {
            return Observable.just(false);
        }
        return webApiService.triggerChatBotAttachment(chatBotApi.path, "SYNO.Chat.Post.Attachment", "trigger", 1,
                notifyId, gson.toJson(attchTmp)).map(vo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Attachment", vo);
            } catch (ApiException e) {
                Log.e(TAG, "triggerChatBotAttachment() failed: ", e);
                throw e;
            }
            return vo.success;
        });
    }

    public Observable<List<Channel>> updateAnonymousUsers(List<Channel> channels) {
        return Observable.from(channels)
                .map(databaseHelper::updateAnonymousUsers)
                .toList();
    }

    public Observable<List<Channel>> observeNamedChannels() {
        return databaseHelper.observeNamedChannels();
    }

    public Observable<List<Channel>> observeJoinedChannels() {
        return databaseHelper.observeJoinedChannels();
    }

    public Observable<List<Channel>> observeConversations() {
        return databaseHelper.observeAnonymousChannels();
    }

    public Observable<List<Channel>> querySearchableChannels() {
        return databaseHelper.observeSearchableChannels();
    }

    public Observable<List<User>> observeChannelMembers(final int channelId) {
        return databaseHelper.observeChannelMembers(channelId).flatMap(members ->
                members != null ? observeMembers(members) : Observable.empty());
    }

    public Observable<List<User>> queryChannelMembers(final int channelId) {
        return databaseHelper.queryMembers(channelId).flatMap(members ->
                members != null ? queryMembers(members) : Observable.empty());
    }

    public Observable<List<String>> observeDBChannelHashtags(int channelId) {
        return databaseHelper.observeChannelHashtags(channelId);
    }

    public Observable<List<String>> queryChannelHashtags(int channelId) {
        return databaseHelper.queryChannelHashtags(channelId);
    }

    public Observable<Post> observePost(long notifyId) {
        return databaseHelper.observePost(notifyId);
    }

    public Observable<List<Post>> observeDBNewestPosts(int channelId, int count) {
        return databaseHelper.observeNewestPosts(channelId, count);
    }

    public Observable<List<Post>> queryDBNewestPosts(int channelId, int count) {
        // -1 as the start id and offset selects the newest posts without an anchor post.
        return databaseHelper.queryPosts(-1L, channelId, count, -1);
    }

    public Observable<List<Post>> queryDBPosts(int targetChannel, long notifyId, int halfPageSize) {
        // Loads a window around the given post, with halfPageSize posts on each side. For example,
        // 20 gives up to 40 posts plus the anchor.
        return databaseHelper.queryPosts(notifyId, targetChannel, halfPageSize, halfPageSize);
    }

    public Observable<Boolean> updateAllOutdatedPosts(int channelId) {
        return databaseHelper.updateAllOutdatedPosts(channelId);
    }

    public Observable<List<Post>> updateAndQueryOutdatedParents(int channelId) {
        return databaseHelper.updateAndQueryOutdatedParents(channelId);
    }

    public Observable<List<Post>> updateAndQueryOutdatedComments(int channelId, long parentId) {
        return databaseHelper.updateAndQueryOutdatedComments(channelId, parentId);
    }

    public Observable<List<Post>> observeAllOutDatedPosts() {
        return databaseHelper.observeAllOutDatedPosts();
    }

    public Observable<List<Post>> queryAllComments(int channelId, long parentId) {
        return databaseHelper.queryAllComments(channelId, parentId);
    }

    public Observable<List<Post>> queryOutDatedComments(int channelId, long parentId) {
        return databaseHelper.queryOutdatedComments(channelId, parentId);
    }

    public Observable<List<Post>> observeOutDatedComments(int channelId, long parentId) {
        return databaseHelper.observeOutdatedComments(channelId, parentId);
    }

    public Observable<List<Post>> queryPosts(long startPostId, int targetChannelId, int limit,
                                             int offset) {
        return databaseHelper.queryPosts(startPostId, targetChannelId, limit, offset);
    }

    public Observable<List<Post>> queryPosts(List<Long> ids) {
        return databaseHelper.queryPosts(ids, "ASC");
    }

    public Observable<List<Post>> observePosts(List<Long> ids) {
        return databaseHelper.observePosts(ids, "ASC");
    }

    public Observable<List<Post>> observeComments(int channelId, long parentId) {
        return databaseHelper.observeComments(channelId, parentId);
    }

    public Observable<Channel> observeDBChannel(int channelId) {
        return databaseHelper.observeChannel(channelId)
                .flatMap(channel -> {
                    if (channel == null) {
                        // On a local miss, the channel list is fetched from the server and
                        // filtered to this id. If the server does not list it, nothing is emitted.
                        return fetchChannels("true").flatMapIterable(channels -> channels)
                                .filter(ch -> ch.channelId() == channelId);
                    } else {
                        return Observable.just(channel);
                    }
                });
    }

    public Observable<Channel> queryChannel(List<Integer> members, boolean conversationOnly) {
        return databaseHelper.queryChannel(members, conversationOnly);
    }

    public Observable<List<Channel>> queryChannels(List<Integer> channelIdList) {
        return databaseHelper.queryChannels(channelIdList);
    }

    public Observable<Boolean> hasTalkedToDisabledUsers() {
        return databaseHelper.hasTalkedToDisabledUsers();
    }

    public Observable<Channel> queryChannel(int channelId) {
        return databaseHelper.queryChannel(channelId)
                .flatMap(channel -> {
                    if (channel == null) {
                        return fetchChannels("true").flatMapIterable(chs -> chs)
                                .filter(cn -> cn.channelId() == channelId)
                                .map(databaseHelper::updateAnonymousUsers);
                    } else {
                        return Observable.just(channel);
                    }
                });
    }

    /**
     * Resolves a channel the user can open, falling back to the personal space channel when the
     * requested one cannot be shown.
     */
    public Observable<Channel> queryChannelOrDefault(int channelId) {
        int mySpaceChannelId = preferencesHelper.getMySpaceChannelId();
        return databaseHelper.queryChannel(channelId)
                .flatMap(channel -> {
                    if (channel == null) {
                        return fetchChannels("true").flatMapIterable(chs -> chs)
                                .filter(cn -> cn.channelId() == channelId || cn.channelId() == mySpaceChannelId)
                                .toList()
                                .map(chs -> {
                                    Channel mySpaceChannel = null;
                                    // Emits null when the server returns neither channel.
                                    if (chs == null || chs.isEmpty()) {
                                        return mySpaceChannel;
                                    } else {
                                        for (Channel chn : chs) {
                                            // The target wins only if it is joined and not
                                            // globally hidden. Otherwise the personal space
                                            // channel found in the same list is used.
                                            if (chn.channelId() == channelId && !chn.isGlobalHide() && chn.isJoined()) {
                                                return chn;
                                            } else if (chn.channelId() == mySpaceChannelId) {
                                                mySpaceChannel = chn;
                                            }
                                        }
                                    }
                                    return mySpaceChannel;
                                });
                    } else {
                        // Falls back when the channel is not joined, is encrypted while no private
                        // key is stored, or is globally hidden.
                        if (!channel.isJoined() || (Base64ChatKeyPair.noPrivateKey(preferencesHelper.getBase64KeyPair()) && channel.encrypted()) || channel.isGlobalHide()) {
                            return queryChannel(mySpaceChannelId);
                        }
                        if (channel.isChatBot()) {
                            int myUserId = preferencesHelper.getMyUserId();
                            List<Integer> members = channel.members();
                            // A bot channel needs at least me and the bot as members; anything
                            // smaller falls back.
                            if (members == null || members.size() < 2) {
                                return queryChannel(mySpaceChannelId);
                            }
                            // Picks whichever of the first two members is not me. This is a
                            // blocking local lookup on the calling thread.
                            User chatBot = queryUser(members.get(0) != myUserId ? members.get(0) : members.get(1)).toBlocking().firstOrDefault(null);
                            // Bot channels open only when the bot is active, not deleted, and has
                            // an outgoing URL.
                            if (chatBot == null || chatBot.isDisabled() || chatBot.isDeleted() || !chatBot.hasChatBotOutgoingUrl()) {
                                return queryChannel(mySpaceChannelId);
                            }
                        }
                        return Observable.just(channel);
                    }
                });
    }

    public Observable<Integer> queryStickerId(String emoji) {
        return databaseHelper.getStickerId(emoji);
    }

    public Observable<List<Integer>> observeChannelMemberIds(int channelId) {
        return databaseHelper.observeChannelMembers(channelId);
    }

    public Observable<List<User>> observeMembersExcept(List<Integer> excludedIds,
                                                       boolean excludeChatBot) {
        return databaseHelper.observeMembersExcept(excludedIds, excludeChatBot);
    }

    public Observable<List<User>> observeHumans() {
        return databaseHelper.observeHumans()
                .map(users -> Observable.from(users)
                        .filter(u -> !u.isGuest() || preferencesHelper.getAllowGuest())
                        .toList().toBlocking().firstOrDefault(Collections.<User>emptyList()));
    }

    public Observable<List<User>> observeHumansAndChatBots() {
        return databaseHelper.observeHumansAndChatBots();
    }

    public Observable<List<User>> queryHumansAndChatBots() {
        return databaseHelper.queryHumansAndChatBots();
    }

    public Observable<List<User>> observeMembers(List<Integer> memberIds) {
        return databaseHelper.observeMembers(memberIds);
    }

    public Observable<List<User>> queryMembers(List<Integer> memberIds) {
        return databaseHelper.queryMembers(memberIds);
    }

    public Observable<User> queryMember(int userId) {
        return databaseHelper.queryMember(userId);
    }

    public Observable<List<Anonymous>> observeAnonymous() {
        return databaseHelper.observeAnonymous();
    }

    public Observable<List<Sticker>> queryEmojis() {
        return databaseHelper.queryEmojis();
    }

    public Observable<List<Sticker>> observeEmojiRecent() {
        return databaseHelper.observeStickerRecent(true);
    }

    public Observable<List<Sticker>> observeStickerRecent() {
        return databaseHelper.observeStickerRecent(false);
    }

    public Observable<List<Sticker>> observeStickers(int packId) {
        return databaseHelper.observeStickers(packId);
    }

    public Observable<Post> queryPost(int channelId, long notifyId) {
        return databaseHelper.queryPost(notifyId)
                .flatMap(post -> post != null ? Observable.just(post) :
                        fetchPost(channelId, notifyId));
    }

    /**
     * Makes sure the post exists locally, fetching it if needed, then switches to observing it in
     * the database so later changes are emitted.
     */
    public Observable<Post> observeAndFetchPost(int channelId, long notifyId) {
        return databaseHelper.queryPost(notifyId)
                .flatMap(post -> post != null ? Observable.just(post) :
                        fetchPost(channelId, notifyId))
                .flatMap(post -> observePost(notifyId));
    }

    public Observable<Post> queryComment(int channelId, long parentId, long notifyId) {
        return databaseHelper.queryComment(parentId, notifyId)
                .flatMap(post ->
                        post != null ? Observable.just(post) :
                                fetchComments(channelId, parentId, notifyId, 0, 0)
                                        .flatMap(posts -> posts != null && !posts.isEmpty() ?
                                                Observable.just(posts.get(0)) : null));
    }

    public Observable<Post> observeAndFetchComment(int channelId, long parentId, long notifyId) {
        return databaseHelper.queryComment(parentId, notifyId)
                .flatMap(post ->
                        post != null ? Observable.just(post) :
                                fetchComments(channelId, parentId, notifyId, 0, 0)
                                        .flatMap(posts -> posts != null && !posts.isEmpty() ?
                                                Observable.just(posts.get(0)) : null))
                .flatMap(post -> databaseHelper.observeComment(parentId, notifyId));
    }

    public Observable<List<Query>> queryQueries() {
        return databaseHelper.observeQueries();
    }

    public Observable<Boolean> saveQuery(Query query) {
        return databaseHelper.saveQuery(query);
    }

    public Observable<Boolean> deleteQuery(Query query) {
        return databaseHelper.deleteQuery(query);
    }

    public Observable<Boolean> setUnread(int channelId, int unreadMessages) {
        return databaseHelper.setUnread(channelId, unreadMessages);
    }

    public Observable<Sticker> updatePositionAndRecent(Sticker sticker) {
        return databaseHelper.updatePositionAndRecent(sticker);
    }

    public String getConnId() {
        return socketHelper.getConnId();
    }

    public void clearDb() {
        databaseHelper.removeAll();
    }

    public void closeDb() {
        databaseHelper.close();
    }
}
