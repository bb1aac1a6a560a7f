/*
 * Runs the comment-thread screen: it loads a parent post and its comments from the server and the
 * local database, sends new comments, handles stars, reactions, hashtags, votes and thread
 * subscriptions, and reacts to EventBus events. Most operations store their Subscription in
 * mSubscriptions under a SUB_ key and first unsubscribe whatever is under that key, so only the
 * latest request of each kind can reach the view. Work runs on the io scheduler or a single-thread
 * executor, results come back on the main thread, and the view is touched only while
 * isViewAttached() is true. A new comment goes to the local executor first (temp post), then to
 * the server executor. onRelinkEvent replaces the server executor and, together with
 * fetchCommentsAndReset, maintains mConnectStatus.
 */
package com.zalvono.dschat.ui.presenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.zalvono.dschat.App;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.ChannelEvent;
import com.zalvono.dschat.data.event.CommentEvent;
import com.zalvono.dschat.data.event.PassphraseEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.event.PreferenceEvent;
import com.zalvono.dschat.data.event.RelinkEvent;
import com.zalvono.dschat.data.event.StickerEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.NotificationContent;
import com.zalvono.dschat.data.local.NotificationGroup;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Mention;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.SystemProp;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.fragment.CommentFragment;
import com.zalvono.dschat.ui.mvpview.CommentMvpView;
import com.zalvono.dschat.util.ChatUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * mSubscriptions, isViewAttached() and getMvpView() are not declared here, so they come from the
 * CommonPresenter side of the hierarchy; every method below relies on them.
 */
public class CommentPresenter extends CommonPresenter<CommentMvpView> {
    private static final String TAG = "CommentPresenter";

    /**
     * Keys into mSubscriptions; each key holds at most one live subscription, because every method
     * that uses a key unsubscribes and removes the old entry before storing the new one.
     */
    public static final String SUB_DELETE_HASHTAG = "deleteHashtag";
    public static final String SUB_FETCH_COMMENT_AND_RESET = "fetchCommentAndReSet";
    public static final String SUB_CREATE_SERVER_POST = "createServerPost";
    public static final String SUB_FETCH_POST = "fetchPost";
    public static final String SUB_SET_REACTION = "setReaction";
    public static final String SUB_DELETE_REACTION = "deleteReaction";
    public static final String SUB_QUERY_COMMENT = "queryComment";
    public static final String SUB_STAR_POST = "starPost";
    public static final String SUB_UNSTAR_POST = "unstarPost";
    public static final String SUB_QUERY_DB_COMMENTS = "queryCommentsFromDB";
    public static final String SUB_LOAD_MORE_COMMENTS = "loadMoreComments";
    public static final String SUB_QUERY_MEMBERS = "queryMembers";
    public static final String SUB_QUERY_HASHTAGS = "queryHashtags";
    public static final String SUB_UPDATE_COMMENT = "updateComment";

    /**
     * Keys used only inside this class; SUB_SET_REACTION and SUB_DELETE_REACTION, like these, are
     * separate keys, so different kinds of request never cancel one another.
     */
    private static final String SUB_OBSERVE_CHANNEL = "observeDBChannel";
    private static final String SUB_SUBSCRIBE_POST = "subscribePost";
    private static final String SUB_UNSUBSCRIBE_POST = "unsubscribePost";
    private static final String SUB_DELETE_VOTE = "delete_vote";
    private static final String SUB_CLOSE_VOTE = "close_vote";
    private static final String SUB_DELETE_TEMP = "deleteTemp";
    private static final String SUB_CHECK_INPUT_ENABLE = "check_input_enable";
    private static final String SUB_CHECK_CHATBOT_INPUT_ENABLE = "check_chatbot_input_enable";
    private static final String SUB_OBSERVE_DB_OUTDATED_COMMENTS = "observeDBOutdatedComments";
    private static final String SUB_INCREASE_COMMENT_COUNT = "increaseCommentCount";
    private static final String SUB_FETCH_EDITABLE = "fetch_editable";
    private static final String SUB_VIEW_CHANNEL_SINGLE_THREAD = "view_channel_single_thread";

    /**
     * Field-injected rather than passed to the constructor, and used only by showNotification to
     * display the send-failure notification.
     */
    @Inject NotificationHelper notificationHelper;
    private final Context mContext;
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferenceHelper;
    /**
     * Not final because onRelinkEvent shuts it down and swaps in a new single-thread executor;
     * being single-threaded, server creates run one at a time in the order they were queued.
     */
    private Executor mServerCreateExecutor;
    /**
     * Single-threaded so temp posts are written to the database in the order the user sent them.
     */
    private Executor mLocalCreateExecutor;
    private final DatabaseHelper mDatabaseHelper;

