/*
 * Runs search work for the search view: listing, saving and deleting stored queries, running a
 * search with offset and limit, and starring or unstarring posts. Each of the six operations has
 * its own subscription key, and a new call cancels that key's previous subscription first, so two
 * quick searches leave only the second able to reach showPosts. Work runs on io and results come
 * back on the main thread. Only queryQueries and search push data to the view, star and unstar
 * report errors to it, and the rest only log failures.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.ui.mvpview.SearchMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SearchPresenter extends BasePresenter<SearchMvpView> {
  private static final String TAG = SearchPresenter.class.getSimpleName();

  /**
   * Separate keys mean a star and an unstar can both be in flight, while a second star call
   * cancels the first star's subscription even if it targets another post.
   */
  private final static String SUB_STAR = "star";
  private final static String SUB_UNSTAR = "unstar";
  private final static String SUB_QUERY = "query";
  private final static String SUB_DELETE = "delete";
  private final static String SUB_SAVE_QUERY = "saveQuery";
  private final static String SUB_SEARCH = "search";

  private final AccountManager mAccountManager;

  @Inject
  public SearchPresenter(AccountManager accountManager) {
    mAccountManager = accountManager;
  }

  @Override
  public void attachView(SearchMvpView mvpView) {
    super.attachView(mvpView);
  }

  @Override
  public void detachView() {
    super.detachView();
  }

  /**
   * Loads the whole stored list of queries and passes it to showQueries; a failure is only logged.
   */
  public void queryQueries() {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_QUERY);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_QUERY);
    }

    subscription = Observable.defer(new Func0<Observable<List<Query>>>() {
      @Override
      public Observable<List<Query>> call() {
        return mAccountManager.queryQueries();
      }
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        queries -> {
          if (isViewAttached()) {
            getMvpView().showQueries(queries);
          }
        },
        e -> {
          Log.e(TAG, "observeQueries() failed: ", e);
        }
      );

    mSubscriptions.put(SUB_QUERY, subscription);
  }

  /**
   * Success produces no view update and the emitted flag is ignored; a failure is only logged.
   */
  public void saveQuery(final Query query) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_SAVE_QUERY);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_SAVE_QUERY);
    }

    subscription = Observable.defer(new Func0<Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call() {
        return mAccountManager.saveQuery(query);
      }
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        isSuccess -> {

        },
        e -> {
          Log.e(TAG, "saveQuery() failed: ", e);
        }
      );

    mSubscriptions.put(SUB_SAVE_QUERY, subscription);
  }

  /**
   * offset and limit go to AccountManager.search unchanged, along with every filter field of the
   * query.
   */
  public void search(final Query query, final int offset, final int limit) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_SEARCH);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_SEARCH);
    }

    subscription = Observable.defer(new Func0<Observable<List<Post>>>() {
      @Override
      public Observable<List<Post>> call() {
        // Because this runs inside defer, a null query throws here on the io thread, and that
        // exception reaches the error callback rather than the caller.
        return mAccountManager.search(
          query.fromUsers,
          query.inChannels,
          query.after,
          query.before,
          query.keyword,
          query.hashtags,
          query.mentions,
          query.has,
          query.filetypes,
          offset,
          limit);
      }
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        posts -> {
          // Logs the result count before the list is handed to the view.
          Log.e(TAG, "posts: " + posts.size());

          if (isViewAttached()) {
            getMvpView().showPosts(posts);
          }
        },
        e -> {
          Log.e(TAG, "search() failed: ", e);
        }
      );

    mSubscriptions.put(SUB_SEARCH, subscription);
  }

  /**
   * Actions.empty() discards the result, and the view's list of queries is not refreshed by this
   * method.
   */
  public void deleteQuery(final Query query) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_DELETE);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_DELETE);
    }

    subscription = Observable.defer(new Func0<Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call() {
        return mAccountManager.deleteQuery(query);
      }
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(
        Actions.empty(),
        e -> {
          Log.e(TAG, "deleteQuery() failed: ", e);
        }
      );

    mSubscriptions.put(SUB_DELETE, subscription);
  }

  /**
   * The Post emitted on success is ignored; only failures reach the view, through showError.
   */
  public void star(final long postId) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_STAR);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_STAR);
    }

    subscription = Observable.defer(new Func0<Observable<Post>>() {
      @Override
      public Observable<Post> call() {
        return mAccountManager.starPost(postId);
      }
    })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(new Action1<Post>() {
                  @Override
                  public void call(Post ignore) {

                  }
                },
        e -> {
          Log.e(TAG, "star() failed: ", e);
          if (isViewAttached()) getMvpView().showError(e);
        }
      );

    mSubscriptions.put(SUB_STAR, subscription);
  }

  /**
   * Mirrors star but under its own key, so an unstar does not cancel a pending star.
   */
  public void unstar(final long postId) {
    if (!isViewAttached()) return;

    Subscription subscription = mSubscriptions.get(SUB_UNSTAR);
    if (subscription != null) {
      subscription.unsubscribe();
      mSubscriptions.remove(SUB_UNSTAR);
    }

    subscription = Observable.defer(new Func0<Observable<Post>>() {
      @Override
      public Observable<Post> call() {
        return mAccountManager.unstarPost(postId);
      }
    })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(new Action1<Post>() {
                   @Override
                   public void call(Post ignore) {

                   }
                 },
        e -> {
          Log.e(TAG, "unstar() failed: ", e);
          if (isViewAttached()) getMvpView().showError(e);
        }
      );

    mSubscriptions.put(SUB_UNSTAR, subscription);
  }
}
