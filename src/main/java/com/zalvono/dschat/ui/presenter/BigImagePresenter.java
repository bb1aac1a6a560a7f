/*
 * Presenter for a full-size image screen. It reads images and their Uris through
 * MediaDatabaseHelper on the io scheduler and delivers them to BigImageMvpView on the main thread.
 * Each query keeps its Subscription in mSubscriptions under its own key and cancels the previous
 * one of that kind first. Selection changes arrive as EventBus ImageEvents on the main thread and
 * are forwarded to the view.
 */
package com.zalvono.dschat.ui.presenter;

import android.net.Uri;

import com.zalvono.dschat.data.event.ImageEvent;
import com.zalvono.dschat.data.local.MediaDatabaseHelper;
import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.ui.mvpview.BigImageMvpView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class BigImagePresenter extends BasePresenter<BigImageMvpView> {
    private static final String TAG = "BigImagePresenter";

    /**
     * mSubscriptions keys for the two queries.
     */
    private static final String SUB_QUERY_IMAGES = "query_images";
    private static final String SUB_QUERY_URIS = "query_uris";

    private final MediaDatabaseHelper mMediaDatabaseHelper;

    @Inject
    BigImagePresenter(MediaDatabaseHelper mediaDatabaseHelper) {
        mMediaDatabaseHelper = mediaDatabaseHelper;
    }

    /**
     * Loads the media store images and passes each emitted list to showImages. Errors go to
     * showError and are not logged.
     */
    public void queryImages() {
        if (!isViewAttached()) return;
        Subscription subscription = mSubscriptions.get(SUB_QUERY_IMAGES);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_IMAGES);
        }

        subscription = Observable.defer(new Func0<Observable<List<MediaStoreImage>>>() {
            @Override
            public Observable<List<MediaStoreImage>> call() {
                return mMediaDatabaseHelper.getMediaStoreImages();
            }
        }).subscribeOn(Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()
        ).subscribe(new Action1<List<MediaStoreImage>>() {
            @Override
            public void call(List<MediaStoreImage> images) {
                if (isViewAttached()) {
                    getMvpView().showImages(images);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_QUERY_IMAGES, subscription);
    }

    /**
     * Resolves image ids to Uris and passes them to selectMedias. Unlike queryImages, it does not
     * return early when no view is attached; the query still runs, and the result is dropped at
     * delivery if no view is attached by then.
     */
    public void queryUris(final long[] ids) {
        Subscription subscription = mSubscriptions.get(SUB_QUERY_URIS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_URIS);
        }

        subscription = Observable.defer(new Func0<Observable<ArrayList<Uri>>>() {
            @Override
            public Observable<ArrayList<Uri>> call() {
                // ArrayUtils.toObject boxes the long[] into a Long[] for Arrays.asList. This runs
                // at subscription on the io thread, so ids is read as it is at that moment. A null
                // ids makes Arrays.asList throw NullPointerException, which ends in showError.
                List<Long> list = Arrays.asList(ArrayUtils.toObject(ids));
                return mMediaDatabaseHelper.getMediaStoreImageUris(list);
            }
        }).subscribeOn(Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()
        ).subscribe(new Action1<ArrayList<Uri>>() {
            @Override
            public void call(ArrayList<Uri> uris) {
                if (isViewAttached()) {
                    getMvpView().selectMedias(uris);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_QUERY_URIS, subscription);
    }

    /**
     * Handles only the "update_select" action, passing the selected ids to selectChange; other
     * actions are ignored. ThreadMode.MAIN makes EventBus call this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageEvent(ImageEvent imageEvent) {
        switch (imageEvent.action()) {
            case "update_select":
                if (isViewAttached()) {
                    getMvpView().selectChange(imageEvent.selectetIds());
                }
                break;
        }
    }
}
