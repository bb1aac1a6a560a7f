/*
 * Drives the post-editing screen: it loads a post, the channel's users and the channel's hashtags
 * into the view, saves or deletes either a post or a temporary entry through AccountManager, and
 * passes sticker picks to the view. Each operation is an Rx chain stored in mSubscriptions under
 * one of the SUB_ names. Starting an operation first unsubscribes the chain already running under
 * the same name, so at most one chain per name is live. Work subscribes on the io scheduler and
 * view calls move to the main thread. Each view call is guarded by isViewAttached, so results that
 * arrive after detach are dropped.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.StickerEvent;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.fragment.EditPostFragment;
import com.zalvono.dschat.ui.mvpview.EditPostMvpView;
import com.zalvono.dschat.util.ChatUtil;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditPostPresenter extends BasePresenter<EditPostMvpView> {

    /**
     * Keys into mSubscriptions. setPost and setTemp share SUB_SET_POST, and deletePost and
     * deleteTemp share SUB_DELETE_POST, so starting one cancels a pending call of its partner.
     */
    public static final String SUB_INIT        = "init";
    public static final String SUB_SET_POST    = "setPost";
    public static final String SUB_DELETE_POST = "deletePost";

    private static final String TAG = EditPostPresenter.class.getSimpleName();

    /**
     * Application context, used only when building the at-mention list in init.
     */
    private final Context        mContext;
    private final AccountManager mAccountManager;

    @Inject
    public EditPostPresenter(@ApplicationContext Context context,
                             AccountManager am) {
        this.mContext = context;
        this.mAccountManager = am;
    }

    /**
     * Shows three things in order: the post, then the channel's users, then the channel's
     * hashtags. Each stage is reached through flatMap, so every emission from a stage starts its
     * own subscription to the next stream, merged into one output. Calling init again cancels the
     * whole previous chain.
     */
    public void init(final int channelId, final long postId) {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_INIT);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_INIT);
        }

        // defer postpones queryPost until subscription, and subscribeOn below places that
        // subscription on the io scheduler.
        sub = Observable.defer(() -> mAccountManager.queryPost(channelId, postId))
                .observeOn(AndroidSchedulers.mainThread())
                .map(post -> {
                    // A null post is not shown but still flows on, so users and hashtags load
                    // anyway.
                    if (isViewAttached() && post != null) {
                        getMvpView().showPost(post);
                    }
                    return post;
                })
                .observeOn(Schedulers.io())
                .flatMap(post -> mAccountManager.observeHumans())
                .map(applyList -> {
                    // The channel is read synchronously on this io thread. If it is not found, the
                    // user list passes through unsorted and without mention processing, and the
                    // pair carries a null channel.
                    Channel channel = mAccountManager.queryChannel(channelId)
                            .toBlocking()
                            .firstOrDefault(null);

                    if (channel != null) {
                        List<User> sortedList = ChatUtil.moveChannelMemberForward(applyList, channel);
                        applyList = ChatUtil.atMention(mContext, sortedList, channel);
                    }
                    return new Pair<>(channel, applyList);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(pair -> {
                    if (isViewAttached() && pair != null) {
                        final Channel channel = pair.first;
                        // Encryption state is shown only when the channel was found; users are
                        // shown either way.
                        if (channel != null) {
                            getMvpView().showIsChannelEncrypted(channel.encrypted());
                        }

                        getMvpView().showUsers(pair.second);
                    }

                    // The user list only triggers the hashtag stage, which ignores its value.
                    return pair.second;
                })
                .observeOn(Schedulers.io())
                .flatMap(usersToApply -> mAccountManager.observeDBChannelHashtags(channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(hashtagList -> {
                    if (isViewAttached()) {
                        getMvpView().showHashtags(hashtagList);
                    }

                }, e -> {
                    // An error ends the whole chain, so user and hashtag updates stop until init
                    // is called again.
                    Log.e(TAG, "init() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_INIT, sub);
    }

    /**
     * Reports deleteSuccess for each emitted value; the emitted Boolean itself is not inspected.
     */
    public void deletePost(final long postId) {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_DELETE_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_POST);
        }

        sub = Observable.defer(() -> mAccountManager.deletePost(postId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    if (isViewAttached()) {
                        getMvpView().deleteSuccess();
                    }

                }, e -> {
                    Log.e(TAG, "deletePost() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_DELETE_POST, sub);
    }

    /**
     * Same flow as deletePost for a temporary entry. It uses the SUB_DELETE_POST slot, so it
     * cancels a pending deletePost, and a later deletePost cancels it.
     */
    public void deleteTemp(final long tempId) {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_DELETE_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_POST);
        }

        sub = Observable.defer(() -> mAccountManager.deleteTemp(tempId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    if (isViewAttached()) {
                        getMvpView().deleteSuccess();
                    }

                }, e -> {
                    Log.e(TAG, "deleteTemp() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });
        mSubscriptions.put(SUB_DELETE_POST, sub);
    }

    /**
     * Saves an edited post. A threadId of zero or less is passed as null.
     */
    public void setPost(final int channelId,
                        final long threadId,
                        final long postId,
                        final String text) {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_SET_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_SET_POST);
        }

        // For example, a threadId of 0 or -1 reaches setPost as null and 42 reaches it as 42; the
        // ternary yields a boxed Long.
        sub = Observable.defer(() -> mAccountManager
                .setPost(channelId, threadId > 0 ? threadId : null, postId, text))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> {
                    // editSuccess runs for each emitted post and editComplete runs once afterwards
                    // when the stream completes; neither runs after an error.
                    if (isViewAttached()) {
                        getMvpView().editSuccess(post);
                    }

                }, e -> {
                    Log.e(TAG, "setPost() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }

                }, () -> {
                    if (isViewAttached()) {
                        getMvpView().editComplete();
                    }
                });
        mSubscriptions.put(SUB_SET_POST, sub);
    }

    /**
     * Saves an edit to a temporary entry with the same threadId rule and callbacks as setPost, and
     * shares its SUB_SET_POST slot.
     */
    public void setTemp(final int channelId,
                        final long threadId,
                        final long tempId,
                        final String text) {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_SET_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_SET_POST);
        }

        sub = Observable.defer(() -> mAccountManager
                .setTemp(channelId, threadId > 0 ? threadId : null, tempId, text))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(post -> {
                    if (isViewAttached()) {
                        getMvpView().editSuccess(post);
                    }
                }, e -> {
                    Log.e(TAG, "setTemp() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                }, () -> {
                    if (isViewAttached()) {
                        getMvpView().editComplete();
                    }
                });
        mSubscriptions.put(SUB_SET_POST, sub);
    }

    /**
     * EventBus delivers StickerEvents here on the main thread. Only the "create" action from an
     * EditPostFragment caller reaches the view; any other action or caller is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerEvent(StickerEvent e) {
        final String action = e.action();
        final Fragment caller = e.caller();
        final Sticker sticker = e.sticker();

        switch (action) {
            case "create":
                if ((caller instanceof EditPostFragment) && isViewAttached()) {
                    getMvpView().editSticker(sticker);
                }
                break;
        }
    }
}
