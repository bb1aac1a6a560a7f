/*
 * Backs the channel chat screen as an MVP presenter: it turns ChannelMvpView requests into RxJava
 * pipelines over AccountManager, DatabaseHelper and PreferencesHelper, and pushes results back to
 * the view on the Android main thread. Nearly every operation is stored in the inherited
 * mSubscriptions map under its own string key, and starting it again cancels the pending run under
 * that key first, so at most one run per key is in flight. The usual start-up order is
 * enterChannel, then checkEncrypt, then initAfterCheckEncrypt, which starts the database observers
 * and the server fetch. EventBus handlers on the main thread forward post, channel, relink,
 * chatbot and preference events to the view. Three single-thread executors keep local post
 * creation, server writes and paging queries each in submission order.
 */
package com.zalvono.dschat.ui.presenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.IntDef;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.ChannelEvent;
import com.zalvono.dschat.data.event.ChatBotEvent;
import com.zalvono.dschat.data.event.LinkEvent;
import com.zalvono.dschat.data.event.PasscodeEvent;
import com.zalvono.dschat.data.event.PassphraseEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.event.PreferenceEvent;
import com.zalvono.dschat.data.event.RelinkEvent;
import com.zalvono.dschat.data.event.StickerEvent;
import com.zalvono.dschat.data.event.UserEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.NotificationContent;
import com.zalvono.dschat.data.local.NotificationGroup;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.InlineHashtag;
import com.zalvono.dschat.data.model.Mention;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.fragment.ChannelFragment;
import com.zalvono.dschat.ui.mvpview.ChannelMvpView;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.SlashUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import syno.chat.admin.Setting;

/**
 * Each callback checks isViewAttached before it touches getMvpView, because results can arrive
 * after the view has detached. Subscriptions live in mSubscriptions keyed by the SUB_* names
 * below, so two methods that share a key cancel each other.
 */
public class ChannelPresenter extends CommonPresenter<ChannelMvpView> {
    /**
     * Field-injected, unlike the constructor arguments, so these two are only set once injection
     * has run on this instance, not while the constructor is running.
     */
    @Inject NotificationHelper notificationHelper;
    @Inject DatabaseHelper mDatabaseHelper;
    private static final String TAG = ChannelPresenter.class.getSimpleName();
    /**
     * Keys into mSubscriptions. A key shared by two callers means the later call cancels the
     * earlier one's pending work. The two public keys can be referenced from outside the class.
     */
    private static final String SUB_OBSERVE_USER = "observeDBUser";
    private static final String SUB_OBSERVE_MEMBERS = "observeMembers";
    private static final String SUB_OBSERVE_SLASH_COMMANDS = "observeSlashCommands";
    private static final String SUB_OBSERVE_POSTS = "observeDBNewestPosts";
    private static final String SUB_FETCH_POSTING_TEXT = "fetch_posting_text";
    private static final String SUB_SAVE_POSTING_TEXT = "save_posting_text";
    private static final String SUB_ENTER_CHANNEL = "enterChannel";
    private static final String SUB_CHECK_ENCRYPT = "checkEncrypt";
    private static final String SUB_INIT = "init";
    private static final String SUB_QUERY_DB_NEWEST_POST = "queryDBNewestPost";
    private static final String SUB_FETCH_POST_AND_RESET = "fetchPostAndReset";
    private static final String SUB_FETCH_CHANNEL_MEMBER = "fetch_channel_member";
    private static final String SUB_FETCH_EDITABLE = "fetch_editable";
    private static final String SUB_HASHTAGS = "observeHashtags";
    private static final String SUB_CREATE_POST = "createPost";
    private static final String SUB_DELETE_HASHTAG = "deleteHashtag";
    private static final String SET_REACTION = "setReaction";
    private static final String DELETE_REACTION = "deleteReaction";
    private static final String SUB_FETCH_POST = "fetchPost";
    private static final String SUB_STAR_POST = "starPost";
    private static final String SUB_UNSTAR_POST = "unstarPost";
    private static final String SUB_PIN_POST = "pinPost";
    private static final String SUB_UNPIN_POST = "unpinPost";
    private static final String SUB_DISJOIN = "disjoin";
    private static final String SUB_JOIN_NAMED = "joinNamed";
    private static final String SUB_CLOSE = "close";
    private static final String SUB_CLOSE_VOTE = "close_vote";
    private static final String SUB_DELETE_VOTE = "delete_vote";
    private static final String SUB_DELETE_TEMP = "deleteTemp";
    private static final String SUB_UPDATE_TYPING = "updateTyping";
    private static final String SUB_CLEAR_TYPING = "clearTyping";
    private static final String SUB_CHECK_CHATBOT_INPUT_ENABLE = "check_chatbot_input_enable";
    private static final String SUB_CHECK_INPUT_ENABLE = "check_input_enable";
    private static final String SUB_OBSERVE_CHANNEL_AND_OUTDATED_COMMENTS = "observeDBChannelAndOutDatedComments";
    private static final String SUB_VIEW_CHANNEL = "viewChannel";
    private static final String SUB_TRIGGER_CHATBOT = "triggerChatBot";
    private static final String SUB_CREATE_SLASH_COMMAND = "createSlashCommand";
    public static final String SUB_OBSERVE_CHANNEL_MEMBERS = "observeChannelMembers";
    public static final String SUB_CHECK_COMMENT_PARENT = "checkCommentParent";
    private static final String SUB_QUERY_PREV = "queryPrev";
    private static final String SUB_QUERY_NEXT = "queryNext";
    private static final String SUB_UPDATE_OUTDATED_POST = "updateOutdatedPost";

    /**
     * Values for mConnectStatus and for showConnectStatus on the view. showConnectionException
     * maps a Throwable onto SERVER_ERROR, NO_NETWORK or UNKNOWN_ERROR.
     */
    public static final int CONNECTING = 0;
    public static final int ONLINE = 1;
    public static final int NO_NETWORK = 2;
    public static final int SERVER_ERROR = 3;
    public static final int UNKNOWN_ERROR = 4;

    /**
     * Restricts int parameters annotated with ConnectStatus to the five values above, for lint
     * checks only; at run time they are plain ints.
     */
    @IntDef({CONNECTING, ONLINE, NO_NETWORK, SERVER_ERROR, UNKNOWN_ERROR})
    public @interface ConnectStatus {}


    private final Context                   mContext;
    private final AccountManager            mAccountManager;
    private final PreferencesHelper         mPreferencesHelper;
    private final ApiManager                mApiManager;
    /**
     * Set only in checkEncrypt from channel.encrypted(). The PasscodeEvent handler reads it to
     * decide whether a key update must raise the no-private-key error.
     */
    private boolean                         mIsEncrypted = false;
    /**
     * Single-thread executor for server-side writes (createServerPost and
     * createConferenceSlashCommand), so these requests reach the server one at a time in the order
     * they were queued.
     */
    private Executor                        mServerCreateExecutor;
    /**
     * Single-thread executor that creates temporary local posts in createPost, keeping them in
     * typing order.
     */
    private Executor                        mLocalCreateExecutor;
    /**
     * Single-thread executor shared by queryPrev and queryNext, so paging requests run one after
     * another rather than in parallel.
     */
    private Executor                        mQueryExecutor;
    /**
     * In-flight guards for queryPrev and queryNext. While one is true, further calls of that
     * method return at once; both are cleared by their own callbacks and by removeAllTask.
     */
    private boolean                         mIsQueryingPrev;
    private boolean                         mIsQueryingNext;
    /**
     * False while fetchServerPostsAndReset is in flight and true once its result has reached the
     * view. While true, queryDBPosts drops its database results so that an older local snapshot
     * cannot replace the server list.
     */
    private boolean                         mIsFetchPostsWebApiBack;
    /**
     * Copied from channel.isChatBot() during fetchServerPostsAndReset and read in its success
     * callback to decide whether a welcome post is appended.
     */
    private boolean                         mShouldAddWelcomeMessage;
    /**
     * Last value passed to setConnectStatus. onRelinkEvent reads it to skip re-entering the
     * channel when the status is already ONLINE.
     */
    private int mConnectStatus;


