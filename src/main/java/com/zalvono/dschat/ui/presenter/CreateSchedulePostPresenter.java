/*
 * Drives the schedule-post screen. init starts two live feeds: the channel's users, reordered for
 * mentions, together with the channel's encryption flag, and the channel's hashtags.
 * createSchedulePost, editSchedulePost and deleteSchedulePost each run one AccountManager call.
 * Every request subscribes on the io scheduler, delivers on the main thread and is stored in the
 * inherited subscription map under its own SUB_ key, so a repeat call cancels only the earlier
 * request of the same kind. Each callback checks isViewAttached again because the view can detach
 * while work is in flight, and two EventBus handlers forward sticker and deletion events to the
 * view.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.SchedulePostEvent;
import com.zalvono.dschat.data.event.StickerEvent;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.fragment.CreateSchedulePostFragment;
import com.zalvono.dschat.ui.mvpview.CreateSchedulePostMvpView;
import com.zalvono.dschat.util.ChatUtil;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CreateSchedulePostPresenter extends BasePresenter<CreateSchedulePostMvpView> {

    /**
     * Keys into the inherited subscription map; one key per operation means starting an operation
     * cancels its own previous run and leaves the others running.
     */
    public static final String SUB_OBSERVE_USER = "observe_user";
    public static final String SUB_OBSERVE_HASH_TAG = "observe_hash_tag";
    public static final String SUB_SET_CREATE_POST = "createSchedulePost";
    public static final String SUB_SET_EDIT_POST = "editSchedulePost";
    public static final String SUB_DELETE_SCHEDULE = "delete_schedule";

    private static final String TAG = CreateSchedulePostPresenter.class.getSimpleName();

    private final AccountManager mAccountManager;

    /**
     * Application-scoped Context, per its qualifier, passed to ChatUtil.atMention when the user
     * list is built.
     */
    private final Context mContext;

    @Inject
    public CreateSchedulePostPresenter(@ApplicationContext Context context, AccountManager accountManager) {
        mContext = context;
        mAccountManager = accountManager;
    }

    /**
     * Needs an attached view, otherwise it starts nothing, so call it after attaching; calling it
     * again with another channel id replaces both feeds rather than adding to them.
     */
    public void init(int channelId) {
        if (!isViewAttached()) {
            return;
        }
        observeUsers(channelId);
        observeHashTag(channelId);
    }

    /**
     * Cancels and forgets any earlier user feed first, so only one channel's users reach the view
     * at a time.
     */
    private void observeUsers(int channelId) {
        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_USER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_USER);
        }
        // combineLatest emits nothing until both the user list and the channel have emitted once,
        // then re-emits whenever either changes, pairing the newest value of each.
        subscription = Observable.combineLatest(
                Observable.defer(new Func0<Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call() {
                        return mAccountManager.observeHumans();
                    }
                }),
                Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.queryChannel(channelId);
                    }
                }),
                new Func2<List<User>, Channel, Pair<List<User>, Channel>>() {
                    @Override
                    public Pair<List<User>, Channel> call(List<User> users, Channel channel) {
                        // With no channel the list passes through unreordered and the pair carries
                        // a null channel, so the view gets users but no encryption flag.
                        if (channel != null) {
                            // Channel members are moved ahead first and the mention step works on
                            // that reordered list; this combiner sits upstream of observeOn, so it
                            // is not part of the main-thread delivery.
                            users = ChatUtil.moveChannelMemberForward(users, channel);
                            users = ChatUtil.atMention(mContext, users, channel);
                        }
                        return new Pair<>(users, channel);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<List<User>, Channel>>() {
                    @Override
                    public void call(Pair<List<User>,Channel>users) {
                        if (isViewAttached()) {
                            // Each half of the pair is shown only when non-null, so a null channel
                            // still lets the user list update.
                            if (users.first != null) {
                                getMvpView().showUsers(users.first);
                            }
                            if (users.second != null) {
                                getMvpView().showIsChannelEncrypted(users.second.encrypted());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are only logged; the view gets no error, and the terminated feed
                    // stays stopped until init runs again.
                    @Override
                    public void call(Throwable error) {
                        Log.e(TAG, "observeUsers() failed: ", error);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_USER, subscription);
    }

    /**
     * Same replace-then-subscribe pattern as the user feed, for the channel's stored hashtags;
     * each emitted list is forwarded unchecked, empty lists included.
     */
    private void observeHashTag(int channelId) {
        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_HASH_TAG);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_HASH_TAG);
        }
        subscription = Observable.defer(new Func0<Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call() {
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
                    public void call(Throwable error) {
                        Log.e(TAG, "observeHashTag() failed: ", error);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_HASH_TAG, subscription);
    }

    /**
     * Needs an attached view, otherwise nothing is sent; a second call before the first finishes
     * unsubscribes the first, so only the latest request's result reaches the view.
     */
    public void createSchedulePost(int channelId, long threadId, String content, long sendAt) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_SET_CREATE_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_SET_CREATE_POST);
        }

        subscription = Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                return mAccountManager.createSchedulePost(channelId, threadId, content, sendAt);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer normalPostCronjobId) {
                        if (isViewAttached()) {
                            getMvpView().createSuccess(normalPostCronjobId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Log.e(TAG, "createSchedulePost() failed: ", error);
                        if (isViewAttached()) {
                            getMvpView().showError(error);
                        }
                    }
                });
        mSubscriptions.put(SUB_SET_CREATE_POST, subscription);
    }

    /**
     * Edits an existing job by cronjobId under the same cancel-previous rule, keyed by
     * SUB_SET_EDIT_POST.
     */
    public void editSchedulePost(int cronjobId, String content, long sendAt) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_SET_EDIT_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_SET_EDIT_POST);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.editSchedulePost(cronjobId, content, sendAt);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getMvpView().editSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Log.e(TAG, "editSchedulePost() failed: ", error);
                        if (isViewAttached()) {
                            getMvpView().showError(error);
                        }
                    }
                });
        mSubscriptions.put(SUB_SET_EDIT_POST, subscription);
    }

    /**
     * Success is silent here; the view learns of a deletion only through onUserEvent, and only
     * failures are shown from this method.
     */
    public void deleteSchedulePost(long cronjobId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_DELETE_SCHEDULE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_SCHEDULE);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.deleteSchedulePost(cronjobId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isDeleted) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Log.e(TAG, "deleteSchedulePost() failed: ", error);
                        if (isViewAttached()) {
                            getMvpView().showError(error);
                        }
                    }
                });
        mSubscriptions.put(SUB_DELETE_SCHEDULE, subscription);
    }

    /**
     * EventBus delivers this on the main thread, so the view is touched directly. Only the
     * "create" action is handled, and only when the event's caller is a
     * CreateSchedulePostFragment, so stickers created for other screens are ignored; action must
     * be non-null because a String switch calls hashCode on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerEvent(StickerEvent event) {
        String action = event.action();
        Fragment caller = event.caller();
        Sticker sticker = event.sticker();

        switch(action) {
            case "create":
                if (caller instanceof CreateSchedulePostFragment) {
                    if (isViewAttached()){
                        getMvpView().editSticker(sticker);
                    }
                }
                break;
        }
    }

    /**
     * Handles only the "delete" action, passing the event's channel and job ids to
     * onDeleteSchedulePost; this is the one call of that view method in the class, since
     * deleteSchedulePost ignores its own result. Other actions are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SchedulePostEvent event) {
        String action = event.action();

        switch(action) {
            case "delete":
                if (isViewAttached()) {
                    getMvpView().onDeleteSchedulePost(event.channelId(), event.cronjobId());
                }
                break;
        }
    }
}
