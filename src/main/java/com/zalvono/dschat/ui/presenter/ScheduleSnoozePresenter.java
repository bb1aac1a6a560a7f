/*
 * Fetches a member and saves the user's snooze schedule off the main thread, then reports back to
 * the attached view on the main thread. It also asks the view to redraw when a snooze-schedule
 * update arrives on the event bus. Each operation stores its subscription in mSubscriptions under
 * its own key and cancels the earlier one first, so only the latest request per operation can
 * deliver.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.SnoozeEvent;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ScheduleSnoozeMvpView;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ScheduleSnoozePresenter extends BasePresenter<ScheduleSnoozeMvpView> {
  public static final String SUB_QUERY_USER = "queryUser";
  public static final String SUB_SET_SCHEDULE_SNOOZE = "setScheduleSnooze";
  private static final String TAG = ScheduleSnoozePresenter.class.getSimpleName();

  private final AccountManager mAccountManager;

  @Inject
  public ScheduleSnoozePresenter(AccountManager mAccountManager) {
    this.mAccountManager = mAccountManager;
  }

  /**
   * There is no attached-view check up front; the view is only checked when the user arrives, and
   * a failed lookup is logged without reaching the view.
   */
  public void queryUser(int userId) {
    Subscription subscription = mSubscriptions.get(SUB_QUERY_USER);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_QUERY_USER);
    }

    // subscribeOn comes before observeOn here, but their order does not change the result: the
    // deferred call runs on io and the callbacks on the main thread.
    subscription = Observable.defer(new Func0<Observable<User>>() {
      @Override
      public Observable<User> call() {
        return mAccountManager.queryMember(userId);
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        user -> {
          if (isViewAttached()) {
            getMvpView().onGetUser(user);
          }
        },
        e -> {
          Log.e(TAG, "queryMember() failed: ", e);
        }
      );

    mSubscriptions.put(SUB_QUERY_USER, subscription);
  }

  /**
   * The enable flag and the start and end values are passed to setScheduleSnooze unchanged; their
   * units and range are not checked here.
   */
  public void setScheduleSnooze(
    boolean enable,
    int snoozeScheduleStart,
    int snoozeScheduleEnd) {
    Subscription subscription = mSubscriptions.get(SUB_SET_SCHEDULE_SNOOZE);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_SET_SCHEDULE_SNOOZE);
    }

    subscription = Observable.defer(new Func0<Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call() {
        return mAccountManager.setScheduleSnooze(enable, snoozeScheduleStart, snoozeScheduleEnd);
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        isSuccess -> {
          // Any emitted value, true or false, is reported to the view as success.
          if (isViewAttached()) {
            getMvpView().onSetScheduleSnoozeSuccess();
          }
        },
        e -> {
          Log.e(TAG, "setScheduleSnooze() failed: ", e);
          if (isViewAttached()) getMvpView().showError(e);
        }
      );

    mSubscriptions.put(SUB_SET_SCHEDULE_SNOOZE, subscription);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSnoozeEvent(SnoozeEvent event) {
    // Only "update_schedule" is handled; every other action is ignored.
    switch (event.action()) {
      case "update_schedule":
        if (isViewAttached()) {
          getMvpView().invalidate();
        }
        break;
    }
  }
}
