/*
 * Presenter for the main screen: it turns event-bus events into calls on the attached MainMvpView
 * and runs three keyed Rx jobs (entering the saved channel, checking a jump target, logging in).
 * Each keyed job first unsubscribes and drops any earlier job under the same key in the shared
 * mSubscriptions map, so at most one of each kind is live at a time. Work runs on the io scheduler
 * and results are delivered on the Android main thread. Entry points return early when no view is
 * attached, and most callbacks check again because the view may detach while work is in flight.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.AuthEvent;
import com.zalvono.dschat.data.event.GuestEvent;
import com.zalvono.dschat.data.event.LinkEvent;
import com.zalvono.dschat.data.event.PassphraseEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.event.UserEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.HttpsRequiredException;
import com.zalvono.dschat.data.exception.UserDisabledException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.worker.SyncWorker;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.mvpview.MainMvpView;
import com.zalvono.dschat.util.UDCHelper;

import javax.inject.Inject;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainPresenter extends BasePresenter<MainMvpView> {

    private static final String TAG = MainPresenter.class.getSimpleName();
    /**
     * Keys into mSubscriptions; each names one replaceable job, and SUB_CHECK_JUMP is public so
     * other code can refer to the same key.
     */
    private static final String SUB_ENTER_CHANNEL = "enterChannel";
    private static final String SUB_LOGIN = "login";
    public static final String SUB_CHECK_JUMP = "checkJump";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;
    private final ApiManager mApiManager;
    /**
     * Application-scoped context, passed to SyncWorker.reconnect after a successful login.
     */
    private final Context mContext;

    @Inject
    public MainPresenter(AccountManager accountManager,
                         PreferencesHelper preferencesHelper,
                         ApiManager apiManager,
                         @ApplicationContext Context context) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
        mApiManager = apiManager;
        mContext = context;
    }

    /**
     * Enters the channel whose id is saved in preferences. The emitted result is discarded and
     * failures are only logged, so the view gets no callback either way.
     */
    private void enterChosenChannel() {
        if (!isViewAttached()) {
            return;
        }

        // Cancelling the earlier request first keeps two enter calls from running side by side;
        // the new subscription then takes over the key.
        if (mSubscriptions.get(SUB_ENTER_CHANNEL) != null) {
            mSubscriptions.get(SUB_ENTER_CHANNEL).unsubscribe();
            mSubscriptions.remove(SUB_ENTER_CHANNEL);
        }

        // defer reads the saved channel id when the chain is subscribed on the io thread, so a
        // value saved after this method starts building the chain is still picked up.
        Subscription subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                int channelId = mPreferencesHelper.getEnteredChannelId();
                return mAccountManager.enterChannel(channelId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "enterChosenChannel() failed: ", throwable);
                    }
                });

        mSubscriptions.put(SUB_ENTER_CHANNEL, subscription);
    }

    /**
     * Confirms the user is a member of channelId and that the target post exists before the view
     * jumps. fetchPost runs only when the channel is non-null and joined; otherwise an error with
     * code 401 is emitted instead. A null post is shown as an error with code 402, a found post
     * goes to checkBeforeJumpSuccess, and any thrown error goes to showError.
     */
    public void checkBeforeJump(final int channelId, final long postId, final long threadId) {
        if (!isViewAttached()) {
            return;
        }

        if (mSubscriptions.get(SUB_CHECK_JUMP) != null) {
            mSubscriptions.get(SUB_CHECK_JUMP).unsubscribe();
            mSubscriptions.remove(SUB_CHECK_JUMP);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.fetchChannel(channelId);
            }
        })
                .flatMap(new Func1<Channel, Observable<Post>>() {
                    @Override
                    public Observable<Post> call(Channel channel) {
                        if (channel != null && channel.isJoined()) {
                            return mAccountManager.fetchPost(channelId, threadId, postId);
                        } else {
                            // Emitting an error here skips fetchPost entirely and lands in the
                            // onError callback below.
                            return Observable.error(new ApiException("SYNO.Chat.Channel", 401, "user not in channel"));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (post == null) {
                            getMvpView().showError(new ApiException("SYNO.Chat.Post", 402, "post not found"));
                        } else {
                            getMvpView().checkBeforeJumpSuccess(post);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, " checkBeforeJump() failed: ", throwable);
                        if (!isViewAttached()) {
                            return;
                        }
                        getMvpView().showError(throwable);
                    }
                });

        mSubscriptions.put(SUB_CHECK_JUMP, subscription);
    }

    /**
     * Reports the highest version of the user, post and channel API entries to UDCHelper, using 0
     * for any entry ApiManager does not return; for example, with only a post entry at max version
     * 3, it records (0, 3, 0).
     */
    public void recordApiMaxVersion() {
        Api userApi = mApiManager.get("SYNO.Chat.User");
        Api postApi = mApiManager.get("SYNO.Chat.Post");
        Api channelApi = mApiManager.get("SYNO.Chat.Channel");

        UDCHelper.recordApiMaxVersion(userApi != null ? userApi.maxVersion : 0,
                postApi != null ? postApi.maxVersion : 0,
                channelApi != null ? channelApi.maxVersion : 0);
    }

    /**
     * Runs the login in steps on io: fetch encryption data, log the account in with it, store the
     * returned sid, then call userLogin. The sid is saved before userLogin is subscribed, since
     * the two are chained in that order. The account is saved and SyncWorker reconnects only on
     * success, while doAuthComplete is called on the view for both success and failure.
     */
    public void login(final MyAccount account) {
        if (!isViewAttached()) {
            return;
        }

        if (mSubscriptions.get(SUB_LOGIN) != null) {
            mSubscriptions.get(SUB_LOGIN).unsubscribe();
            mSubscriptions.remove(SUB_LOGIN);
        }

        Subscription subscription = Observable.defer(mAccountManager::fetchEncrypt)
                .flatMap(vo -> mAccountManager.login(account, vo))
                .flatMap(vo -> {
                    String sid = vo.sid;
                    mPreferencesHelper.putSid(sid);
                    return mAccountManager.userLogin();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(unused -> {
                    mPreferencesHelper.setAccount(account);
                    SyncWorker.reconnect(mContext);
                    if (isViewAttached()) {
                        getMvpView().doAuthComplete();
                    }
                }, e -> {
                    Log.e(TAG, "login() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().doAuthComplete();
                    }
                });

        mSubscriptions.put(SUB_LOGIN, subscription);
    }

    /**
     * The enter action opens the channel id carried by the event, whereas success enters the id
     * saved in preferences through enterChosenChannel; unknown actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LinkEvent event) {
        if (!isViewAttached()) {
            return;
        }

        switch (event.action) {
            case "error":
                getMvpView().showError(event.exception);
                break;
            case "enter":
                int channelId = event.channelId;
                getMvpView().enterChannel(channelId);
                break;
            case "success":
                enterChosenChannel();
                break;
            case "check_version":
                getMvpView().checkIsNeedToUpdateApp();
                break;
        }
    }

    /**
     * Only allow is handled: when allowed and the saved base URL is plain HTTP, the view shows
     * HttpsRequiredException. A null base URL, an HTTPS URL or allow set to false shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassphraseEvent(PassphraseEvent event) {
        switch (event.action()) {
            case "allow":
                if (!isViewAttached()) {
                    return;
                }

                boolean allow = event.allow();
                HttpUrl urlInfo = mPreferencesHelper.getBaseUrl();
                if (urlInfo != null && !urlInfo.isHttps() && allow) {
                    getMvpView().showError(new HttpsRequiredException());
                }
                break;
        }
    }

    /**
     * On enable, queries the current user by the saved user id. It shows a guest-disabled error
     * with code 504 only when the event switches the setting off and that user is a guest; query
     * failures are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuestEvent(GuestEvent event) {
        switch (event.action()) {
            case "enable":
                if (!isViewAttached()) {
                    return;
                }

                Observable.defer(new Func0<Observable<User>>() {
                    @Override
                    public Observable<User> call() {
                        int userId = mPreferencesHelper.getMyUserId();
                        return mAccountManager.queryUser(userId);
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<User>() {
                            @Override
                            public void call(User user) {
                                if (!event.isEnable() && user.isGuest()) {
                                    getMvpView().showError(new ApiException("SYNO.Chat.User", 504, "guest disabled"));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "onGuestEvent() queryUser failed: ", throwable);
                            }
                        });
                break;
        }
    }

    /**
     * Hands the ids to the view in channel, post, thread order; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEvent(PostEvent event) {
        switch (event.action()) {
            case "jump_channel":
                if (!isViewAttached()) {
                    return;
                }

                getMvpView().checkBeforeJump(event.channelId(), event.postId(), event.threadId());
                break;
        }
    }

    /**
     * Auth errors go to showAuthError rather than the general showError used elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        switch (event.action) {
            case "error":
                if (!isViewAttached()) {
                    return;
                }

                getMvpView().showAuthError(event.exception);
                break;
        }
    }

    /**
     * Shows UserDisabledException only when the disabled user's id equals the saved own user id.
     * Events about other users, or with a null user, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.action()) {
            case "disabled":
                User disableUser = event.user();
                if (!isViewAttached() || disableUser == null) {
                    return;
                }

                if (disableUser.userId() == mPreferencesHelper.getMyUserId()) {
                    getMvpView().showError(new UserDisabledException(disableUser));
                }
                break;
        }
    }
}
