/*
 * Feeds the emoji pager with recent or per-category sticker lists. A sticker pick is broadcast on
 * the default EventBus, and its position and recent use are recorded through AccountManager.
 * loadRecent and loadStickers share one subscription slot, so whichever was called last is the
 * only list stream feeding the view. Streams subscribe on io and deliver to the main thread, and
 * view calls are skipped once the view is detached.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.StickerEvent;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.ui.mvpview.EmojiPagerMvpView;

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

public class EmojiPagerPresenter extends BasePresenter<EmojiPagerMvpView> {

    private static final String TAG = EmojiPagerPresenter.class.getSimpleName();

    /**
     * Shared by loadRecent and loadStickers. The sticker-pick update has its own slot, so it never
     * cancels a list stream.
     */
    private static final String SUB_LOAD_STICKERS          = "loadStickers";
    private static final String SUB_UPDATE_POSITION_RECENT = "updatePositionRecent";

    private final AccountManager mAccountManager;

    @Inject
    EmojiPagerPresenter(AccountManager am) {
        mAccountManager = am;
    }

    /**
     * Both overrides only delegate to the base class and add no behaviour.
     */
    @Override
    public void attachView(EmojiPagerMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Each new emission from observeEmojiRecent is pushed to showRecent until another list load
     * replaces this subscription.
     */
    public void loadRecent() {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_LOAD_STICKERS);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_STICKERS);
        }

        sub = Observable.defer(new Func0<Observable<List<Sticker>>>() {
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
                        if (isViewAttached()) {
                            getMvpView().showRecent(stickers);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "loadRecent() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });
        mSubscriptions.put(SUB_LOAD_STICKERS, sub);
    }

    /**
     * Same as loadRecent but for one category. Calling it cancels a running loadRecent stream
     * because both use SUB_LOAD_STICKERS.
     */
    public void loadStickers(final int categoryId) {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_LOAD_STICKERS);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_STICKERS);
        }

        sub = Observable.defer(new Func0<Observable<List<Sticker>>>() {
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
                    public void call(Throwable e) {
                        Log.e(TAG, "loadStickers() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });
        mSubscriptions.put(SUB_LOAD_STICKERS, sub);
    }

    public void createSticker(Fragment caller, final Sticker sticker) {
        if (!isViewAttached()) return;

        // The event is posted before the stored update starts, so subscribers receive it whether
        // or not that update later fails.
        StickerEvent e = StickerEvent.create(caller, sticker);
        EventBus.getDefault().post(e);

        // A quick second pick cancels the previous position update if it has not finished yet.
        Subscription sub = mSubscriptions.get(SUB_UPDATE_POSITION_RECENT);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_UPDATE_POSITION_RECENT);
        }

        sub = Observable.defer(new Func0<Observable<Sticker>>() {
                    @Override
                    public Observable<Sticker> call() {
                        return mAccountManager.updatePositionAndRecent(sticker);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "createSticker() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });
        mSubscriptions.put(SUB_UPDATE_POSITION_RECENT, sub);
    }
}
