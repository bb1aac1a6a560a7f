/*
 * Backs a channel view opened at a given post. init first loads the humans and chat bots and hands
 * them to the view, then fetches server posts around the post id. observeDBChannel streams the
 * stored channel record, and fetchPosts loads further windows around a post. Each of the three
 * operations holds one subscription in mSubscriptions under its own key and cancels the previous
 * one before replacing it. Account work runs on io, results reach the view on the main thread only
 * while it is attached, and failures are only logged.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.SearchChannelMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class SearchChannelPresenter extends BasePresenter<SearchChannelMvpView> {
  private static final String TAG = SearchChannelPresenter.class.getSimpleName();

  /**
   * One key per operation, so an init, a fetch and a channel observation can run side by side,
   * while a repeat of the same operation replaces the earlier one.
   */
  private final static String SUB_INIT = "init";
  private final static String SUB_FETCH_POSTS = "fetchPosts";
  private final static String SUB_OBSERVE_CHANNEL = "observeDBChannel";

  private final AccountManager mAccountManager;

  @Inject
  public SearchChannelPresenter(AccountManager accountManager) {
    mAccountManager = accountManager;
  }

  @Override
  public void attachView(SearchChannelMvpView mvpView) {
    super.attachView(mvpView);
  }

  @Override
  public void detachView() {
    super.detachView();
  }

  /**
   * Starts nothing without an attached view, and cancels any init still running before starting a
   * new one.
   */
  public void init(final int channelId, final long postId) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_INIT);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_INIT);
    }

    // The user list is loaded first; flatMap requests posts only after it arrives.
    subscription = Observable.defer(new Func0<Observable<List<User>>>() {
        @Override
        public Observable<List<User>> call() {
          return mAccountManager.queryHumansAndChatBots();
        }
      }).flatMap(new Func1<List<User>, Observable<List<Post>>>() {
        @Override
        public Observable<List<Post>> call(List<User> users) {
          // Holding the users in a BehaviorSubject replays them to the subscriber below straight
          // away, so they can go to the main thread while the post fetch continues on io.
          BehaviorSubject<List<User>> preloaded = BehaviorSubject.create();
          preloaded.onNext(users);
          // The user list is posted to the main thread separately, so showAllUsers normally runs
          // before showPosts.
          preloaded.observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<User>>() {
              @Override
              public void call(List<User> users) {
                if (isViewAttached()) {
                  getMvpView().showAllUsers(users);
                }
              }
            });

          // Initial window of 100 posts before postId and 100 after it, in the same prevCount,
          // nextCount order that fetchPosts passes.
          return mAccountManager.fetchServerPosts(
            postId,
            channelId,
            100,
            100);
        }
      }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        new Action1<List<Post>>() {
          @Override
          public void call(List<Post> posts) {
            if (isViewAttached()) {
              getMvpView().showPosts(posts);
            }
          }
        },
        new Action1<Throwable>() {
          @Override
          public void call(Throwable e) {
            Log.e(TAG, "init() failed: ", e);
          }
        }
      );

    mSubscriptions.put(SUB_INIT, subscription);
  }

  /**
   * Every Channel the source emits goes to showChannel, and the subscription stays stored until
   * the next call to this method replaces it.
   */
  public void observeDBChannel(final int channelId) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_OBSERVE_CHANNEL);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_OBSERVE_CHANNEL);
    }

    subscription = Observable.defer(new Func0<Observable<Channel>>() {
      @Override
      public Observable<Channel> call() {
        return mAccountManager.observeDBChannel(channelId);
      }
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        new Action1<Channel>() {
          @Override
          public void call(Channel channel) {
            if (isViewAttached()) {
              getMvpView().showChannel(channel);
            }
          }
        },
        new Action1<Throwable>() {
          @Override
          public void call(Throwable e) {
            Log.e(TAG, "observeDBChannel() failed: ", e);
          }
        }
      );

    mSubscriptions.put(SUB_OBSERVE_CHANNEL, subscription);
  }

  /**
   * prevCount and nextCount size the window on each side of postId; for example, init uses 100 and
   * 100. Results go to the same showPosts as init.
   */
  public void fetchPosts(final long postId, final int channelId, final int prevCount, final int nextCount) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_FETCH_POSTS);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_FETCH_POSTS);
    }

    subscription = Observable.defer(new Func0<Observable<List<Post>>>() {
      @Override
      public Observable<List<Post>> call() {
        return mAccountManager.fetchServerPosts(
          postId,
          channelId,
          prevCount,
          nextCount);
      }
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        new Action1<List<Post>>() {
          @Override
          public void call(List<Post> posts) {
            if (isViewAttached()) {
              getMvpView().showPosts(posts);
            }
          }
        },
        new Action1<Throwable>() {
          @Override
          public void call(Throwable e) {
            Log.e(TAG, "fetchPosts() failed: ", e);
          }
        }
      );

    mSubscriptions.put(SUB_FETCH_POSTS, subscription);
  }
}
