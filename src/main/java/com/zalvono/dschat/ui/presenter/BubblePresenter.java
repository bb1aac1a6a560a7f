/*
 * Drives the single-channel bubble with two tagged requests in mSubscriptions, plus an EventBus
 * handler. checkBeforeJump loads the channel and, if a post id is given, the post, then reports
 * either success or an ApiException to the view. observeUnread keeps watching the channel list and
 * reports when the "other channels unread" flag changes. Because onAuthEvent carries @Subscribe,
 * attachView registers this presenter on the EventBus and detachView unregisters it.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.AuthEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.BubbleMvpView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the conversation bubble, which shows a single channel: it checks a jump target
 * before the channel opens and tells the view whether other channels have unread posts.
 */
public class BubblePresenter extends BasePresenter<BubbleMvpView> {

    private static final String TAG = BubblePresenter.class.getSimpleName();
    private static final String SUB_CHECK_JUMP = "checkJump";
    private static final String SUB_OBSERVE_UNREAD = "observeUnread";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public BubblePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * The user must still be in the channel and the post must exist; otherwise the view gets the
     * error instead of the jump.
     */
    public void checkBeforeJump(final int channelId, final long postId, final long threadId) {
        // Without a view nothing is started. cancel then drops an earlier check still running, so
        // only the latest jump gets an answer.
        if (!isViewAttached()) return;
        cancel(SUB_CHECK_JUMP);

        Subscription s = Observable.defer(() -> mAccountManager.fetchChannel(channelId))
                .flatMap(channel -> {
                    // A missing channel, or one the user hasn't joined, becomes an ApiException
                    // with code 401. It reaches the error handler and then showAuthError, and the
                    // post is never fetched.
                    if (channel == null || !channel.isJoined()) {
                        return Observable.<Post>error(new ApiException("SYNO.Chat.Channel", 401, "user not in channel"));
                    }
                    // Without a post the channel itself is the target.
                    if (postId <= 0) {
                        // RxJava 1 allows a null item. For example, postId 0 emits null, and the
                        // subscriber's postId > 0 test is false, so
                        // checkBeforeJumpSuccess(channelId, 0, threadId) runs.
                        return Observable.<Post>just(null);
                    }
                    return mAccountManager.fetchPost(channelId, threadId, postId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> {
                    if (!isViewAttached()) return;
                    // A positive postId with no post found becomes a 402 ApiException for the view
                    // instead of a jump.
                    if (postId > 0 && post == null) {
                        getMvpView().showAuthError(new ApiException("SYNO.Chat.Post", 402, "post not found"));
                    } else {
                        getMvpView().checkBeforeJumpSuccess(channelId, postId, threadId);
                    }
                }, e -> {
                    Log.e(TAG, "checkBeforeJump() failed: ", e);
                    // Only ApiException failures reach the view; any other error is just logged
                    // and the jump silently doesn't happen.
                    if (isViewAttached() && e instanceof ApiException) {
                        getMvpView().showAuthError((ApiException) e);
                    }
                });
        mSubscriptions.put(SUB_CHECK_JUMP, s);
    }

    /**
     * Emits whether any channel other than the one in the bubble has unread posts.
     */
    public void observeUnread(final int channelId) {
        if (!isViewAttached()) return;
        cancel(SUB_OBSERVE_UNREAD);

        // defer delays observeChannels until subscription, on the io scheduler.
        Subscription s = Observable.defer(() -> mAccountManager.observeChannels(true))
                .map(channels -> {
                    // The bubble's own channel is skipped. For example, with the bubble on channel
                    // 7, channel 7 with 3 unread and every other channel at 0 gives false.
                    // Together with distinctUntilChanged, the view is called only when this flag
                    // flips.
                    for (Channel channel : channels) {
                        if (channel.channelId() != channelId && channel.totalUnread() > 0) {
                            return true;
                        }
                    }
                    return false;
                })
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(hasUnread -> {
                    if (isViewAttached()) getMvpView().updateUnread(hasUnread);
                }, e -> Log.e(TAG, "observeUnread() failed: ", e));
        mSubscriptions.put(SUB_OBSERVE_UNREAD, s);
    }

    /**
     * Delivered on the main thread, so the view can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        // Only ACTION_ERROR events are forwarded, and only while a view is attached; other actions
        // are ignored.
        if (AuthEvent.ACTION_ERROR.equals(event.action) && isViewAttached()) {
            getMvpView().showAuthError(event.exception);
        }
    }
}
