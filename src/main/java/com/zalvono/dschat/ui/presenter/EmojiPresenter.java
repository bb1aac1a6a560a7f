/*
 * Loads sticker lists and posts reactions for an EmojiMvpView, using RxJava streams built on
 * AccountManager. Each public method returns at once when no view is attached. Otherwise it
 * cancels the earlier stream saved under its key in the inherited mSubscriptions map, starts a new
 * one that works on the io scheduler and delivers on the main thread, and saves it under that key.
 * loadRecent and loadStickers share one key, so only the latest of them stays live.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.ui.mvpview.EmojiMvpView;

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

public class EmojiPresenter extends BasePresenter<EmojiMvpView> {
    private static final String TAG = EmojiPresenter.class.getSimpleName();

    /**
     * Shared by loadRecent and loadStickers: calling one cancels any stream the other still has
     * running, so the view only gets the list asked for last.
     */
    public static final String SUB_LOAD_STICKERS = "loadStickers";
    /**
     * Key for setReaction; a new call stops the earlier reaction stream, so only the latest one
     * reaches the view.
     */
    public static final String SUB_SET_REACTION = "setReaction";

    private final AccountManager mAccountManager;

    @Inject
    public EmojiPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(EmojiMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loadRecent() {
        if (!isViewAttached()) {
            return;
        }

        // Drops the previous load before starting another; without this an older stream could
        // deliver its list after the newer one.
        Subscription s0 = mSubscriptions.get(SUB_LOAD_STICKERS);
        if (s0 != null) {
            s0.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_STICKERS);
        }

        // defer puts off the AccountManager call until subscription, and subscribeOn runs it on
        // the io scheduler even though observeOn is written first; results hop to the main thread.
        Subscription subscription = Observable.defer(new Func0<Observable<List<Sticker>>>() {
            @Override
            public Observable<List<Sticker>> call() {
                return mAccountManager.observeEmojiRecent();
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<Sticker>>() {
            @Override
            public void call(List<Sticker> stickers) {
                // The view may have detached while the stream was running, so it is checked again
                // before use.
                if (isViewAttached()) {
                    getMvpView().showRecent(stickers);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "loadRecent() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_LOAD_STICKERS, subscription);
    }

    /**
     * Same flow as loadRecent, but for one category, with results delivered through showStickers.
     */
    public void loadStickers(final int categoryId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription s0 = mSubscriptions.get(SUB_LOAD_STICKERS);
        if (s0 != null) {
            s0.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_STICKERS);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<List<Sticker>>>() {
            @Override
            public Observable<List<Sticker>> call() {
                return mAccountManager.observeStickers(categoryId);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<Sticker>>() {
            @Override
            public void call(List<Sticker> stickers) {
                if (isViewAttached()) {
                    getMvpView().showStickers(stickers);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "loadStickers() failed: ", throwable);

                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_LOAD_STICKERS, subscription);
    }

    /**
     * Posts the sticker as a reaction on postId, then updates the sticker's position and recent
     * state; the view is shown only the sticker emitted by that second step, as a Reaction that
     * holds only myUserId.
     */
    public void setReaction(final long postId, final Sticker sticker, final int myUserId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription s0 = mSubscriptions.get(SUB_SET_REACTION);
        if (s0 != null) {
            s0.unsubscribe();
            mSubscriptions.remove(SUB_SET_REACTION);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                String stickerName = sticker.name();
                int stickerId = sticker.stickerId();

                return mAccountManager.setPostReaction(postId, stickerName, stickerId, myUserId);
            }
        }).flatMap(new Func1<Boolean, Observable<Sticker>>() {
            @Override
            public Observable<Sticker> call(Boolean aBoolean) {
                return mAccountManager.updatePositionAndRecent(sticker);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Sticker>() {
            @Override
            public void call(Sticker sticker) {
                if (isViewAttached()) {
                    String name = sticker.name() == null ? "" : sticker.name();
                    // Example: a returned sticker with id 7 and a null name, for user 42, becomes
                    // Reaction(7, "", [42]); the user list is an ArrayList copy rather than the
                    // fixed singleton list.
                    Reaction emoji = new Reaction(sticker.stickerId(), name, new ArrayList(Collections.singletonList(myUserId)));

                    getMvpView().setPostEmoji(postId, emoji);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "setReaction() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_SET_REACTION, subscription);
    }
}
