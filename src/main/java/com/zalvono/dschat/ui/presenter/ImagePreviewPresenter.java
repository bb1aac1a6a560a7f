/*
 * Drives an image preview screen with the same flow as the grid: it loads media-store images, maps
 * chosen ids to content Uris, and passes selection updates from EventBus to the view. Each load is
 * a deferred RxJava stream that subscribes on an io thread and delivers on the main thread. The
 * inherited mSubscriptions map holds one subscription per key, and a repeated call unsubscribes
 * and replaces the previous one. The view receives data or errors only while attached.
 */
package com.zalvono.dschat.ui.presenter;

import android.net.Uri;

import com.zalvono.dschat.data.event.ImageEvent;
import com.zalvono.dschat.data.local.MediaDatabaseHelper;
import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.ui.mvpview.ImagePreviewMvpView;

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

public class ImagePreviewPresenter extends BasePresenter<ImagePreviewMvpView> {
    private static final String TAG = "ImagePreviewPresenter";

    private static final String SUB_QUERY_THUMBS = "query_thumbs";
    private static final String SUB_QUERY_URIS = "query_uris";

    private final MediaDatabaseHelper mMediaDatabaseHelper;

    @Inject
    ImagePreviewPresenter(MediaDatabaseHelper mediaDatabaseHelper) {
        mMediaDatabaseHelper = mediaDatabaseHelper;
    }

    public void queryThumbnails() {
        // With no attached view the method returns early and leaves any earlier thumbnail
        // subscription in place.
        if (!isViewAttached()) return;

        // unsubscribe existing subscription
        Subscription oldSub = mSubscriptions.get(SUB_QUERY_THUMBS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_THUMBS);
        }

        // getMediaStoreImages is called inside defer, so the query starts when subscribeOn
        // subscribes on io, not on the caller's thread.
        Observable<List<MediaStoreImage>> deferred = Observable.defer(new Func0<Observable<List<MediaStoreImage>>>() {
            @Override
            public Observable<List<MediaStoreImage>> call() {
                return mMediaDatabaseHelper.getMediaStoreImages();
            }
        });
        Subscription sub = deferred.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaStoreImage>>() {
                    @Override
                    public void call(List<MediaStoreImage> mediaStoreImages) {
                        if (isViewAttached()) {
                            getMvpView().showImages(mediaStoreImages);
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
        mSubscriptions.put(SUB_QUERY_THUMBS, sub);
    }

    /**
     * Has no attached-view check of its own, so it may start while detached; each delivery to
     * selectMedias or showError is still checked.
     */
    public void queryUris(final long[] ids) {
        // unsubscribe old observable if any
        Subscription oldSub = mSubscriptions.get(SUB_QUERY_URIS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_URIS);
        }

        Subscription sub = Observable.defer(new Func0<Observable<ArrayList<Uri>>>() {
            @Override
            public Observable<ArrayList<Uri>> call() {
                // ArrayUtils.toObject boxes each long and Arrays.asList wraps the result without
                // reordering, so ids {5, 2, 9} are passed as [5, 2, 9]; this runs at subscription
                // time on the io thread.
                final List<Long> idList = Arrays.asList(ArrayUtils.toObject(ids));
                return mMediaDatabaseHelper.getMediaStoreImageUris(idList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Uri>>() {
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
        mSubscriptions.put(SUB_QUERY_URIS, sub);
    }

    /**
     * EventBus calls this on the main thread; update_select pushes the event's selectetIds to
     * selectChange when a view is attached, and any other action does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageEvent(ImageEvent event) {
        switch (event.action()) {
            case "update_select":
                if (isViewAttached()) {
                    getMvpView().selectChange(event.selectetIds());
                }
                break;
            default:
                break;
        }
    }
}