    /**
     * Null until first set; fetchCommentsAndReset sets ONLINE, onRelinkEvent sets CONNECTING or an
     * error state, and only the relink "success" branch reads it.
     */
    private ConnectStatus mConnectStatus;

    /**
     * Both executors are created here; only the server one is ever replaced later.
     */
    @Inject
    public CommentPresenter(@ApplicationContext Context context,
                            AccountManager accountManager,
                            PreferencesHelper preferencesHelper,
                            DatabaseHelper databaseHelper) {
        super(accountManager, preferencesHelper);
        mContext = context;
        mAccountManager = accountManager;
        mPreferenceHelper = preferencesHelper;
        mLocalCreateExecutor = Executors.newSingleThreadExecutor();
        mServerCreateExecutor = Executors.newSingleThreadExecutor();
        mDatabaseHelper = databaseHelper;
    }

    /**
     * Stop the pending network fetch API and reset comment list to the newest
     */
    public void fetchCommentsAndReset(final int channelId, final long threadId, long postId, final int count) {
        // Marking ONLINE before any result arrives means a following relink "success" will not
        // re-init the view unless a "connecting" or "error" event has changed the status in
        // between.
        if (!isViewAttached()) return;
        setConnectStatus(ConnectStatus.ONLINE);

        // Cancelling the previous fetch keeps a slow older response from replacing the list built
        // by this newer call.
        Subscription fetchSub = mSubscriptions.get(SUB_FETCH_COMMENT_AND_RESET);
        if (fetchSub != null) {
            fetchSub.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_COMMENT_AND_RESET);
        }

