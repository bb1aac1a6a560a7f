/*
 * Loads sticker lists for a pager view and records which sticker was picked. loadRecent() and
 * loadStickers() each run an AccountManager query on the io scheduler and deliver the list on the
 * main thread. Both use the SUB_LOAD_STICKERS slot in mSubscriptions, so starting either one
 * cancels a load that is still running. createSticker() posts a StickerEvent to the default
 * EventBus at once, then updates the sticker's position and recent state in the background under a
 * separate slot. Every callback checks that a view is still attached before it touches the view.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.StickerEvent;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.ui.mvpview.StickerPagerMvpView;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class StickerPagerPresenter extends BasePresenter<StickerPagerMvpView> {
    private final static String TAG = StickerPagerPresenter.class.getSimpleName();

    /**
     * Shared by loadRecent() and loadStickers(), so switching between recent and a category
     * cancels the earlier request.
     */
    private static final String SUB_LOAD_STICKERS = "loadStickers";
    private static final String SUB_UPDATE_POSITION_RECENT = "updatePositionRecent";

    private final AccountManager mAccountManager;

    public static final int CATEGORY_BUSINESS_MEN = 9;
    public static final int CATEGORY_BUSINESS_WOMEN = 10;
    public static final int CATEGORY_DOG = 11;

    @Inject
    StickerPagerPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(StickerPagerMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Returns without loading when no view is attached, so no subscription is stored in that case.
     */
    public void loadRecent() {
        if (!isViewAttached()) {
            return;
        }

        // Cancelling the previous load first means only the latest request can reach the view, so
        // a slow earlier query cannot overwrite newer results.
        Subscription subscription = mSubscriptions.get(SUB_LOAD_STICKERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_STICKERS);
        }

        // defer delays the observeStickerRecent() call until subscription, so the call itself runs
        // on the io thread chosen by subscribeOn.
        subscription = Observable.defer(new Func0<Observable<List<Sticker>>>() {
            @Override
            public Observable<List<Sticker>> call() {
                return mAccountManager.observeStickerRecent();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Sticker>>() {
                    @Override
                    public void call(List<Sticker> stickers) {
                        // The view may have detached while the query ran, so the check is repeated
                        // here on the main thread.
                        if (isViewAttached()) {
                            getMvpView().showRecent(stickers);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are always logged, but they are shown only if a view is still
                        // attached.
                        Log.e(TAG, "loadRecent() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_LOAD_STICKERS, subscription);
    }

    /**
     * categoryId is captured by the deferred call and read only when the subscription starts.
     */
    public void loadStickers(final int categoryId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_LOAD_STICKERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_STICKERS);
        }
        subscription = Observable.defer(new Func0<Observable<List<Sticker>>>() {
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

    public void createSticker(final Fragment callbackTarget, final Sticker sticker) {
        if (!isViewAttached()) {
            return;
        }

        // The event is posted before the background update starts and does not depend on whether
        // that update succeeds.
        StickerEvent stickerEvent = StickerEvent.create(callbackTarget, sticker);
        EventBus.getDefault().post(stickerEvent);

        // Uses its own key, so recording a pick never cancels a sticker load that is in progress.
        Subscription subscription = mSubscriptions.get(SUB_UPDATE_POSITION_RECENT);
        if(subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_UPDATE_POSITION_RECENT);
        }
        subscription = Observable.defer(new Func0<Observable<Sticker>>() {
            @Override
            public Observable<Sticker> call() {
                return mAccountManager.updatePositionAndRecent(sticker);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "createSticker() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_UPDATE_POSITION_RECENT, subscription);
    }
}
