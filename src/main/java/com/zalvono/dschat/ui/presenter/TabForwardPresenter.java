/*
 * Forwards one post to a mixed list of recipients, and separately works out what kind of post it
 * is. forward() splits the recipients. Channel entries contribute their ids directly, while User
 * entries are first turned into anonymous channels through initiateMultipleAnonymous(), and all
 * ids then go to forwardPost() together. getPostType() reads the post back and reports "file",
 * "file_text" or "normal". Both methods store their subscription under SUB_FORWARD, so calling
 * either one cancels an unfinished run of the other.
 */
package com.zalvono.dschat.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.TabForwardMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TabForwardPresenter extends BasePresenter<TabForwardMvpView> {
    private static final String TAG = "TabForwardPresenter";
    public final static String SUB_FORWARD = "forward";

    private final AccountManager mAccountManager;

    @Inject
    public TabForwardPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(TabForwardMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void forward(final long postId, final List<Recipient> recipientList) {
        if (!isViewAttached()) {
            return;
        }

        // Runs synchronously on the calling thread through toBlocking(). The resulting list object
        // is later extended with anonymous channel ids and passed to onForwardSuccess().
        // Recipients that are neither Channel nor User are dropped from both paths.
        final List<Integer> channelIds = Observable.from(recipientList)
                .filter(new Func1<Recipient, Boolean>() {
                    @Override
                    public Boolean call(Recipient recipient) {
                        return recipient instanceof Channel;
                    }
                })
                .map(new Func1<Recipient, Integer>() {
                    @Override
                    public Integer call(Recipient recipient) {
                        return ((Channel) recipient).channelId();
                    }
                })
                .toList()
                .toBlocking()
                .firstOrDefault(new ArrayList<Integer>());

        Subscription subscription = mSubscriptions.get(SUB_FORWARD);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_FORWARD);
        }
        // Users first get anonymous channels, which are then forwarded to along with the selected channels
        subscription = Observable.from(recipientList)
                .filter(new Func1<Recipient, Boolean>() {
                    @Override
                    public Boolean call(Recipient recipient) {
                        return recipient instanceof User;
                    }
                })
                .map(new Func1<Recipient, User>() {
                    @Override
                    public User call(Recipient recipient) {
                        return (User) recipient;
                    }
                })
                .toList()
                .flatMap(new Func1<List<User>, Observable<List<Integer>>>() {
                    @Override
                    public Observable<List<Integer>> call(List<User> users) {
                        // When no users were selected, the chain skips the anonymous-channel call
                        // and emits an empty list, so it still reaches forwardPost() with the
                        // selected channels only.
                        if (!users.isEmpty()) {
                            return mAccountManager.initiateMultipleAnonymous(users);
                        }
                        return Observable.just(Collections.<Integer>emptyList());
                    }
                })
                .map(new Func1<List<Integer>, List<Integer>>() {
                    @Override
                    public List<Integer> call(List<Integer> anonymousChannelIds) {
                        // Appends to the captured list. For example, channels [4, 7] plus one user
                        // given anonymous channel 12 yields [4, 7, 12], and that same list is
                        // reported on success.
                        channelIds.addAll(anonymousChannelIds);
                        return channelIds;
                    }
                })
                .flatMap(new Func1<List<Integer>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<Integer> channelIds) {
                        return mAccountManager.forwardPost(postId, channelIds);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean forwarded) {
                        if (isViewAttached()) {
                            getMvpView().onForwardSuccess(channelIds);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures anywhere in the chain, including anonymous-channel creation,
                        // end here and are shown only while a view is attached.
                        Log.e(TAG, "forwardPost() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_FORWARD, subscription);
    }

    /**
     * Uses the SUB_FORWARD key, so a forward() that is still in progress is unsubscribed when this
     * starts.
     */
    public void getPostType(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_FORWARD);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_FORWARD);
        }

        subscription = Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                List<Long> ids = new ArrayList<>();
                ids.add(postId);
                return mAccountManager.queryPosts(ids);
            }
        })
                .map(new Func1<List<Post>, String>() {
                    @Override
                    public String call(List<Post> posts) {
                        // Only the first post is examined. Type "file" with an empty message gives
                        // "file", type "file" with text gives "file_text", and type "normal" gives
                        // "normal". Any other type, or no post at all, gives an empty string.
                        if (posts.size() > 0) {
                            Post post = posts.get(0);
                            if (post.type().equals("file")) {
                                if (TextUtils.isEmpty(post.message())) {
                                    return "file";
                                }

                                return "file_text";
                            } else if (post.type().equals("normal")) {
                                return "normal";
                            }
                        }

                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String postType) {
                        // An empty result is dropped here, so the view hears nothing for
                        // unrecognised or missing posts.
                        if (isViewAttached() && !TextUtils.isEmpty(postType)) {
                            getMvpView().onGetPostType(postType);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "getPostType() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_FORWARD, subscription);
    }

}
