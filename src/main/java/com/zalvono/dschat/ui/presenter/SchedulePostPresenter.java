/*
 * Loads and deletes a channel's scheduled posts off the main thread, pushes the results to the
 * attached view, and passes schedule-post bus events on to the view. Each operation keeps at most
 * one live subscription in mSubscriptions under its own key. A new call cancels the previous one
 * before starting, so repeated calls replace requests rather than stack them. Results and errors
 * come back on the main thread and are dropped if the view has detached in the meantime.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.SchedulePostEvent;
import com.zalvono.dschat.data.model.SchedulePost;
import com.zalvono.dschat.ui.mvpview.SchedulePostMvpView;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SchedulePostPresenter extends BasePresenter<SchedulePostMvpView> {
  /**
   * Key for the list request's subscription, so the next call can find it and cancel it.
   */
  public static final String SUB_LIST_SCHEDULE = "list_schedule";
  public static final String SUB_DELETE_SCHEDULE = "delete_schedule";
  private static final String TAG = SchedulePostPresenter.class.getSimpleName();

  private final AccountManager mAccountManager;

  @Inject
  public SchedulePostPresenter(AccountManager accountManager) {
    this.mAccountManager = accountManager;
  }

  public void listSchedule(int channelId) {
    // With no view attached, the request is never started.
    if (!isViewAttached()) return;

    // Cancel and forget any list request still in flight, so an older result cannot arrive after a
    // newer one.
    Subscription subscription = mSubscriptions.get(SUB_LIST_SCHEDULE);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_LIST_SCHEDULE);
    }

    // defer holds back the listSchedulePost call until subscription, so it runs on the io
    // scheduler chosen by subscribeOn rather than on the caller's thread.
    subscription = Observable.defer(new Func0<Observable<List<SchedulePost>>>() {
      @Override
      public Observable<List<SchedulePost>> call() {
        return mAccountManager.listSchedulePost(channelId);
      }
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        posts -> {
          // Checked again because the view may detach while the request runs.
          if (isViewAttached()) {
            getMvpView().showPosts(posts);
          }
        },
        e -> {
          Log.e(TAG, "listSchedulePost() failed: ", e);
          if (isViewAttached()) getMvpView().showError(e);
        }
      );

    mSubscriptions.put(SUB_LIST_SCHEDULE, subscription);
  }

  public void deleteSchedulePost(final int cronjobId) {
    if (!isViewAttached()) return;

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
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        isSuccess -> {
          if (isViewAttached()) {
            // The view receives the id passed in, not anything from the result, and any emitted
            // value, true or false, triggers this callback.
            getMvpView().onSchedulePostDelete(cronjobId);
          }
        },
        e -> {
          Log.e(TAG, "deleteSchedulePost() failed: ", e);
          if (isViewAttached()) getMvpView().showError(e);
        }
      );

    mSubscriptions.put(SUB_DELETE_SCHEDULE, subscription);
  }

  /**
   * Runs on the main thread, so the view methods below are called without a thread switch.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserEvent(SchedulePostEvent event) {
    // Action strings other than "set" and "delete" match no case and are ignored.
    switch (event.action()) {
      case "set":
        if (isViewAttached()) {
          getMvpView().updatePost(event.channelId(), event.schedulePost());
        }
        break;

      case "delete":
        if (isViewAttached()) {
          getMvpView().deletePost(event.channelId(), event.cronjobId());
        }
        break;
    }
  }
}
