/*
 * Drives the create-post screen. init loads the user list, the channel's encryption flag and the
 * channel hashtags for one channel. createPost saves a post locally and then sends it to the
 * server. onStickerEvent forwards sticker creation from the EventBus to the view. Both Rx flows do
 * their data work on the io scheduler and touch the view only on the main thread after checking
 * isViewAttached. Each flow keeps its subscription in the inherited mSubscriptions map under
 * SUB_INIT or SUB_CREATE_POST, so a new call cancels the earlier one.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.event.StickerEvent;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.fragment.CreatePostFragment;
import com.zalvono.dschat.ui.mvpview.CreatePostMvpView;
import com.zalvono.dschat.util.ChatUtil;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreatePostPresenter extends BasePresenter<CreatePostMvpView> {

    private static final String TAG = CreatePostPresenter.class.getSimpleName();

    /**
     * Keys for mSubscriptions, with at most one tracked subscription per key.
     */
    public static final String SUB_INIT = "init";
    public static final String SUB_CREATE_POST = "createPost";

    private final Context mContext;
    private final AccountManager mAccountManager;

    @Inject
    public CreatePostPresenter(@ApplicationContext Context context,
                               AccountManager accountManager) {
        mContext = context;
        mAccountManager = accountManager;
    }

    /**
     * Each emission of observeHumans runs the rest of the chain again, so the shown user list can
     * update for as long as the subscription lives.
     */
    public void init(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_INIT);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_INIT);
        }

        subscription = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.observeHumans();
            }
        })
                .map(new Func1<List<User>, Pair<List<User>, Channel>>() {
                    @Override
                    public Pair<List<User>, Channel> call(List<User> users) {
                        // The channel is read synchronously inside the io map.
                        // firstOrDefault(null) turns an empty query into null rather than an
                        // error. In that case the users pass through unchanged and no encryption
                        // flag is shown.
                        Channel channel = mAccountManager.queryChannel(channelId)
                                .toBlocking()
                                .firstOrDefault(null);
                        if (channel != null) {
                            // The two ChatUtil steps run in this order, and each takes the list
                            // returned by the previous step.
                            users = ChatUtil.moveChannelMemberForward(users, channel);
                            users = ChatUtil.atMention(mContext, users, channel);
                        }
                        return new Pair<>(users, channel);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Pair<List<User>, Channel>, List<User>>() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public List<User> call(Pair<List<User>, Channel> listChannelPair) {
                        if (isViewAttached()) {
                            if (listChannelPair.first != null) {
                                getMvpView().showUsers(listChannelPair.first);
                            }
                            if (listChannelPair.second != null) {
                                getMvpView().showIsChannelEncrypted(listChannelPair.second.encrypted());
                            }
                        }
                        return listChannelPair.first;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<User>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<User> users) {
                        return mAccountManager.observeDBChannelHashtags(channelId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> tags) {
                        if (isViewAttached()) {
                            getMvpView().showHashtags(tags);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "init() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });

        mSubscriptions.put(SUB_INIT, subscription);
    }

    public void createPost(final int channelId, final String message, final String type) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_CREATE_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_POST);
        }

        // The temporary post is the input for createServerPost, so a failure in createTempPost
        // means no server call is made.
        subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.createTempPost(channelId, message, type);
            }
        })
                .flatMap(new Func1<Post, Observable<Post>>() {
                    @Override
                    public Observable<Post> call(Post post) {
                        return mAccountManager.createServerPost(post, true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) {
                            // The pin event is posted only while a view is attached. If no view is
                            // attached, other bus subscribers do not receive it.
                            EventBus.getDefault().post(PostEvent.pin(post));

                            // createSuccess fires only for a post whose state() is 0. A post in
                            // any other state still gets the pin event but no success callback.
                            if (post.state() == 0) {
                                getMvpView().createSuccess();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors are only logged here, and unlike in init the view gets no
                        // showError.
                        Log.e(TAG, "createPost() failed: ", e);
                    }
                });

        mSubscriptions.put(SUB_CREATE_POST, subscription);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerEvent(StickerEvent event) {
        String action = event.action();
        Fragment caller = event.caller();
        Sticker sticker = event.sticker();

        // Only the create action is handled, and only when the event came from a
        // CreatePostFragment, so sticker events from other callers are ignored.
        switch (action) {
            case "create":
                if (caller instanceof CreatePostFragment && isViewAttached()) {
                    getMvpView().createSticker(sticker);
                }
                break;
        }
    }
}