    /**
     * Local typing state. TYPING means a typing notice has been sent and a clear is still pending;
     * CLEAR means nothing is outstanding.
     */
    static final int TYPING = 0;
    static final int CLEAR = 1;
    @IntDef({TYPING, CLEAR})
    public @interface Typing {}
    /**
     * Starts as CLEAR, so the first typing() call always sends a notice, and clearTyping does
     * nothing until typing() has run.
     */
    private @Typing int mTyping = CLEAR;

    /**
     * The executors are created here, so queries and post creation can be scheduled as soon as the
     * presenter exists. removeAllTask shuts them down and only initThreadExecutor makes new ones.
     */
    @Inject
    ChannelPresenter(@ApplicationContext Context context, AccountManager accountManager, PreferencesHelper preferencesHelper, ApiManager apiManager) {
        super(accountManager, preferencesHelper);
        mContext = context;
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
        mApiManager = apiManager;
        initThreadExecutor();
    }

    /**
     * Tells the server that the channel was entered and then fetches its hashtags. The results
     * themselves are dropped; only the error path does work.
     */
    public void enterChannel(final int channelId) {
        if (!isViewAttached()) return;
        // Status is set to ONLINE before the request finishes; the error callback lowers it again
        // if the call fails.
        setConnectStatus(ONLINE);
        // Standard pattern used by most methods here: cancel and forget the previous run under the
        // same key, then store the new subscription under that key when the method ends.
        Subscription s = mSubscriptions.get(SUB_ENTER_CHANNEL);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_ENTER_CHANNEL);
        }
        // defer keeps the AccountManager call from running until subscription, and subscribeOn(io)
        // makes that happen off the main thread. Results are then delivered on the main thread.
        s = Observable.defer(() -> mAccountManager.enterChannel(channelId))
                .flatMap(b -> mAccountManager.fetchChannelHashtag(channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    //do nothing
                }, e -> {
                    LoggerUtil.e("enterChannel() failed: ", e);
                    if (e instanceof ApiException) {
                        ApiException ee = (ApiException) e;
                        // An ApiException with error 401 from any API except SYNO.API.Auth moves
                        // the app to the channel from getMySpaceChannelId. It stores that id as
                        // the entered channel and posts a LinkEvent to open it. This runs even
                        // after the view has detached.
                        if (!TextUtils.equals(ee.apiName(), "SYNO.API.Auth") && ee.getError() == 401) {
                            int channel = mPreferencesHelper.getMySpaceChannelId();
                            mPreferencesHelper.putEnteredChannelId(channel);
                            EventBus.getDefault().post(LinkEvent.enter(channel));
                        }
                    }
                    // SSL peer or handshake failures are shown as an error dialog in addition to
                    // the status update below, so the user sees why the connection failed.
                    if (isViewAttached()) {
                        if (e instanceof SSLPeerUnverifiedException || e instanceof SSLHandshakeException)
                            getMvpView().showError(e);
                        // Once the link check has passed, the error is mapped to a connect status,
                        // for example an IOException to NO_NETWORK. Before that, the screen stays
                        // in CONNECTING instead of showing a failure.
                        if (mPreferencesHelper.isLinkChecked()) {
                            showConnectionException(e);
                        } else {
                            setConnectStatus(CONNECTING);
                        }
                    }
                });
        mSubscriptions.put(SUB_ENTER_CHANNEL, s);
    }

    /**
     * Reads the channel and decides whether the user must first enter a passcode or can go on to
     * the comment view. It also records the channel's encrypted flag for later key-update events.
     */
    public void checkEncrypt(final int channelId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_CHECK_ENCRYPT);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_ENCRYPT);
        }
        s = Observable.defer(() -> mAccountManager.queryChannel(channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(channel -> {
                    if (isViewAttached()) {
                        Base64ChatKeyPair keyPair = mPreferencesHelper.getBase64KeyPair();
                        // A chained assignment: the encrypted flag is stored in mIsEncrypted and
                        // also used as the local decision value.
                        boolean isNeedPasscode = mIsEncrypted = channel.encrypted();
                        // A passcode is needed only when the channel is encrypted and the stored
                        // key pair has no private key. An unencrypted channel always goes straight
                        // to showCommentIfNecessary.
                        if (isNeedPasscode && Base64ChatKeyPair.noPrivateKey(keyPair)) {
                            getMvpView().showPasscodePrompt();
                        } else {
                            getMvpView().showCommentIfNecessary();
                        }
                    }
                }, e -> {
                    Log.e(TAG, "checkEncrypt() failed: ", e);
                    if (isViewAttached()) getMvpView().showError(e);
                });
        mSubscriptions.put(SUB_CHECK_ENCRYPT, s);
    }

    /**
     * Merges the channel row and the per-thread outdated-comment counts into one view update.
     * combineLatest emits again whenever either database stream changes, but only after each has
     * emitted at least once.
     */
    public void observeDBChannelAndOutDatedComments(int channelId) {
        Subscription s = mSubscriptions.get(SUB_OBSERVE_CHANNEL_AND_OUTDATED_COMMENTS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNEL_AND_OUTDATED_COMMENTS);
        }
        // The Func2 pairs the two latest values so that the subscriber gets both in one call.
        s = Observable.combineLatest(mAccountManager.observeDBChannel(channelId),
                observeOutDatedComments(channelId), new Func2<Channel, Map<Long, Integer>, Pair<Channel, Map<Long, Integer>>>() {
                    @Override
                    public Pair<Channel, Map<Long, Integer>> call(Channel channel, Map<Long, Integer> outDatedComments) {
                        return new Pair<>(channel, outDatedComments);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<Channel, Map<Long, Integer>>>() {
                    @Override
                    public void call(Pair<Channel, Map<Long, Integer>> pair) {
                        if (isViewAttached() && pair != null)
                            getMvpView().showChannelAndOutDatedCommentsMap(pair.first, pair.second);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "observeDBChannelAndOutDatedComments() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_CHANNEL_AND_OUTDATED_COMMENTS, s);
    }

    /**
     * Live version of queryOutDatedComments. It re-counts outdated comments per thread each time
     * the database emits. The -1 argument is passed to AccountManager as it stands.
     */
    private Observable<Map<Long, Integer>> observeOutDatedComments(int channelId) {
        return Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                return mAccountManager.observeOutDatedComments(channelId, -1);
            }
        })
                .flatMap(new Func1<List<Post>, Observable<Map<Long, Integer>>>() {
                    @Override
                    public Observable<Map<Long, Integer>> call(List<Post> posts) {
                        // Counts posts per threadId. For example, posts with threadIds 5, 5 and 9
                        // give {5=2, 9=1}. A thread with no outdated posts has no key at all, not
                        // a zero entry.
                        Map<Long, Integer> outDatedListMap = new HashMap<>();
                        for (int i = 0; i < posts.size(); i++) {
                            Long threadId = posts.get(i).threadId();
                            int sum = 0;
                            if (outDatedListMap.containsKey(threadId)) {
                                sum = outDatedListMap.get(threadId);
                            }
                            outDatedListMap.put(threadId, ++sum);
                        }
                        return Observable.just(outDatedListMap);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Streams the current user's database row to the view with showSelf, replacing any earlier
     * observation.
     */
    public void observeDBUser(final int userId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_OBSERVE_USER);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_USER);
        }
        s = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                return mAccountManager.observeDBUser(userId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (isViewAttached())
                            getMvpView().showSelf(user);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "observeDBUser() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_USER, s);
    }


    /**
     * Streams the channel's hashtag list from the database to the view's hashtag picker. Called
     * from initAfterCheckEncrypt once the channel has passed validation.
     */
    private void observeDBHashtags(final int channelId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_HASHTAGS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_HASHTAGS);
        }
        s = Observable.defer(new Func0<Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call() {
                return mAccountManager.observeDBChannelHashtags(channelId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> hashtags) {
                        if (isViewAttached()) getMvpView().showHashtags(hashtags);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "observeDBHashtags() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_HASHTAGS, s);
    }

    /**
     * Runs after the encryption check. It confirms the channel can be used, then starts every
     * per-channel observer and the server post fetch. postId -1 asks for the newest posts; any
     * other id asks for posts around that post.
     */
    public void initAfterCheckEncrypt(final int channelId, final long postId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_INIT);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_INIT);
        }
        s = Observable.defer(() -> mAccountManager.queryChannel(channelId))
                .flatMap(channel -> {
                    // A missing channel or an encrypted channel without channelKeyEnc ends the
                    // chain in the error callback, which shows the error. None of the observers
                    // below start in that case.
                    if (channel == null)
                        throw new RuntimeException("channel is null");
                    if (channel.encrypted() && TextUtils.isEmpty(channel.channelKeyEnc()))
                        throw new ChatSodiumException("Invalid channel key");
                    return Observable.just(channel);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(channel -> {
                    // Order matters for the member fetch. observeDBMembers starts a fetch with the
                    // public-or-private predicate, and the encrypted branch below reuses the same
                    // SUB_FETCH_CHANNEL_MEMBER key. For an encrypted channel the second call
                    // cancels the first, and only the encrypted check remains.
                    observeDBHashtags(channelId);
                    observeDBMembers(channelId);
                    observeServerSlashCommands(channelId);
                    fetchServerPostsAndReset(channelId, postId);
                    if (channel.encrypted())
                        fetchChannelMembersIf(channelId, Channel::encrypted);
                }, e -> {
                    Log.e(TAG, "init() failed: ", e);
                    if (isViewAttached()) getMvpView().showError(e);
                });
        mSubscriptions.put(SUB_INIT, s);
    }

    /**
     * Streams all human users to the view for mentions. Members of this channel are moved forward
     * and the list is adjusted by ChatUtil.atMention. The list is rebuilt whenever either the user
     * table or the channel row changes.
     */
    private void observeDBMembers(int channelId) {
        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_MEMBERS);

        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_MEMBERS);
        }

        // The fetch is started on the calling thread, so it reruns each time members are
        // observed again.
        fetchChannelMembersIf(channelId, Channel::isPublicOrPrivate);
        subscription = Observable.combineLatest(
                Observable.defer(new Func0<Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call() {
                        return mAccountManager.observeHumans();
                    }
                }),
                Observable.defer(() -> {
                    return mAccountManager.observeDBChannel(channelId);
                }),
                new Func2<List<User>, Channel, List<User>>() {
                    @Override
                    public List<User> call(List<User> users, Channel channel) {
                        // With no channel row, the unmodified user list is passed on, so the view
                        // still gets candidates before the channel has loaded.
                        if (channel != null) {
                            users = ChatUtil.moveChannelMemberForward(users, channel);
                            users = ChatUtil.atMention(mContext, users, channel);
                        }
                        return users;
                    }
                }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> users) {
                        if (isViewAttached())
                            getMvpView().showAllUsers(users);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "observeMembers() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_MEMBERS, subscription);
    }


    /**
     * Gathers the server's slash-command users flagged as conference commands and sends them to
     * the view together with whether the channel is encrypted.
     */
    private void observeServerSlashCommands(int channelId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_OBSERVE_SLASH_COMMANDS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_SLASH_COMMANDS);
        }
        // toList collects the filtered users and emits a single list only when the source stream
        // completes. combineLatest then pairs that list with the channel query.
        s = Observable.combineLatest(
                Observable.defer(new Func0<Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call() {
                        return mAccountManager.observeServerSlashCommands();
                    }
                }).flatMapIterable(new Func1<List<User>, Iterable<User>>() {
                    @Override
                    public Iterable<User> call(List<User> users) {
                        return users;
                    }
                })
                        .filter(new Func1<User, Boolean>() {
                            @Override
                            public Boolean call(User user) {
                                return user.isConferenceSlashCommand();
                            }
                        })
                        .toList(),
                Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.queryChannel(channelId);
                    }
                }),
                new Func2<List<User>, Channel, Pair<List<User>, Boolean>>() {
                    @Override
                    public Pair<List<User>, Boolean> call(List<User> users, Channel channel) {
                        // A null channel counts as not encrypted, so the commands are still shown.
                        Boolean isEncrypted = channel != null && channel.encrypted();
                        return new Pair<>(users, isEncrypted);
                    }
                }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<List<User>, Boolean>>() {
                    @Override
                    public void call(Pair<List<User>, Boolean> listAndIsEncrypted) {
                        if (isViewAttached())
                            getMvpView().showConferenceSlashCommands(listAndIsEncrypted.first, listAndIsEncrypted.second);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "observeSlashCommands() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_SLASH_COMMANDS, s);
    }

    /**
     * One-shot counterpart of observeOutDatedComments. It counts the outdated comments per
     * threadId once and then completes, for example threadIds 3, 3, 3 give {3=3}.
     */
    private Observable<Map<Long, Integer>> queryOutDatedComments(int channelId) {
        return Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                return mAccountManager.queryOutDatedComments(channelId, -1);
            }
        })
                .flatMap(new Func1<List<Post>, Observable<Map<Long, Integer>>>() {
                    @Override
                    public Observable<Map<Long, Integer>> call(List<Post> posts) {
                        Map<Long, Integer> outDatedListMap = new HashMap<>();
                        for (int i = 0; i < posts.size(); i++) {
                            Long threadId = posts.get(i).threadId();
                            int sum = 0;
                            if (outDatedListMap.containsKey(threadId)) {
                                sum = outDatedListMap.get(threadId);
                            }
                            outDatedListMap.put(threadId, ++sum);
                        }
                        return Observable.just(outDatedListMap);
                    }
                }).subscribeOn(Schedulers.io());
    }


    /**
     * Loads up to 40 posts from the local database so the view has content before the server
     * answers. The outdated-comment counts are also pushed to the view along the way.
     */
    public void queryDBPosts(final int channelId, final long postId) {
        Subscription s = mSubscriptions.get(SUB_QUERY_DB_NEWEST_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_DB_NEWEST_POST);
        }
        // The counts are computed first. The posts query starts only after that map has been
        // handed to the view.
        s = Observable.defer(() -> queryOutDatedComments(channelId))
                .flatMap(outdatedComments -> {
                    // The subject forwards the map to the main thread on its own subscription,
                    // which is not kept in mSubscriptions. The value it passes to the view is the
                    // captured outdatedComments map.
                    BehaviorSubject<Map<Long, Integer>> map = BehaviorSubject.create();
                    map.onNext(outdatedComments);
                    map.observeOn(AndroidSchedulers.mainThread()).
                            subscribe(outDatedCommentsMap -> {
                                if (isViewAttached()) {
                                    getMvpView().showOutDatedCommentsMap(outdatedComments);
                                }
                            });
                    // -1 means load the newest 40 posts; any other id loads 40 posts positioned by
                    // that post id.
                    if (postId == -1) {
                        return mAccountManager.queryDBNewestPosts(channelId, 40);
                    } else {
                        return mAccountManager.queryDBPosts(channelId, postId, 40);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(posts -> {
                    // Results are dropped once fetchServerPostsAndReset has shown the server list,
                    // so a slow database read cannot replace fresher server data.
                    if (isViewAttached() && !mIsFetchPostsWebApiBack) {
                        getMvpView().showPostsIfNecessary(posts);
                    }
                }, e -> {
                    if (isViewAttached()) getMvpView().showError(e);
                    Log.e(TAG, "queryDBNewestIfNecessary() failed: ", e);
                });
        mSubscriptions.put(SUB_QUERY_DB_NEWEST_POST, s);
    }

    /**
     * Asks AccountManager to refresh every outdated post in the channel. The updated rows reach
     * the view through the database observers, not through this callback.
     */
    public void updateDBAllOutDatedPosts(int channelId) {
        Subscription s = mSubscriptions.get(SUB_UPDATE_OUTDATED_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_UPDATE_OUTDATED_POST);
        }
        s = Observable.defer(() -> mAccountManager.updateAllOutdatedPosts(channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(isUpdated -> {
                }, e -> {
                    if (isViewAttached()) getMvpView().showError(e);
                    Log.e(TAG, "updateDBAllOutDatedPosts() failed: ", e);
                });
        mSubscriptions.put(SUB_UPDATE_OUTDATED_POST, s);
    }

    /**
     * Appends a synthetic welcome_message post for a chatbot channel. The bot is taken to be the
     * first channel member whose id is not the current user's. The member query runs synchronously
     * on the calling thread through toBlocking.
     */
    public void addChatBotWelcomeMessageToList(List<Post> posts, int channelId) {
        int myUserId = mPreferencesHelper.getMyUserId();
        // firstOrDefault(null) makes bot null when the channel has no other member; the early
        // return below then leaves posts unchanged.
        User bot = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.queryChannelMembers(channelId);
            }
        })
                .flatMapIterable(new Func1<List<User>, Iterable<User>>() {
                    @Override
                    public Iterable<User> call(List<User> users) {
                        return users;
                    }
                })
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return user.userId() != myUserId;
                    }
                })
                .toBlocking()
                .firstOrDefault(null);
        int state = 0;
        if (bot == null || posts == null) return;
        String welcomeMessage;
        // An active bot supplies its own welcome note. A disabled or deleted bot gets the default
        // greeting string, with the bot's name put in place of the [_SUBST_1_] token.
        if (!bot.isDisabled() && !bot.isDeleted()) {
            welcomeMessage = bot.getChatBotWelcomeNote();
        } else {
            welcomeMessage = mContext.getResources()
                    .getString(R.string.bot_hello_msg_default)
                    .replace("[_SUBST_1_]", bot.name());
        }

        // createAt 0 and state 0 mark the entry as local. It is added at the end of the list
        // passed in, and the list is changed in place.
        Post post = new Post.Builder()
                .type("welcome_message")
                .message(welcomeMessage)
                .state(state)
                .createAt(0)
                .build();
        posts.add(post);
    }

    /**
     * Streams the newest 40 database posts to the view and, after each emission, refreshes which
     * posts are editable. debounce(500 ms) turns a burst of database writes into one update, the
     * last one, once the stream has been quiet for half a second.
     */
    private void observeDBNewestPosts(final int channelId) {
        Subscription s = mSubscriptions.get(SUB_OBSERVE_POSTS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_POSTS);
        }
        s = Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                return mAccountManager.observeDBNewestPosts(channelId, 40);
            }
        })
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> posts) {
                        if (isViewAttached())
                            getMvpView().showPostsIfNecessary(posts);
                        fetchEditableIfNecessary(channelId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (isViewAttached()) getMvpView().showError(e);
                        Log.e(TAG, "observeDBNewestPosts() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_POSTS, s);
    }

    /**
     * Waits for the link check to pass, then loads the channel and replaces the post list with a
     * fresh server page, 40 before and 40 after the given post. Only after that does it start the
     * live database observer.
     */
    public void fetchServerPostsAndReset(final int channelId, final long postId) {
        // Cleared before the attach check, so queryDBPosts may show local posts again while this
        // fetch is pending, even if the method returns early.
        mIsFetchPostsWebApiBack = false;
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_FETCH_POST_AND_RESET);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_POST_AND_RESET);
        }
        // Polls the link-checked flag once per second and continues on the first tick where it is
        // true. A flag that never becomes true keeps this waiting until it is cancelled.
        s = Observable.interval(1, TimeUnit.SECONDS)
                .filter(interval -> mPreferencesHelper.isLinkChecked())
                .first()
                .flatMap(interval -> mAccountManager.queryChannel(channelId))
                .flatMap(channel -> {
                    // Recorded here on the io thread so the success callback knows whether to add
                    // the chatbot welcome post.
                    mShouldAddWelcomeMessage = channel.isChatBot();
                    return mAccountManager.fetchServerPostsAndReset(postId, channelId, 40, 40);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> posts) {
                        // Set before the attach check, so later queryDBPosts results are
                        // suppressed even if the view has gone.
                        mIsFetchPostsWebApiBack = true;
                        if (isViewAttached()) {
                            // The welcome post is appended before showPostsAndClear, so it ends up
                            // after the fetched posts in the list given to the view.
                            if (mShouldAddWelcomeMessage)
                                addChatBotWelcomeMessageToList(posts, channelId);
                            getMvpView().showPostsAndClear(posts);
                        }
                        // Started only after the server page has been shown, so database updates
                        // caused by this fetch do not race the initial list. It runs even when the
                        // view has detached.
                        observeDBNewestPosts(channelId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Error 402 shows the error and restarts the channel setup from the newest
                        // posts. Any other failure goes through the same link-checked branch as
                        // enterChannel.
                        if (e instanceof ApiException) {
                            ApiException ee = (ApiException) e;
                            if (ee.getError() == 402) {
                                if (isViewAttached()) getMvpView().showError(e);
                                initAfterCheckEncrypt(channelId, -1);
                                return;
                            }
                        }
                        if (mPreferencesHelper.isLinkChecked()) {
                            showConnectionException(e);
                        } else {
                            setConnectStatus(CONNECTING);
                        }
                    }
                });
        mSubscriptions.put(SUB_FETCH_POST_AND_RESET, s);
    }

    /**
     * Fetches the channel's members from the server only if the predicate accepts the stored
     * channel row. The result is stored by AccountManager and not used here; observers pick it up
     * from the database.
     */
    public void fetchChannelMembersIf(int channelId, Function<Channel, Boolean> fetchIf) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_FETCH_CHANNEL_MEMBER);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_CHANNEL_MEMBER);
        }
        s = Observable.defer(() -> mAccountManager.queryChannel(channelId))
                .flatMap(channel -> {
                    // The predicate returns Boolean, so it decides per call, for example
                    // Channel::encrypted fetches only for encrypted channels.
                    if (fetchIf.apply(channel))
                        return mAccountManager.fetchChannelMembers(channelId);
                    else
                        return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(members -> {
                }, e -> Log.e(TAG, "fetchChannelMembersIf() failed: ", e));
        mSubscriptions.put(SUB_FETCH_CHANNEL_MEMBER, s);
    }

    /**
     * Asks the server which posts the user may edit, but only when Setting reports that the server
     * does not support editing all posts. In that case the view gets the editable list with
     * showEditable.
     */
    private void fetchEditableIfNecessary(int channelId) {
        if (!isViewAttached()) return;
        if (Setting.isSupportEditAllPost(mApiManager)) return;
        Subscription s = mSubscriptions.get(SUB_FETCH_EDITABLE);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_EDITABLE);
        }
        s = Observable.defer(() -> mAccountManager.fetchEditable(channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(l -> {
                    if (isViewAttached()) getMvpView().showEditable(l);
                }, e -> Log.e(TAG, "fetchEditable() failed: ", e));
        mSubscriptions.put(SUB_FETCH_EDITABLE, s);
    }

    /**
     * Loads queryPrevCount older posts before postId (0 after). Calls made while an earlier one is
     * in flight are ignored through mIsQueryingPrev, so scrolling cannot stack requests.
     */
    public void queryPrev(long postId, int channelId, int queryPrevCount) {
        if (!isViewAttached() || mIsQueryingPrev) return;
        mIsQueryingPrev = true;
        Subscription s = mSubscriptions.get(SUB_QUERY_PREV);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_PREV);
        }
        s = Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                return mAccountManager.fetchServerPosts(postId, channelId, queryPrevCount, 0);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(mQueryExecutor))
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> posts) {
                        // The flag is cleared on success and on error alike; otherwise one failure
                        // would block paging backward for good. An empty page changes nothing in
                        // the view.
                        mIsQueryingPrev = false;
                        if (isViewAttached() && !posts.isEmpty())
                            getMvpView().showPosts(posts);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mIsQueryingPrev = false;
                        Log.e(TAG, "queryPrev() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_QUERY_PREV, s);
    }

    /**
     * Mirror of queryPrev for newer posts: 0 before and queryNextCount after postId. The false
     * flag passed to showPosts is what distinguishes an appended page from a prepended one.
     */
    public void queryNext(long postId, int channelId, int queryNextCount) {
        if (!isViewAttached() || mIsQueryingNext) return;
        mIsQueryingNext = true;
        Subscription s = mSubscriptions.get(SUB_QUERY_NEXT);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_NEXT);
        }
        s = Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                return mAccountManager.fetchServerPosts(postId, channelId, 0, queryNextCount);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(mQueryExecutor))
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> posts) {
                        mIsQueryingNext = false;
                        if (isViewAttached() && !posts.isEmpty())
                            getMvpView().showPosts(posts, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mIsQueryingNext = false;
                        Log.e(TAG, "queryNext() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_QUERY_NEXT, s);
    }

    /**
     * Computes the title shown for the channel and keeps it current as membership changes.
     * Non-conversation channels use displayName; conversations build a name list from their
     * members.
     */
    public void observeChannelMembers(Channel channel) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_OBSERVE_CHANNEL_MEMBERS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNEL_MEMBERS);
        }
        s = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.observeChannelMembers(channel.channelId());
            }
        })
                .map(new Func1<List<User>, String>() {
                    @Override
                    public String call(List<User> users) {
                        if (!channel.isConversation())
                            return channel.displayName();
                        // Each member's name is its nickname, or its username when the nickname is
                        // empty. The current user is kept aside and left out of the sorted list.
                        int myUserId = mPreferencesHelper.getMyUserId();
                        List<String> names = new ArrayList<>();
                        String myUserName = "";
                        for (User user : users) {
                            if (user.userId() == myUserId) {
                                myUserName = user.nickname();
                                if (TextUtils.isEmpty(myUserName))
                                    myUserName = user.username();
                                continue;
                            }
                            String name = user.nickname();
                            if (TextUtils.isEmpty(name))
                                name = user.username();
                            names.add(name);
                        }
                        // Sorting ignores case. For members Ann (self), carol and Bob this gives
                        // "Bob, carol".
                        Collections.sort(names, new Comparator<String>() {
                            @Override
                            public int compare(String text1, String text2) {
                                return text1.compareToIgnoreCase(text2);
                            }
                        });
                        // With more than two members, the current user's name goes last, giving
                        // "Bob, carol, Ann". A two-person conversation shows only the other
                        // member's name.
                        if (users.size() > 2)
                            names.add(myUserName);
                        return TextUtils.join(", ", names);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String name) {
                        if (isViewAttached()) getMvpView().showAnonymous(name);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "observeChannelMembers() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_CHANNEL_MEMBERS, s);
    }

    /**
     * Finds each slash-command user whose command matches the one parsed from the message and asks
     * the server to run it in the channel. If more than one command user matches, one request goes
     * out per match.
     */
    public void createConferenceSlashCommand(int channelId, String message) {

        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_CREATE_SLASH_COMMAND);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_SLASH_COMMAND);
        }
        // Runs on the server-create executor, so the command is sent in order with the server
        // posts queued before it.
        s = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.querySlashCommands();
            }
        })
                .flatMap(new Func1<List<User>, Observable<User>>() {
                    @Override
                    public Observable<User> call(List<User> users) {
                        return Observable.from(users);
                    }
                })
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User bot) {
                        // The command is parsed again for each candidate; a message with no
                        // parseable command matches only a bot whose getSlashCmd equals that parse
                        // result.
                        String cmd = SlashUtil.parseSlashCommandFromMessage(message);
                        return bot.getSlashCmd().equals(cmd);
                    }
                })
                .flatMap(new Func1<User, Observable<BasicVo>>() {
                    @Override
                    public Observable<BasicVo> call(User bot) {
                        return mAccountManager.createSlashCommand(channelId, message, bot.userId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(mServerCreateExecutor))
                .subscribe(new Action1<BasicVo>() {
                    @Override
                    public void call(BasicVo basicVo) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "createConferenceSlashCommand() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_CREATE_SLASH_COMMAND, s);

    }

    /**
     * Sends a chat message in two stages: a temporary local post appears at once, and then the
     * server post is created from it. Messages that are empty or whitespace-only after trimming
     * are dropped without any call.
     */
    public void createPost(final int channelId, String message, String type) {
        if (!isViewAttached()) return;
        final String trimmedMessage = message.trim();
        if (trimmedMessage.equals("")) return;
        // Not kept in mSubscriptions, so quickly sent messages do not cancel each other. The
        // single-thread local executor keeps them in order.
        Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.createTempPost(channelId, trimmedMessage, type);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(mLocalCreateExecutor))
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) {
                            List<Post> posts = new ArrayList<>();
                            posts.add(post);
                            getMvpView().showPosts(posts);
                            getMvpView().scrollToEnd();
                        }
                        // Runs even if the view has gone, so a message already shown locally is
                        // still delivered to the server.
                        createServerPost(post);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "createTempPost() failed: ", e);
                    }
                });
    }

    /**
     * Uploads a temporary post on the server-create executor and gives the result to the view.
     * State 2 in the returned post, while the app is not in the foreground, raises the
     * send-failure notification.
     */
    private void createServerPost(Post tempPost) {
        Observable.defer(() -> mAccountManager.createServerPost(tempPost))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(mServerCreateExecutor))
                .subscribe(post -> {
                    if (isViewAttached())
                        getMvpView().updatePost(post);
                    if (post != null && post.state() == 2 && !App.getInstance(mContext).isForeground())
                        showNotification(tempPost.channelId());
                }, e -> LoggerUtil.e("createServerPost() failed: ", e));
    }

    /**
     * Builds a notification that reopens MainActivity on the given channel for the current
     * account. A request code from a random UUID hash keeps each PendingIntent distinct, and
     * FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
     */
    private void showNotification(int channelId) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("account", mPreferencesHelper.getAccount());
        intent.putExtra("channelId", channelId);
        PendingIntent pi = PendingIntent.getActivity(mContext, UUID.randomUUID().hashCode(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = mContext.getString(R.string.error);
        String message = mContext.getString(R.string.send_post_fail);
        NotificationContent content = new NotificationContent(title, message, pi);
        NotificationCompat.Builder builder = NotificationHelper
                .newNotificationBuilder(mContext, content, NotificationGroup.getEMPTY());
        // Notification id 1025 is passed as a fixed value, so every send-failure notification from
        // here uses the same id.
        notificationHelper.showNotification(builder, 1025, null);
    }

    /**
     * Retries the server upload of an existing temporary post. Only a returned state of 0 makes
     * the view scroll to the new post and remove the temporary row through its tmpPostId.
     */
    public void resendPost(final Post post) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_CREATE_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_POST);
        }
        s = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.createServerPost(post);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post after) {
                        if (isViewAttached() && after.state() == 0) {
                            getMvpView().scrollTo(after);
                            getMvpView().deletePost(after.channelId(), after.tmpPostId());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "resendPost() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_CREATE_POST, s);
    }

    /**
     * Removes a hashtag from a post and tells the view only when AccountManager reports success. A
     * false result is ignored silently.
     */
    public void deleteHashtag(final long postId, final Hashtag hashtag) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_DELETE_HASHTAG);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_HASHTAG);
        }
        s = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.deletePostHashtag(postId, hashtag);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success)
                            getMvpView().onHashtagDeleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "deleteHashtag() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_DELETE_HASHTAG, s);
    }

    /**
     * Adds a reaction to a post for the given user. The result is ignored; the view is expected to
     * update through other channels, and failures are only logged.
     */
    public void setReaction(final long postId,
                            final String reactionName,
                            final int reactionId,
                            final int userId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SET_REACTION);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SET_REACTION);
        }
        s = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.setPostReaction(postId, reactionName, reactionId, userId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "setReaction() failed: ", e);
                    }
                });
        mSubscriptions.put(SET_REACTION, s);
    }

    /**
     * Counterpart of setReaction that removes the reaction. It uses its own key, so a pending add
     * is not cancelled by a remove.
     */
    public void deleteReaction(final long postId,
                               final String reactionName,
                               final int reactionId,
                               final int userId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(DELETE_REACTION);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(DELETE_REACTION);
        }
        s = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.deletePostReaction(postId, reactionName, reactionId, userId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "deleteReaction() failed: ", e);
                    }
                });
        mSubscriptions.put(DELETE_REACTION, s);
    }

    /**
     * Stores the unsent draft for the channel. It is fire-and-forget and not keyed, so every call
     * is written, in whatever order the io threads run them.
     */
    public void savePostingText(int channelId, String text) {
        // fromCallable moves the blocking database write off the caller's thread once
        // subscribeOn(io) is applied.
        Observable.fromCallable(() -> {
            mDatabaseHelper.saveChannelPostingText(channelId, text);
            return null;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                }, e -> Log.e(TAG, "savePostingText() failed: ", e));
    }

    /**
     * Restores a saved draft into the input box. An empty or null draft is skipped so that text
     * already typed is not cleared.
     */
    public void fetchPostingText(int channelId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_FETCH_POSTING_TEXT);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_POSTING_TEXT);
        }
        s = Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return mDatabaseHelper.queryChannelPostingText(channelId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s))
                            getMvpView().setPostingText(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "fetchPostingText() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_FETCH_POSTING_TEXT, s);
    }

    /**
     * Reloads one post from the server and replaces it in the view with updatePost.
     */
    public void fetchPost(final int channelId, final long postId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_FETCH_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_POST);
        }
        s = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.fetchPost(channelId, postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached())
                            getMvpView().updatePost(post);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "fetchPost() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_FETCH_POST, s);
    }

    /**
     * Stars a post on the server and updates the view with the post it returns. The unstar, pin
     * and unpin methods below follow the same shape under their own keys.
     */
    public void starPost(final long postId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_STAR_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_STAR_POST);
        }
        s = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.starPost(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached())
                            getMvpView().updatePost(post);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "starPost() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_STAR_POST, s);
    }

    public void unstarPost(final long postId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_UNSTAR_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_UNSTAR_POST);
        }
        s = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.unstarPost(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) getMvpView().updatePost(post);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "unstarPost() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_UNSTAR_POST, s);
    }

    /**
     * Pinning reports success through pinPostSuccess instead of updatePost, and failures are shown
     * to the user.
     */
    public void pinPost(final long postId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_PIN_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_PIN_POST);
        }
        s = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.pinPost(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) getMvpView().pinPostSuccess(post);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "pinPost() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_PIN_POST, s);
    }

    /**
     * Same flow as pinPost but in reverse. It has no attach check at the start; the callbacks
     * still check before touching the view.
     */
    public void unpinPost(final long postId) {
        Subscription s = mSubscriptions.get(SUB_UNPIN_POST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_UNPIN_POST);
        }
        s = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.unpinPost(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) getMvpView().unpinPostSuccess(post);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "unpinPost() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_UNPIN_POST, s);
    }

    /**
     * Leaves the channel. Errors are shown; success tells the view through onDisjoin.
     */
    public void disjoin(int channelId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_DISJOIN);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_DISJOIN);
        }
        // No defer here: the disjoin Observable is built at once on the calling thread, and
        // subscribeOn only affects where its subscription work runs.
        s = mAccountManager.disjoin(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) getMvpView().onDisjoin();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "disjoin() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_DISJOIN, s);
    }

    /**
     * Joins the channel through joinNamed with a null second argument and, on success, gives the
     * view the channel id it joined.
     */
    public void joinChannel(final int channelId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_JOIN_NAMED);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_JOIN_NAMED);
        }
        s = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.joinNamed(channelId, null);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) getMvpView().joinSuccess(channelId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "joinChannel() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_JOIN_NAMED, s);
    }

    /**
     * Closes the channel on the server, and on success lets the view react with onClose. As in
     * disjoin, the Observable is built on the calling thread.
     */
    public void close(int channelId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_CLOSE);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CLOSE);
        }
        s = mAccountManager.close(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) getMvpView().onClose();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "close() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_CLOSE, s);
    }

    /**
     * Closes the vote; success is silent and failures are shown to the user.
     */
    public void closeVote(long voteId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_CLOSE_VOTE);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CLOSE_VOTE);
        }
        s = mAccountManager.closeVote(voteId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "closeVote() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_CLOSE_VOTE, s);
    }

    /**
     * Deletes the vote; success is silent and failures are shown to the user.
     */
    public void deleteVote(long voteId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_DELETE_VOTE);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_VOTE);
        }
        s = mAccountManager.deleteVote(voteId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "deleteVote() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_DELETE_VOTE, s);
    }

    /**
     * Deletes a temporary post from local storage; the outcome is only logged on failure.
     */
    public void deleteTemp(final long postId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_DELETE_TEMP);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_TEMP);
        }
        s = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.deleteTemp(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "deleteTemp() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_DELETE_TEMP, s);
    }


    /**
     * Throttles typing notices. Only the first call after a CLEAR state sends typing(0); every
     * call then restarts a 10-second timer that clears the state, so the notice is cleared 10
     * seconds after the last keystroke.
     */
    public void typing() {
        if (!isViewAttached()) return;
        // The state switches to TYPING before the request is sent, so fast repeated keystrokes
        // send nothing more until clearTyping has run.
        if (mTyping != TYPING) {
            mTyping = TYPING;
            Subscription s = mSubscriptions.get(SUB_UPDATE_TYPING);
            if (s != null) {
                s.unsubscribe();
                mSubscriptions.remove(SUB_UPDATE_TYPING);
            }
            s = Observable.defer(new Func0<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    mAccountManager.typing(0);
                    return Observable.just(true);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Actions.empty(), new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            Log.e(TAG, "typing() failed: ", e);
                        }
                    });
            mSubscriptions.put(SUB_UPDATE_TYPING, s);
        }
        // Cancelling the pending clear here is what makes each keystroke push the deadline back.
        Subscription s = mSubscriptions.get(SUB_CLEAR_TYPING);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CLEAR_TYPING);
        }
        clearTyping(10, TimeUnit.SECONDS);
    }

    /**
     * Reads the chatbot user for the channel and tells the view two things: whether the bot has an
     * outgoing URL and whether it is still enabled, that is, neither disabled nor deleted.
     */
    public void checkChatBotInputEnable(Channel channel) {
        Subscription s = mSubscriptions.get(SUB_CHECK_CHATBOT_INPUT_ENABLE);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_CHATBOT_INPUT_ENABLE);
        }
        s = mDatabaseHelper.queryChatBot(channel)
                .map(user -> {
                    boolean hasSlashCommand = user.hasChatBotOutgoingUrl();
                    boolean isBotEnable = !(user.isDisabled() || user.isDeleted());
                    return new Pair<>(hasSlashCommand, isBotEnable);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(enable -> {
                    if (isViewAttached())
                        getMvpView().setChatBotInputEnabled(enable);
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "checkChatBotInputEnable() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_CHECK_CHATBOT_INPUT_ENABLE, s);
    }

    /**
     * Enables the input box unless every other member is disabled or deleted.
     */
    public void checkInputEnable(Channel channel) {
        Subscription s = mSubscriptions.get(SUB_CHECK_INPUT_ENABLE);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_INPUT_ENABLE);
        }

        // Example: two other members, one disabled and one active, give true & true & false =
        // false, so input stays enabled. With no other members, reduce keeps its seed true and
        // input is disabled.
        final int currentUserId = mPreferencesHelper.getMyUserId();
        // input stays enabled unless every other member is disabled or deleted
        s = Observable.from(channel.members())
                .filter(id -> id != currentUserId)
                .flatMap(mAccountManager::queryMember)
                .map(user -> user.isDisabled() || user.isDeleted())
                .reduce(true, (a, b) -> a & b)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(allDisabled -> {
                    if (isViewAttached()) getMvpView().setInputEnabled(!allDisabled);
                }, e -> Log.e(TAG, "checkInputEnable() failed: ", e));
        mSubscriptions.put(SUB_CHECK_INPUT_ENABLE, s);
    }

    /**
     * Clears the typing notice at once; no-op when nothing is pending.
     */
    public void clearTyping() {
        clearTyping(0, TimeUnit.SECONDS);
    }

    /**
     * Schedules mAccountManager.clearTyping after the delay and then marks the state CLEAR. It
     * returns early when the state is already CLEAR, so no request is made without a prior typing
     * notice.
     */
    public void clearTyping(long delayTime, TimeUnit timeUnit) {
        if (!isViewAttached()) return;
        if (mTyping == CLEAR) return;
        Subscription s = mSubscriptions.get(SUB_CLEAR_TYPING);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CLEAR_TYPING);
        }
        // Observable.timer runs on RxJava's computation scheduler by default, so the clearTyping
        // call in map runs there, not on the io thread named in subscribeOn.
        s = Observable.timer(delayTime, timeUnit)
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        mAccountManager.clearTyping();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isCleared) {
                        // Reset only after the clear request has been made, so a failure leaves
                        // the state at TYPING, and the next typing() call will not resend a
                        // notice.
                        mTyping = CLEAR;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "clearTyping() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_CLEAR_TYPING, s);
    }

    /**
     * Opens a comment only if its parent post can be queried. Error 402 from the server makes the
     * view show the post-not-exist dialog instead.
     */
    public void checkCommentParentExist(int channelId, long postId, long parentId) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_CHECK_COMMENT_PARENT);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_COMMENT_PARENT);
        }
        s = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.queryPost(channelId, parentId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        // A null parent also stops the comment from opening, but without any
                        // dialog.
                        if (isViewAttached() && (post != null))
                            getMvpView().showComment(postId, parentId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException ee = (ApiException) e;
                            if (ee.getError() == 402) {
                                if(isViewAttached()) getMvpView().showPostNotExistDialog();
                            }

                        }
                        Log.e(TAG, "checkCommentParentExist() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_CHECK_COMMENT_PARENT, s);
    }

    public void setConnectStatus(@ConnectStatus int status) {
        setConnectStatus(status, null);
    }

    /**
     * Records the status for onRelinkEvent and shows it with the optional cause. The field is
     * updated even when no view is attached.
     */
    public void setConnectStatus(@ConnectStatus int status, Throwable error) {
        mConnectStatus = status;
        if (isViewAttached())
            getMvpView().showConnectStatus(mConnectStatus, error);
    }

    /**
     * Runs a chatbot attachment action on the server.
     */
    public void triggerChatBotAttachment(final long postId, final Attachment attachment,
                                         final int indexOfAttachment, final int indexOfAction) {
        if (!isViewAttached()) return;
        Subscription s = mSubscriptions.get(SUB_TRIGGER_CHATBOT);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_TRIGGER_CHATBOT);
        }
        s = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.triggerChatBotAttachment(postId, attachment, indexOfAttachment, indexOfAction);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // A triggerFinish event is posted after success and after failure, so the
                        // UI that started the trigger can always leave its pending state.
                        EventBus.getDefault().post(ChatBotEvent.triggerFinish(postId, attachment, indexOfAttachment));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        EventBus.getDefault().post(ChatBotEvent.triggerFinish(postId, attachment, indexOfAttachment));
                        Log.e(TAG, "triggerChatBotAttachment() failed: ", e);
                    }
                });
        mSubscriptions.put(SUB_TRIGGER_CHATBOT, s);
    }

    /**
     * Creates the three single-thread executors. Called from the constructor and again after
     * removeAllTask when a relink begins connecting.
     */
    private void initThreadExecutor() {
        mServerCreateExecutor = Executors.newSingleThreadExecutor();
        mLocalCreateExecutor = Executors.newSingleThreadExecutor();
        mQueryExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Shuts the executors down with shutdownNow, which interrupts running tasks and drops queued
     * ones, and clears the paging guards. initThreadExecutor must run again before any create or
     * paging call, or those calls will have no live executor to run on.
     */
    public void removeAllTask() {
        if (mServerCreateExecutor != null)
            ((ExecutorService) mServerCreateExecutor).shutdownNow();
        if (mLocalCreateExecutor != null)
            ((ExecutorService) mLocalCreateExecutor).shutdownNow();
        if (mQueryExecutor != null)
            ((ExecutorService) mQueryExecutor).shutdownNow();
        // Reset here because cancelled paging tasks never reach the callbacks that would clear
        // these flags.
        mIsQueryingPrev = false;
        mIsQueryingNext = false;
    }

    /**
     * Routes post events to the view on the main thread, keyed by the action string. Actions not
     * listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEvent(PostEvent event) {
        String action = event.action();
        Post post = event.post();
        switch (action) {
            case "delete":
                if (isViewAttached()) {
                    int channelId = event.channelId();
                    long postId = event.postId();
                    getMvpView().deletePost(channelId, postId);
                }
                break;
            case "deleteByAdmin":
                if (isViewAttached()) getMvpView().onPostDeleteByAdmin();
                break;
            case "jump":
                if (isViewAttached()) getMvpView().jumpTo(event.postId());
                break;
            case "open":
                if (isViewAttached()) {
                    long postId = event.postId();
                    long threadId = event.threadId();
                    getMvpView().checkCommentParentExist(postId, threadId);
                }
                break;
            // Only root posts are updated: those with threadId 0 or whose postId equals their
            // threadId. Updates to comments inside a thread are ignored here.
            case "update":
                if (isViewAttached()
                        && (post.threadId() == 0 || post.postId() == post.threadId()))
                    getMvpView().updatePost(post);
                break;
            // Pin and star changes update any post, comments included.
            case "pin":
            case "unpin":
            case "star":
            case "unstar":
                if (isViewAttached()) getMvpView().updatePost(post);
                break;
        }
    }


    /**
     * Maps a failure to a connect status: ApiException to SERVER_ERROR, any IOException to
     * NO_NETWORK, and anything else to UNKNOWN_ERROR. The exception is passed on to the view.
     */
    private void showConnectionException(Throwable e) {
        if (e instanceof ApiException) {
            setConnectStatus(SERVER_ERROR, e);
        } else if (e instanceof IOException) {
            setConnectStatus(NO_NETWORK, e);
        } else {
            setConnectStatus(UNKNOWN_ERROR, e);
        }
    }


    /**
     * Creates a sticker only when the event came from a ChannelFragment, so sticker picks from
     * other screens are not posted here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerEvent(StickerEvent event) {
        String action = event.action();
        Fragment caller = event.caller();
        Sticker sticker = event.sticker();
        switch (action) {
            case "create":
                if (caller instanceof ChannelFragment)
                    if (isViewAttached())
                        getMvpView().createSticker(sticker);
                break;
        }
    }

    /**
     * Forwards the mentioned user's id to the avatar picker. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMentionEvent(Mention mention) {
        if (mention == null) return;
        if (isViewAttached())
            getMvpView().selectAvatar(mention.userId);
    }

    /**
     * An InlineHashtag also carries the anchor view, so the view can place its popup there; a
     * plain Hashtag gives only the tag text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHashtag(Hashtag hashtag) {
        if(hashtag == null) return;
        if (isViewAttached()) {
            if(hashtag instanceof InlineHashtag) {
                InlineHashtag inlineHashtag = (InlineHashtag) hashtag;
                getMvpView().selectInlineHashtag(inlineHashtag.getHashtag(),
                        inlineHashtag.getAnchorView());
            } else {
                getMvpView().selectHashtag(hashtag.getHashtag());
            }
        }
    }

    /**
     * Passes passphrase setup and the allow-encryption choice to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassphraseEvent(PassphraseEvent event) {
        String action = event.action();
        switch (action) {
            case "setup":
                if (isViewAttached())
                    getMvpView().setupPassphrase();
                break;
            case "allow":
                if (isViewAttached()) {
                    boolean allowEncryption = event.allow();
                    getMvpView().allowEncryption(allowEncryption);
                }
                break;
        }
    }

    /**
     * Dispatches channel events to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelEvent(ChannelEvent event) {
        String action = event.action();
        Channel channel = event.channel();
        long threadId = event.threadId();
        switch (action) {
            case "enter":
                if (isViewAttached())
                    getMvpView().enterChannel(event.channelId());
                break;
            case "enter_not_join":
                if (isViewAttached())
                    getMvpView().hintEnterNotJoin(event.channel());
                break;
            case "enter_private":
                if (isViewAttached())
                    getMvpView().hintEnterPrivate();
                break;
            // Falls back to the my-space view only when the hidden channel is the one currently
            // entered; hiding any other channel has no effect here.
            case "global_hide":
                int channelId = mPreferencesHelper.getEnteredChannelId();
                if (isViewAttached() && (channelId == event.channelId()))
                    getMvpView().onFallBackToMySpace();
                break;
            case "view_single_thread":
                if (isViewAttached())
                    getMvpView().viewSingleThread(channel, threadId);
                break;
            case "view_all_thread":
                if (isViewAttached())
                    getMvpView().viewAllThreads(channel);
                break;
            case "typing":
                if (isViewAttached()) {
                    List<User> users = event.users();
                    getMvpView().showTyping(users);
                }
                break;
            // The v2 typing event carries the channel id, so the view can check it against the
            // channel on screen; the older event passes only the user list.
            case "typing_v2":
                if (isViewAttached()) {
                    List<User> afterUsers = event.users();
                    getMvpView().showTyping(event.channelId(), afterUsers);
                }
                break;
        }
    }

    /**
     * A disabled-user event makes the view re-run its input check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        String action = event.action();
        switch (action) {
            case "disabled":
                if (isViewAttached()) getMvpView().checkInputEnable();
                break;
        }
    }

    /**
     * Re-applies the message input settings when the send-by-enter preference changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceEvent(PreferenceEvent event) {
        String action = event.action();
        switch (action) {
            case "send_by_enter":
                if (isViewAttached())
                    getMvpView().setMessageViewProperty();
                break;
        }
    }

    /**
     * Follows the relink lifecycle: reconnecting, success and failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelinkEvent(RelinkEvent event) {
        String action = event.action();
        switch (action) {
            case "success":
                // Skipped while already ONLINE, so a relink success after a normal entry does not
                // enter the channel twice.
                if (isViewAttached() && mConnectStatus != ONLINE)
                    getMvpView().enterChannel();
                break;
            case "error":
                if (!isViewAttached()) return;
                showConnectionException(event.exception);
                // Error code 414 additionally shows the server database migration dialog on top of
                // the status update.
                if (event.exception instanceof ApiException
                        && ((ApiException) event.exception).getError() == 414) {
                    getMvpView().showServerDBMigrateDialog();
                }
                break;
            case "connecting":
                if (isViewAttached()) {
                    // Drops all queued creates and paging requests and starts fresh executors
                    // before the status changes to CONNECTING.
                    removeAllTask();
                    initThreadExecutor();
                    setConnectStatus(CONNECTING);
                }
                break;
        }
    }


    /**
     * Handles PasscodeEvent despite the method name. On key_update in an encrypted channel, the
     * view shows the no-private-key error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceEvent(PasscodeEvent event) {
        String action = event.action();
        switch (action) {
            case "key_update":
                if (mIsEncrypted && isViewAttached())
                    getMvpView().showError(new ChatSodiumException("No private key"));
                break;
        }
    }

    /**
     * A trigger event starts the attachment action; the finish event is posted later by
     * triggerChatBotAttachment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatBotEvent(ChatBotEvent event) {
        String action = event.action();
        switch (action) {
            case "trigger":
                if (isViewAttached())
                    triggerChatBotAttachment(event.postId(), event.attachment(),
                            event.indexOfAttachment(), event.indexOfAction());
        }
    }
}