        // Two network request with one DB request
        Subscription subscription = Observable.zip(
                updateAndQueryOutdatedComments(channelId, threadId),
                fetchCommentsFromServer(channelId, threadId, postId, count),
                mAccountManager.fetchPost(channelId, threadId),
                (dbQueryList, networkList, post) -> {
                    List<Post> postList = new ArrayList<>();
                    postList.add(0, post); // add parent at first
                    postList.addAll(networkList); // add network response comments second
                    postList.addAll(dbQueryList); // merge last to keep both comments
                    return postList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(posts -> {
                    // The subscriber depends on the zip layout: index 0 is the parent and
                    // everything after it is the comment list.
                    if (isViewAttached() && !posts.isEmpty()) {
                        Post parent = posts.get(0);
                        List<Post> comment = posts.subList(1, posts.size());
                        getMvpView().showComments(parent, comment);
                        // -1 means no target post was asked for; otherwise the target must appear
                        // among the merged comments, or the view is told it does not exist (for
                        // example postId 42 with comments 40 and 41 triggers showPostNotExist).
                        if (postId != -1L) {
                            boolean isPostExist = false;
                            for (Post c : comment) {
                                if (c.postId() == postId) {
                                    isPostExist = true;
                                    break;
                                }
                            }
                            if (!isPostExist) {
                                getMvpView().showPostNotExist();
                            }
                        }
                    }
                }, e ->{
                    // Any failure, network or database, falls back to showing whatever the local
                    // database already holds for this thread.
                    Log.e(TAG, "fetchCommentsAndReset() failed: " ,e);
                    queryCommentsFromDB(channelId, threadId);
                });

        mSubscriptions.put(SUB_FETCH_COMMENT_AND_RESET, subscription);
    }

    /**
     * defer postpones the AccountManager call until subscription, so the database work happens on
     * the io thread rather than when zip is assembled.
     */
    private Observable<List<Post>> updateAndQueryOutdatedComments(final int channelId, final long threadId) {
        return Observable.defer(() -> mAccountManager.updateAndQueryOutdatedComments(channelId, threadId))
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<Post>> fetchCommentsFromServer(final int channelId,
                                                           final long threadId,
                                                           final long postId,
                                                           final int count) {
        // The post id is sent only when the server lacks the subscribe API and the id is positive:
        // postId 42 without that API passes 42, while postId 0, or any id with the API, passes
        // null. The final -1 is passed through unchanged.
        return Observable.defer(() -> {
            Long postIdToSource = mAccountManager.isSupportSubscribeApi()
                                  || postId <= 0 ? null : postId;
            return mAccountManager.fetchCommentsAndReset(channelId, threadId, postIdToSource, count, -1);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Observe the outdated comments
     */
    public void observeOutDatedComments(int channelId, long threadId) {
        Subscription sub = mSubscriptions.get(SUB_OBSERVE_DB_OUTDATED_COMMENTS);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_DB_OUTDATED_COMMENTS);
        }

        // Every emission of outdated comments is turned into a count per thread id: comments in
        // threads [7, 7, 9] give {7: 2, 9: 1}, and an empty list gives an empty map.
        Subscription subscription = Observable.defer(() -> mAccountManager.observeOutDatedComments(channelId, threadId))
                // count outdated comments per thread
                .flatMap((posts) -> {
                    Map<Long, Integer> map = new HashMap<>();
                    for (int i = 0; i < posts.size(); i++) {
                        long key = posts.get(i).threadId();
                        // containsKey guards the get, so a thread seen for the first time starts
                        // from 0 instead of unboxing a null Integer.
                        int value = (map.containsKey(key))? map.get(key) : 0;
                        map.put(key, value + 1);
                    }
                    return Observable.just(map);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(map -> {
                    if (isViewAttached()) {
                        getMvpView().showOutDatedCommentsMap(map);
                    }
                }, e -> Log.e(TAG, "observeOutDatedCommentsAndQueryDBNewest() failed: ", e));

        mSubscriptions.put(SUB_OBSERVE_DB_OUTDATED_COMMENTS, subscription);
    }

    /**
     * Query the parent post and all comments from local database
     */
    private void queryCommentsFromDB(int channelId, long threadId) {
        // Reached from the fetchCommentsAndReset error path, and replaces any earlier database
        // query still in flight.
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_QUERY_DB_COMMENTS);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_DB_COMMENTS);
        }

        // Two DB request in sequence
        Subscription subscription = Observable.defer(() -> mAccountManager.queryAllComments(channelId, threadId))
                .flatMap((list) -> {
                    List<Post> queryResult = new ArrayList<>();
                    // firstOrDefault(null) turns an empty parent query into null instead of an
                    // exception, which the check below skips.
                    Post parent = mAccountManager.queryPost(channelId, threadId).toBlocking().firstOrDefault(null);
                    if (parent != null) {
                        queryResult.add(parent);
                    }
                    if (list != null) {
                        queryResult.addAll(list);
                    }
                    return Observable.just(queryResult);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    // As in fetchCommentsAndReset, index 0 is treated as the parent and the rest
                    // as comments; an empty result leaves the view unchanged.
                    if (isViewAttached() && !list.isEmpty()) {
                        Post parent = list.get(0);
                        List<Post> comment = list.subList(1, list.size());
                        getMvpView().showComments(parent, comment);
                    }
                }, e -> Log.e(TAG, "queryCommentsFromDB() failed: ", e));

        mSubscriptions.put(SUB_QUERY_DB_COMMENTS, subscription);
    }

    /**
     * Load more comments from the server
     */
    public void loadMoreComments(final int channelId,
                                 final long threadId,
                                 final long postId,
                                 final int count) {

        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_LOAD_MORE_COMMENTS);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_MORE_COMMENTS);
        }

        // The server page is used only for its post ids; the posts shown are re-read from the
        // database through observePosts, so the view gets the stored form of each post.
        Subscription subscription = Observable.defer(() -> mAccountManager.fetchComments(channelId, threadId, postId, count, -1))
                .flatMap(posts -> {
                    // Get post ids from returned posts
                    List<Long> postIds = new ArrayList<>();
                    for (Post post : posts) {
                        postIds.add(post.postId());
                    }
                    // Return local posts from DB according to postIds
                    return mAccountManager.observePosts(postIds);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(posts -> {
                    if (isViewAttached()) {
                        getMvpView().showComments(posts);
                    }
                }, e -> Log.e(TAG, "loadMoreComments() failed: ", e));

        mSubscriptions.put(SUB_LOAD_MORE_COMMENTS, subscription);
    }

    /**
     * Driven by PostEvent "create" with a comment.create system prop; reads one comment from the
     * database and adds it with the flag false.
     */
    private void queryComment(final int channelId, final long threadId, final long postId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_QUERY_COMMENT);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_COMMENT);
        }

        Subscription subscription = Observable.defer(() -> mAccountManager.queryComment(channelId, threadId, postId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> {
                    if (isViewAttached()) {
                        getMvpView().showComment(post, false);
                    }
                }, e -> Log.e(TAG, "queryComment() failed: ", e));

        mSubscriptions.put(SUB_QUERY_COMMENT, subscription);
    }

    /**
     * Same database read as queryComment but hands the post to the view's updateComment; its own
     * key means an update does not cancel a pending insert.
     */
    private void updateComment(final int channelId, final long threadId, final long postId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_UPDATE_COMMENT);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_UPDATE_COMMENT);
        }
        Subscription subscription = Observable.defer(() -> mAccountManager.queryComment(channelId, threadId, postId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> {
                    if (isViewAttached()) {
                        getMvpView().updateComment(post);
                    }
                }, e -> Log.e(TAG, "updateComment() failed: ", e));

        mSubscriptions.put(SUB_UPDATE_COMMENT, subscription);
    }

    public void queryMembers(final int channelId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_QUERY_MEMBERS);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_MEMBERS);
        }

        // For each emitted user list the channel is looked up synchronously; when it exists the
        // list is reordered so channel members come first and then passed through
        // ChatUtil.atMention, otherwise the raw list is shown.
        Subscription subscription = Observable.defer(mAccountManager::observeHumans)
                .map((users) -> {
                    Channel channel = mAccountManager.queryChannel(channelId).toBlocking().firstOrDefault(null);
                    if (channel != null) {
                        List<User> list = ChatUtil.moveChannelMemberForward(users, channel);
                        return ChatUtil.atMention(mContext, list, channel);
                    }
                    return users;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((users -> {
                    if (isViewAttached()) {
                        getMvpView().showUsers(users);
                    }
                }), e -> {
                    // Unlike most calls here, a failure is also shown to the user.
                    Log.e(TAG, "queryMembers() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });

        mSubscriptions.put(SUB_QUERY_MEMBERS, subscription);
    }

    public void queryHashtags(final int channelId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_QUERY_HASHTAGS);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_HASHTAGS);
        }

        // Streams this channel's hashtags from the database to the view on every emission.
        Subscription subscription = Observable.defer(() -> mAccountManager.observeDBChannelHashtags(channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((hashtags) -> {
                    if (isViewAttached()) {
                        getMvpView().showHashtags(hashtags);
                    }
                }, e -> Log.e(TAG, "queryHashtags() failed: ", e));

        mSubscriptions.put(SUB_QUERY_HASHTAGS, subscription);
    }

    public void createPost(int channelId, long threadId, String message, String type) {
        // Whitespace-only or empty input is dropped; the trimmed text is what gets stored and
        // sent.
        String trimMessage = message.trim();
        if (trimMessage.isEmpty()) return;

        // Create temp post on the mLocalCreateExecutor thread
        Observable.defer(() -> mAccountManager.createTempPost(channelId, threadId, trimMessage, type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(mLocalCreateExecutor))
                .subscribe(post -> {
                    if (isViewAttached()) {
                        getMvpView().showComment(post, true);
                    }
                    // The server send starts only after the temp post exists, and it starts even
                    // when the view has detached, so a sent message is not lost when the screen
                    // closes.
                    createServerPost(post);
                }, e -> Log.e(TAG, "createPost() failed: ", e));
    }

    /**
     * Schedulers.from reads mServerCreateExecutor at call time, so a send queued before a relink
     * "connecting" event stays on the old executor that shutdownNow discards.
     */
    private void createServerPost(Post post) {
        // Post post to server on mServerCreateExecutor thread
        Observable.defer(() -> mAccountManager.createServerPost(post))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(mServerCreateExecutor))
                .subscribe((p) -> {
                    if (isViewAttached()) {
                        getMvpView().showComment(p, true);
                    }

                    // The returned state value selects the branch: with the subscribe API and
                    // state 0 the parent's comment count is raised and a CommentEvent is
                    // broadcast, while state 2 in the background raises a notification.
                    if (mAccountManager.isSupportSubscribeApi() && p.state() == 0) {
                        increaseCommentCount(p);   // update parent comment count in DB
                        EventBus.getDefault().post(CommentEvent.create(p));
                    }

                    if (p != null && p.state() == 2 &&
                            !App.getInstance(mContext).isForeground()) {
                        // The ids come from the original temp post, which share channel and thread
                        // with the server result.
                        showNotification(post.channelId(), post.threadId());
                    }

                }, e -> {
                    Log.e(TAG, "createServerPost() failed: ", e);
                    // Only ApiException reaches the view; other failures, such as I/O errors, are
                    // just logged.
                    if (e instanceof ApiException) {
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });
    }

    private void showNotification(int channelId, long threadId) {
        // SINGLE_TOP plus the account, channel and thread extras let MainActivity, when tapped,
        // reopen this thread.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("account", mPreferenceHelper.getAccount());
        intent.putExtra("channelId", channelId);
        intent.putExtra("threadId", threadId);

        // A random request code gives each notification its own PendingIntent instead of
        // overwriting one that shares a request code; FLAG_IMMUTABLE keeps the extras fixed.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                UUID.randomUUID().hashCode(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = mContext.getString(com.zalvono.dschat.R.string.error);
        String contentText = mContext.getString(com.zalvono.dschat.R.string.send_post_fail);

        NotificationContent notificationContent =
                new NotificationContent(title, contentText, pendingIntent);
        NotificationCompat.Builder builder = NotificationHelper
                .newNotificationBuilder(mContext, notificationContent, NotificationGroup.getEMPTY());

        // The id 1025 and a null third argument are passed to the helper as given.
        notificationHelper.showNotification(builder, 1025, null);
    }

    /**
     * Resend a fail post
     */
    public void resendPost(final Post post) {
        // Resends on the io scheduler rather than the server executor, so a resend is not dropped
        // by the relink executor swap.
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_CREATE_SERVER_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_SERVER_POST);
        }

        Subscription subscription = Observable.defer(() -> mAccountManager.createServerPost(post))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((p) -> {
                    // Only a post that comes back with state 0 replaces the failed one: its
                    // tmpPostId locates the old entry to delete, and the new post is appended; any
                    // other state leaves the failed entry visible.
                    if (isViewAttached() && p.state() == 0) {
                        getMvpView().deletePost(p.channelId(), p.tmpPostId()); // remove the old failed one
                        getMvpView().showComment(p, true); // add the new one at the end
                    }
                }, e -> Log.e(TAG, "resendPost() failed: ", e));

        mSubscriptions.put(SUB_CREATE_SERVER_POST, subscription);
    }

    /**
     * Delete post by tmpId from db
     */
    public void deleteTemp(final long tmpId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_DELETE_TEMP);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_TEMP);
        }

        // Fire-and-forget removal of a temp post by its temporary id; the view is not notified.
        Subscription subscription = Observable.defer(() -> mAccountManager.deleteTemp(tmpId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), e -> Log.e(TAG, "deleteTemp() failed:", e));

        mSubscriptions.put(SUB_DELETE_TEMP, subscription);
    }

    public void fetchComment(final int channelId, final long threadId, final long postId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_FETCH_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_POST);
        }

        // The server result is ignored; the flatMap waits for the fetch with count 0 and final
        // argument 0 to finish, then reads the comment back from the database and updates the
        // view.
        Subscription subscription = Observable.defer(() -> mAccountManager.fetchComments(channelId, threadId, postId, 0, 0))
                .flatMap((posts) -> mAccountManager.queryComment(channelId, threadId, postId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> {
                    if (isViewAttached()) {
                        getMvpView().updateComment(post);
                    }
                }, e -> Log.e(TAG, "fetchPost() failed: ", e));

        mSubscriptions.put(SUB_FETCH_POST, subscription);
    }

    public void starPost(long postId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_STAR_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_STAR_POST);
        }
        // The updated post returned after starring replaces the old one in the view; unstarPost
        // below mirrors this.
        Subscription subscription = Observable.defer(() -> mAccountManager.starPost(postId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> { if (isViewAttached()) getMvpView().updateComment(post); },
                        e -> Log.e(TAG, "starPost() failed: ", e));

        mSubscriptions.put(SUB_STAR_POST, subscription);
    }

    public void unstarPost(long postId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_UNSTAR_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_UNSTAR_POST);
        }
        Subscription subscription = Observable.defer(() -> mAccountManager.unstarPost(postId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> { if (isViewAttached()) getMvpView().updateComment(post); },
                        e -> Log.e(TAG, "unstarPost() failed: ", e));

        mSubscriptions.put(SUB_UNSTAR_POST, subscription);
    }

    public void deleteHashtag(final long postId, final Hashtag hashtag) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_DELETE_HASHTAG);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_HASHTAG);
        }

        // The view is told only when the delete reports true; false leaves the hashtag shown.
        Subscription subscription = Observable.defer(() -> mAccountManager.deletePostHashtag(postId, hashtag))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bool -> {
                    if (bool && isViewAttached()) {
                        getMvpView().onHashtagDeleted();
                    }
                }, e -> Log.e(TAG, "deleteHashtag() failed: ", e));

        mSubscriptions.put(SUB_DELETE_HASHTAG, subscription);
    }

    public void setReaction(long postId, String reaction, int reactionId, int version) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_SET_REACTION);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_SET_REACTION);
        }

        // Fire-and-forget; a second setReaction before the first completes unsubscribes the first,
        // so only the latest one is guaranteed to be followed through.
        Subscription subscription = Observable.defer(() ->
                mAccountManager.setPostReaction(postId, reaction, reactionId, version))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(Actions.empty(), e -> Log.e(TAG, "setReaction() failed:", e));

        mSubscriptions.put(SUB_SET_REACTION, subscription);
    }

    public void deleteReaction(long postId, String reaction, int reactionId, int version) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_DELETE_REACTION);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_REACTION);
        }

        // Uses its own key, so removing a reaction does not cancel a pending set on the same post.
        Subscription subscription = Observable.defer(() ->
                mAccountManager.deletePostReaction(postId, reaction, reactionId, version))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(Actions.empty(), e -> Log.e(TAG, "deleteReaction() failed:", e));

        mSubscriptions.put(SUB_DELETE_REACTION, subscription);
    }

    public void observeDBChannel(int channelId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_OBSERVE_CHANNEL);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNEL);
        }

        // Long-lived observation of the channel row; each change is pushed to the view, and errors
        // are shown as well as logged.
        Subscription subscription = Observable.defer(() -> mAccountManager.observeDBChannel(channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((channel) -> {
                    if (isViewAttached()) {
                        getMvpView().showChannel(channel);
                    }
                }, (e) -> {
                    Log.e(TAG, "observeDBChannel() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });

        mSubscriptions.put(SUB_OBSERVE_CHANNEL, subscription);
    }

    public void subscribePost(long postId, int channelId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_SUBSCRIBE_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_SUBSCRIBE_POST);
        }

        // The emitted value is ignored; any success simply calls subscribeSuccess, and
        // unsubscribePost below works the same way.
        Subscription subscription = Observable.defer(() -> mAccountManager.subscribePost(postId, channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((channel) -> {
                    if (isViewAttached()) {
                        getMvpView().subscribeSuccess();
                    }
                }, (e) -> {
                    Log.e(TAG, "subscribePost() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });

        mSubscriptions.put(SUB_SUBSCRIBE_POST, subscription);
    }

    public void unsubscribePost(long postId, int channelId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_UNSUBSCRIBE_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_UNSUBSCRIBE_POST);
        }

        Subscription subscription = Observable.defer(() -> mAccountManager.unsubscribePost(postId, channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((channel) -> {
                    if (isViewAttached()) {
                        getMvpView().unsubscribeSuccess();
                    }
                }, (e) -> {
                    Log.e(TAG, "unsubscribePost() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });

        mSubscriptions.put(SUB_UNSUBSCRIBE_POST, subscription);
    }

    /**
     * Called from createServerPost without a view check, so the count is raised even after the
     * screen detaches.
     */
    private void increaseCommentCount(final Post post) {
        Subscription sub = mSubscriptions.get(SUB_INCREASE_COMMENT_COUNT);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_INCREASE_COMMENT_COUNT);
        }

        // The count is raised through AccountManager, the resulting post is saved with setPost,
        // and a PostEvent.update carrying the current user id tells other screens about the new
        // count.
        Subscription subscription = Observable.defer(() -> mAccountManager.increaseCommentCount(post.threadId()))
                .flatMap(mDatabaseHelper::setPost)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        p -> EventBus.getDefault().post(PostEvent.update(p, mPreferenceHelper.getMyUserId())),
                        error -> Log.e(TAG, "client.post.create", error));

        mSubscriptions.put(SUB_INCREASE_COMMENT_COUNT, subscription);
    }

    public void closeVote(long postId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_CLOSE_VOTE);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_CLOSE_VOTE);
        }

        // Without defer, closeVote(postId) runs on the calling thread; only subscription to the
        // returned observable moves to io. deleteVote below behaves the same.
        Subscription subscription = mAccountManager.closeVote(postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), e -> Log.e(TAG, "closeVote() failed:", e));

        mSubscriptions.put(SUB_CLOSE_VOTE, subscription);
    }

    public void deleteVote(long postId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_DELETE_VOTE);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_VOTE);
        }

        Subscription subscription = mAccountManager.deleteVote(postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), e -> Log.e(TAG, "deleteVote() failed:", e));

        mSubscriptions.put(SUB_DELETE_VOTE, subscription);
    }

    /**
     * Runs without an up-front view check, but the result is still delivered only to an attached
     * view.
     */
    public void checkInputEnable(Channel channel) {
        Subscription sub = mSubscriptions.get(SUB_CHECK_INPUT_ENABLE);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_INPUT_ENABLE);
        }
        final int myUserId = mPreferenceHelper.getMyUserId();

        // Input is disabled only when every other member is disabled or deleted, since the reduce
        // ANDs the flags starting from true: members [me, 5, 8] with 5 disabled and 8 active give
        // true & true & false = false, so input stays enabled. With no other members the seed true
        // survives and input is disabled.
        Subscription subscription = Observable.from(channel.members())
                .filter(id -> id != myUserId)// filter myself
                .flatMap(mAccountManager::queryMember)
                .map((user -> user.isDisabled() || user.isDeleted()))
                .reduce(true, (a, b) -> a & b)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                    if (isViewAttached()) {
                        getMvpView().setInputEnabled(!b);
                    }
                }, e -> Log.e(TAG, "checkInputEnable() failed: ", e));

        mSubscriptions.put(SUB_CHECK_INPUT_ENABLE, subscription);
    }

    public void checkChatBotInputEnable(Channel channel) {
        Subscription sub = mSubscriptions.get(SUB_CHECK_CHATBOT_INPUT_ENABLE);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_CHATBOT_INPUT_ENABLE);
        }
        final int myUserId = mPreferenceHelper.getMyUserId();

        // No reduce here, so each other member emits its own result and setInputEnabled is called
        // once per member; the last emission decides the final state.
        Subscription subscription = Observable.from(channel.members())
                .filter(id -> id != myUserId)// filter myself
                .flatMap(mAccountManager::queryMember)
                .map((user) -> {
                    // A member counts as usable only if it has a chat-bot outgoing URL and is
                    // neither disabled nor deleted.
                    boolean bothExist = user.hasChatBotOutgoingUrl();
                    boolean bothDisableOrDelete = user.isDisabled() || user.isDeleted();
                    return bothExist && !bothDisableOrDelete;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                    if (isViewAttached()) {
                        getMvpView().setInputEnabled(b);
                    }
                }, e -> Log.e(TAG, "checkChatBotInputEnable() failed: ", e));

        mSubscriptions.put(SUB_CHECK_CHATBOT_INPUT_ENABLE, subscription);
    }

    public void fetchEditable(int channelId, long threadId) {
        if (!isViewAttached()) return;
        Subscription sub = mSubscriptions.get(SUB_FETCH_EDITABLE);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_EDITABLE);
        }

        // The value from the server goes to the view unchanged.
        Subscription subscription = Observable.defer(() -> mAccountManager.fetchThreadEditable(channelId, threadId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((editableToUnix) -> {
                    if (isViewAttached()) {
                        getMvpView().showEditable(editableToUnix);
                    }
                }, (e) -> Log.e(TAG, "fetchEditable() failed: ", e));

        mSubscriptions.put(SUB_FETCH_EDITABLE, subscription);
    }

    public void viewChannelSingleThreadIfNecessary(int channelId, long threadId) {
        // Skips when the view is gone, the server lacks single-thread viewing, or the app is in
        // the background, so only a thread the user actually sees is marked read.
        if (!isViewAttached() || !mAccountManager.isSupportViewSingleThread()) return;
        if (!App.getInstance(mContext).isForeground()) return;
        Subscription sub = mSubscriptions.get(SUB_VIEW_CHANNEL_SINGLE_THREAD);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_VIEW_CHANNEL_SINGLE_THREAD);
        }

        Subscription subscription = Observable.defer(() -> mAccountManager.viewChannelSingleThread(channelId, threadId))
                .flatMap(channel -> {
                    // The thread's unread count is subtracted from the channel total and clamped
                    // at 0: unreadComment 10 with map {42: 3} and threadId 42 gives 7 and {42: 0};
                    // unreadComment 2 with the same map gives max(-1, 0) = 0. A thread missing
                    // from the map subtracts nothing.
                    int reduceUnreadCommentCount = 0;
                    HashMap<Long, Integer> threadMap = channel.unreadThreadMap();
                    if (threadMap != null && threadMap.containsKey(threadId)) {
                        reduceUnreadCommentCount = threadMap.get(threadId);
                        // This zeroes the entry in the map obtained from the channel before the
                        // copy is built; the copy is then given that same map.
                        threadMap.put(threadId, 0); // reset unread comment count
                    }
                    int unreadCommentCount = NumberUtils.max(
                            new int[]{(channel.unreadComment() - reduceUnreadCommentCount), 0});
                    Channel copyChannel = channel.newBuilder()
                            .unreadComment(unreadCommentCount)
                            .unreadThreadMap(threadMap)
                            .build();
                    // The event goes out before the database write, so listeners see the new
                    // counts even if setChannel later fails.
                    EventBus.getDefault().post(ChannelEvent.viewSingleThread(copyChannel, threadId));
                    return mAccountManager.setChannel(copyChannel); // update local database
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), e -> Log.e(TAG, "viewChannelSingleThread() failed:", e));

        mSubscriptions.put(SUB_VIEW_CHANNEL_SINGLE_THREAD, subscription);
    }

    /**
     * Recorded only in mConnectStatus; nothing here passes it to the view.
     */
    public enum ConnectStatus {
        CONNECTING, ONLINE, NO_NETWORK, SERVER_ERROR, UNKNOWN_ERROR
    }

    /**
     * ApiException becomes SERVER_ERROR, IOException NO_NETWORK, and anything else, null included,
     * UNKNOWN_ERROR.
     */
    private void setConnectStatus(Throwable e) {
        if (e instanceof ApiException) {
            setConnectStatus(ConnectStatus.SERVER_ERROR);
        } else if (e instanceof IOException) {
            setConnectStatus(ConnectStatus.NO_NETWORK);
        } else {
            setConnectStatus(ConnectStatus.UNKNOWN_ERROR);
        }
    }

    private void setConnectStatus(ConnectStatus connectStatus) {
        this.mConnectStatus = connectStatus;
    }

    /**
     * Runs on the main thread; a null action would throw NullPointerException from the string
     * switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        String action = event.action();
        Post post = event.post();

        switch (action) {
            case "create":
                SystemProp systemProp = post.system();
                // Only system posts for a comment.create event with a non-zero thread id reload
                // that comment from the database, using the system prop's thread and post ids
                // rather than the event post's own.
                if (systemProp != null && TextUtils.equals(systemProp.event(), "comment.create")) {
                    long threadId = systemProp.threadId();
                    if (threadId != 0) {
                        queryComment(post.channelId(), threadId, systemProp.postId());
                    }
                }
                break;
            case "update":
                updateComment(post.channelId(), post.threadId(), post.postId());
                break;
            case "delete":
                // Deletion uses the ids carried by the event, not those of event.post().
                if (isViewAttached()) {
                    getMvpView().deleteComment(event.channelId(),
                                               event.postId(),
                                               event.threadId());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerEvent(StickerEvent event) {
        String action = event.action();
        Fragment caller = event.caller();
        Sticker sticker = event.sticker();
        switch (action) {
            case "create":
                // Only stickers picked from a CommentFragment are sent from this screen; stickers
                // from other callers are ignored.
                if (caller instanceof CommentFragment) {
                    if (isViewAttached()) {
                        getMvpView().createSticker(sticker);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMentionEvent(Mention mention) {

        // A null mention is ignored; otherwise the mentioned user id is passed to the view.
        if (mention == null) {
            return;
        }

        if (isViewAttached()) {
            getMvpView().onSelectAvatar(mention.userId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentEvent event) {
        String action = event.action();
        Post post = event.post();

        switch (action) {
            // Receives the CommentEvent that createServerPost posts, among others, and inserts the
            // comment with the flag false.
            case "create":
                if (isViewAttached()) {
                    getMvpView().showComment(post, false);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassphraseEvent(PassphraseEvent event) {
        String action = event.action();
        switch (action) {
            // Passes the event's allow flag straight to the view.
            case "allow":
                if (isViewAttached()) {
                    boolean allow = event.allow();
                    getMvpView().allowEncryption(allow);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceEvent(PreferenceEvent event) {
        String action = event.action();

        switch (action) {
            // Only the send_by_enter preference makes the view refresh its message input settings.
            case "send_by_enter":
                if (isViewAttached()) {
                    getMvpView().setMessageViewProperty();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelinkEvent(RelinkEvent event) {
        String action = event.action();
        switch (action) {
            // Reconnecting drops queued server sends: shutdownNow interrupts the running send and
            // discards waiting ones, and later sends go to the fresh executor. Nothing is replaced
            // if the view is detached.
            case "connecting":
                if (isViewAttached()) {
                    // Drop pending server posts and start a fresh executor
                    ((ExecutorService) mServerCreateExecutor).shutdownNow();
                    mServerCreateExecutor = Executors.newSingleThreadExecutor();

                    setConnectStatus(ConnectStatus.CONNECTING);
                }
                break;
            case "success":
                // The view is re-initialised only when not already ONLINE; a null status from a
                // presenter that never fetched also counts as not ONLINE.
                if (isViewAttached() && mConnectStatus != ConnectStatus.ONLINE) {
                    getMvpView().init();
                }
                break;
            case "error":
                if (isViewAttached()) {
                    // The relink failure's exception is mapped to a ConnectStatus value by type.
                    Throwable e = event.exception;
                    setConnectStatus(e);
                }
                break;
            default:
                break;
        }
    }
}
