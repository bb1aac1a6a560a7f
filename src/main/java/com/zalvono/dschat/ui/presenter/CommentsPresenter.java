package com.zalvono.dschat.ui.presenter;

import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.ChannelEvent;
import com.zalvono.dschat.data.event.CommentEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.CommentsMvpView;
import com.zalvono.dschat.util.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class CommentsPresenter extends BasePresenter<CommentsMvpView> {

    private static final String TAG = CommentsPresenter.class.getSimpleName();
    private static final String SUB_FETCH_POSTS = "fetch_posts";
    private static final String SUB_QUERY = "query";
    public static final String SUB_STAR = "star";
    public static final String SUB_UNSTAR = "unstar";
    private static final String SUB_PIN_POST = "pinPost";
    private static final String SUB_SUBSCRIBE_POST = "subscribePost";
    private static final String SUB_UNSUBSCRIBE_POST = "unsubscribePost";
    private static final String SUB_UNPIN_POST = "unpinPost";
    private static final String SUB_VIEW_CHANNEL_All_THREAD = "viewChannelAllThreads";
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferenceHelper;
    private int mChannelId;
    private Map<Long, Integer> mOutDatedCommentMap;
    private Map<Long, Integer> mUnreadThreadMap;

    @Inject
    CommentsPresenter(AccountManager accountManager,
            PreferencesHelper preferencesHelper) {
        this.mAccountManager = accountManager;
        this.mPreferenceHelper = preferencesHelper;
    }

    /**
     * Resetting both cached maps makes the next emission of each source pass its equality check,
     * so a new fetch always redraws. Any earlier fetch is cancelled first.
     */
    public void fetchPosts(final int channelId, final int offset, final int limit) {
        this.mUnreadThreadMap = null;
        this.mOutDatedCommentMap = null;
        this.mChannelId = channelId;
        // Each operation keeps at most one subscription under its key, so a repeated call cancels
        // the one still running.
        Subscription subscription = mSubscriptions.get(SUB_FETCH_POSTS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_POSTS);
        }
        // combineLatest emits only once both sources have emitted at least once, and then again
        // whenever either one does. Each emission rebuilds the merged, sorted list.
        Observable<Triple<Map<Long, Integer>, Map<Long, Integer>, List<List<Post>>>> allThreads =
                Observable.combineLatest(observeDBOutDatedComments(channelId),
                        fetchAllSubscribedPosts(channelId, offset, limit),
                        new Func2<Pair<Map<Long, Integer>, List<List<Post>>>,
                                Pair<Map<Long, Integer>, List<List<Post>>>,
                                Triple<Map<Long, Integer>, Map<Long,
                                        Integer>, List<List<Post>>>>() {
                            @Override
                            public Triple<Map<Long, Integer>, Map<Long, Integer>, List<List<Post>>> call(
                                    Pair<Map<Long, Integer>, List<List<Post>>> mapListPair,
                                    Pair<Map<Long, Integer>, List<List<Post>>> map) {
                                Map<Long, Integer> outDatedMap = mapListPair.first;
                                Map<Long, Integer> unreadMap = map.first;
                                // The list is copied because the same pair can be combined again
                                // when the other source emits, and appending to the source list
                                // would make rows pile up.
                                List<List<Post>> outDatedPostList = new ArrayList<>(mapListPair.second);
                                List<List<Post>> postsList = map.second;
                                // A thread already present in the out-of-date list is skipped
                                // here, so it appears only once, as its thread post plus newest
                                // out-of-date comment. Null or empty groups are dropped.
                                for (List<Post> posts : postsList) {
                                    if (posts == null || posts.size() == 0) {
                                        continue;
                                    }
                                    if (outDatedMap.containsKey(posts.get(0).postId())) {
                                        continue;
                                    }
                                    outDatedPostList.add(posts);
                                }

                                sortArrayPostsByLatestComments(outDatedPostList);

                                return new Triple<>(outDatedMap, unreadMap, outDatedPostList);
                            }
                        });

        subscription = allThreads
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Triple<Map<Long, Integer>, Map<Long, Integer>, List<List<Post>>>>() {
                    @Override
                    public void call(Triple<Map<Long, Integer>, Map<Long, Integer>, List<List<Post>>> result) {
                        if (isViewAttached() && result != null) {
                            getMvpView().showPosts(result.first, result.second, result.third);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "init() failed: ", throwable);
                    }
                });
        // Without single-thread viewing, every fetch also marks all threads viewed. In that mode
        // viewChannelAllThreads skips clearing the unread map and does not notify the view.
        if (!mAccountManager.isSupportViewSingleThread()) {
            viewChannelAllThreads(channelId);
        }
        mSubscriptions.put(SUB_FETCH_POSTS, subscription);
    }


    /**
     * Watches the locally stored out-of-date comments for a channel. Before observing, it asks the
     * server which of their threads are invalid and deletes those.
     */
    private Observable<Pair<Map<Long, Integer>, List<List<Post>>>> observeDBOutDatedComments(
            final int channelId) {

        return Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                // -1 is passed as the thread id, and the result is used to collect thread ids
                // across the channel.
                return mAccountManager.queryOutDatedComments(channelId, -1);
            }
        }).map(new Func1<List<Post>, List<Long>>() {
            @Override
            public List<Long> call(List<Post> posts) {

                // contains() on a list is linear, so duplicate removal here is quadratic in the
                // number of out-of-date comments. It keeps each thread id once, in order of first
                // appearance.
                List<Long> postIds = new ArrayList<>();
                for (Post post : posts) {
                    if (!postIds.contains(post.threadId())) {
                        postIds.add(post.threadId());
                    }
                }
                return postIds;
            }
        }).flatMap(new Func1<List<Long>, Observable<List<Long>>>() {
            @Override
            public Observable<List<Long>> call(List<Long> longs) {
                if (longs.size() > 0) {
                    return mAccountManager.fetchInValidPostIds(channelId, longs);
                } else {
                    return Observable.just(new ArrayList<Long>());
                }
            }
        }).flatMap(new Func1<List<Long>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(List<Long> longs) {
                // The BehaviorSubject replays this single flag to the subscriber added next, which
                // then shows it on the main thread. True means the server reported at least one
                // post id as invalid.
                BehaviorSubject<Boolean> subject = BehaviorSubject.create();
                subject.onNext(longs != null && longs.size() > 0);
                subject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getMvpView().setContainDeletedThreads(aBoolean);
                        }
                    }
                });
                // Ids the server reported as invalid are removed from local storage before the
                // out-of-date comments are observed again.
                return mAccountManager.deleteComments(longs);
            }
        }).flatMap(new Func1<Boolean, Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call(Boolean aBoolean) {

                return mAccountManager.observeOutDatedComments(channelId, -1);
            }
        }).flatMap(new Func1<List<Post>, Observable<Map<Long, Integer>>>() {
            @Override
            public Observable<Map<Long, Integer>> call(List<Post> posts) {

                Map<Long, Integer> outDatedMap = new HashMap<>();
                // Out-of-date comments are counted per thread. For example, comments on threads 5,
                // 5 and 9 give {5=2, 9=1}.
                for (int i = 0; i < posts.size(); ++i) {
                    long threadId = posts.get(i).threadId();
                    int count = 0;
                    if (outDatedMap.containsKey(threadId)) {
                        count = outDatedMap.get(threadId);
                    }
                    outDatedMap.put(threadId, ++count);
                }

                return Observable.just(outDatedMap);
            }
        }).flatMap(new Func1<Map<Long, Integer>, Observable<Map<Long, Integer>>>() {
            @Override
            public Observable<Map<Long, Integer>> call(Map<Long, Integer> outDatedMap) {
                // When the counts are unchanged, nothing is emitted, so combineLatest does not
                // redraw the same data. fetchPosts sets this field to null, so the first result
                // after a new fetch always goes through.
                if (mOutDatedCommentMap != null && mOutDatedCommentMap.equals(outDatedMap)) {
                    return Observable.never();
                }
                mOutDatedCommentMap = outDatedMap;
                return Observable.just(outDatedMap);
            }
        }).map(new Func1<Map<Long, Integer>, Pair<Map<Long, Integer>, List<List<Post>>>>() {
            @Override
            public Pair<Map<Long, Integer>, List<List<Post>>> call(Map<Long, Integer> outDatedMap) {

                List<List<Post>> postsList = new ArrayList<>();
                for (Map.Entry<Long, Integer> entry : outDatedMap.entrySet()) {
                    long threadId = entry.getKey();
                    // These are blocking reads, done on the io scheduler set below. A thread with
                    // no stored post or no out-of-date comments is left out of the list but kept
                    // in the map.
                    Post threadPost = mAccountManager.queryPost(channelId, threadId).toBlocking().firstOrDefault(null);
                    List<Post> threadComments = mAccountManager.queryOutDatedComments(channelId, threadId).toBlocking().firstOrDefault(null);
                    if (threadPost != null && threadComments != null && threadComments.size() > 0) {
                        List<Post> posts = new ArrayList<>();
                        posts.add(threadPost);
                        // Only the last comment returned is kept, so each row is thread post plus
                        // one comment. The sort below orders rows by that comment's createAt.
                        posts.add(threadComments.get(threadComments.size() - 1));
                        postsList.add(posts);
                    }
                }

                return new Pair<>(outDatedMap, postsList);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Loads one page of threads whenever the stored channel's unread-thread map changes. Each
     * parent post is grouped with the comments that follow it.
     */
    private Observable<Pair<Map<Long, Integer>, List<List<Post>>>> fetchAllSubscribedPosts(
            final int channelId, final int offset, final int limit) {
        return Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.observeDBChannel(channelId);
            }
        }).flatMap(new Func1<Channel, Observable<Channel>>() {
            @Override
            public Observable<Channel> call(Channel channel) {
                // When the channel's unread-thread map is unchanged, no thread-list fetch is
                // started. Like the out-of-date map, fetchPosts resets this field to null, so the
                // first emission always fetches.
                if (mUnreadThreadMap != null && mUnreadThreadMap.equals(channel.unreadThreadMap())) {
                    return Observable.never();
                }
                mUnreadThreadMap = channel.unreadThreadMap();
                return Observable.just(channel);
            }
        }).flatMap(new Func1<Channel, Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call(Channel channel) {

                return mAccountManager.fetchThreadList(channelId, offset, limit, 1);
            }
        })
                .onErrorReturn(new Func1<Throwable, List<Post>>() {
                    @Override
                    public List<Post> call(Throwable throwable) {
                        List<Integer> channelIds = new ArrayList<>();
                        channelIds.add(channelId);
                        List<String> searchChannels = new ArrayList<>();
                        searchChannels.add("subscribe");
                        return mAccountManager.searchSubscribes(null, channelIds, 0, 0, null, null, null, searchChannels, null, offset, limit, "ASC", 1, "last_comment_at")
                                .toBlocking().first();
                    }
                })
                .map(new Func1<List<Post>, Pair<Map<Long, Integer>, List<List<Post>>>>() {
                    @Override
                    public Pair<Map<Long, Integer>, List<List<Post>>> call(List<Post> posts) {

                        List<List<Post>> postsList = new ArrayList<>();
                        Map<Long, Integer> indexMap = new HashMap<>();
                        // The loop expects each parent to come before its comments. A comment
                        // whose thread was not seen gets index 0 and is appended to the first
                        // group; with no groups yet, it is dropped.
                        for (Post post : posts) {
                            long postId = post.postId();
                            long threadId = post.threadId();
                            if (post.isParent()) {
                                indexMap.put(postId, postsList.size());
                                List<Post> mergedPosts = new ArrayList<>();
                                mergedPosts.add(post);
                                postsList.add(mergedPosts);
                            } else {
                                // indexMap holds a parent's position in postsList, not a post id.
                                // For example, parents A and B give A→0 and B→1, so a comment on B
                                // joins group 1.
                                int index = indexMap.get(threadId) != null ? indexMap.get(threadId) : 0;
                                if (index < postsList.size()) {
                                    postsList.get(index).add(post);
                                }
                            }
                        }
                        // The unread map is read from the stored channel after the fetch, so it
                        // reflects any change the fetch wrote. A missing channel gives an empty
                        // map.
                        Channel preChannel = mAccountManager.queryChannel(channelId).toBlocking().firstOrDefault(null);
                        HashMap<Long, Integer> unReadMap;
                        if (preChannel != null) {
                            unReadMap = preChannel.unreadThreadMap();
                        } else {
                            unReadMap = new HashMap<>();
                        }
                        return new Pair<>(unReadMap, postsList);
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Sorts thread groups newest first by the createAt of each group's last post. Null or empty
     * groups compare as equal to everything.
     */
    private void sortArrayPostsByLatestComments(List<List<Post>> postList) {
        if (postList == null || postList.isEmpty()) {
            return;
        }

        Collections.sort(postList, new Comparator<List<Post>>() {
            @Override
            public int compare(final List<Post> lhs, final List<Post> rhs) {
                if (lhs == null || rhs == null || lhs.isEmpty() || rhs.isEmpty()) {
                    return 0;
                }

                Post lhsPost = lhs.get(lhs.size() - 1);
                Post rhsPost = rhs.get(rhs.size() - 1);

                // The arguments are swapped to get descending order. For example, times 200 and
                // 100 put the 200 group first.
                return Long.compare(rhsPost.createAt(), lhsPost.createAt());
            }

        });
    }

    /**
     * Does nothing unless a view is attached. supportViewSingleThread is read once at call time
     * and used for the whole request.
     */
    public void viewChannelAllThreads(final int channelId) {
        final boolean supportViewSingleThread = mAccountManager.isSupportViewSingleThread();
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_VIEW_CHANNEL_All_THREAD);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_VIEW_CHANNEL_All_THREAD);
        }

        subscription =
                Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.viewChannelAllThreads(channelId);
                    }
                }).flatMap(new Func1<Channel, Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call(Channel dbChannel) {
                        if (supportViewSingleThread) {
                            HashMap<Long, Integer> unreadThreadMap = dbChannel.unreadThreadMap();
                            // The map returned by the channel is cleared in place before it is
                            // passed to the builder.
                            unreadThreadMap.clear();
                            Channel newChannel = dbChannel.newBuilder().unreadThreadMap(unreadThreadMap).build();
                            // The event is posted before the channel is saved, so subscribers can
                            // see it before the write completes.
                            EventBus.getDefault().post(ChannelEvent.viewAllThreads(newChannel));
                            return mAccountManager.setChannel(newChannel);
                        } else {
                            return Observable.just(dbChannel);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Channel>() {
                            @Override
                            public void call(Channel newChannel) {
                                if (isViewAttached() && supportViewSingleThread) {
                                    getMvpView().viewChannelAllThreadsSuccess();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, " viewChannelAllThreads() failed: ", throwable);
                            }
                        });
        mSubscriptions.put(SUB_VIEW_CHANNEL_All_THREAD, subscription);
    }


    public void unpin(final long postId) {
        Subscription subscription = mSubscriptions.get(SUB_UNPIN_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_UNPIN_POST);
        }
        subscription =
                Observable.defer(new Func0<Observable<Post>>() {
                    @Override
                    public Observable<Post> call() {
                        return mAccountManager.unpinPost(postId);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Post>() {
                            @Override
                            public void call(Post post) {
                                if (isViewAttached()) {
                                    getMvpView().unPinSuccess(post);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "unpinPost() failed: ", throwable);
                                if (isViewAttached()) {
                                    getMvpView().showError(throwable);
                                }
                            }
                        });
        mSubscriptions.put(SUB_UNPIN_POST, subscription);
    }

    public void pin(final long postId) {
        Subscription subscription = mSubscriptions.get(SUB_PIN_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_PIN_POST);
        }
        subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.pinPost(postId);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) {
                            getMvpView().pinSuccess(post);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "pinPost() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_PIN_POST, subscription);
    }

    public void subscribePost(final long postId, final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_SUBSCRIBE_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_SUBSCRIBE_POST);
        }
        subscription =
                Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.subscribePost(postId, channelId);

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Channel>() {
                            @Override
                            public void call(Channel channel) {
                                if (isViewAttached()) {
                                    getMvpView().subscribeSuccess();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "subscribePost() failed: ", throwable);
                                if (isViewAttached()) {
                                    getMvpView().showError(throwable);
                                }
                            }
                        });
        mSubscriptions.put(SUB_SUBSCRIBE_POST, subscription);
    }

    public void unSubscribePost(final long postId, final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_UNSUBSCRIBE_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_UNSUBSCRIBE_POST);
        }
        subscription =
                Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.unsubscribePost(postId, channelId);

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Channel>() {
                            @Override
                            public void call(Channel channel) {
                                if (isViewAttached()) {
                                    getMvpView().unSubscribeSuccess();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "unsubscribePost() failed: ", throwable);
                                if (isViewAttached()) {
                                    getMvpView().showError(throwable);
                                }
                            }
                        });
        mSubscriptions.put(SUB_UNSUBSCRIBE_POST, subscription);
    }

    /**
     * No success callback is needed, since the view is updated from the PostEvent "star" case.
     * Only failures are reported here.
     */
    public void star(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_STAR);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_STAR);
        }
        subscription =
                Observable.defer(new Func0<Observable<Post>>() {
                    @Override
                    public Observable<Post> call() {
                        return mAccountManager.starPost(postId);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Post>() {
                            @Override
                            public void call(Post post) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "star() failed: ", throwable);
                                if (isViewAttached()) {
                                    getMvpView().showError(throwable);
                                }
                            }
                        });
        mSubscriptions.put(SUB_STAR, subscription);
    }

    /**
     * As with star, the view update comes from the PostEvent "unstar" case.
     */
    public void unstar(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_UNSTAR);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_UNSTAR);
        }
        subscription =
                Observable.defer(new Func0<Observable<Post>>() {
                    @Override
                    public Observable<Post> call() {
                        return mAccountManager.unstarPost(postId);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Post>() {
                            @Override
                            public void call(Post post) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "unstar() failed: ", throwable);
                                if (isViewAttached()) {
                                    getMvpView().showError(throwable);
                                }
                            }
                        });
        mSubscriptions.put(SUB_UNSTAR, subscription);
    }

    public void queryIsPostExist(final int channelId, final long postId, final long threadId) {
        Subscription subscription = mSubscriptions.get(SUB_QUERY);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_QUERY);
        }
        subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.queryPost(channelId, postId);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Any state other than 0 counts as not existing, the same as a missing
                        // post. A failed query also reports false.
                        if (post == null || post.state() != 0) {
                            getMvpView().isPostExist(false, postId, threadId);
                            return;
                        }
                        getMvpView().isPostExist(true, postId, threadId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryIsPostExist() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().isPostExist(false, postId, threadId);
                        }
                    }
                });
        mSubscriptions.put(SUB_QUERY, subscription);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentEvent event) {
        String action = event.action();
        Post post = event.post();

        switch (action) {
            case "create":
                // Only comments on threads subscribed in the current channel are handled. A
                // comment from someone else shows a bubble, while the user's own comment is added
                // directly.
                if (post != null && mAccountManager.isSubscribedPost(post.threadId(), mChannelId)) {
                    // Unlike the other handlers, this one and the two below call getMvpView()
                    // without checking isViewAttached().
                    if (mPreferenceHelper.getMyUserId() != post.user().userId()) {
                        getMvpView().showBubble();
                    } else {
                        getMvpView().addNewComment(post);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEvent(PostEvent event) {
        String action = event.action();
        Post post = event.post();
        int channelId = event.channelId();
        long postId = event.postId();
        int commentCount = event.commentCount();
        int triggerUserId = event.triggerUserId();
        int myUserId = mPreferenceHelper.getMyUserId();

        switch (action) {
            case "delete":
                getMvpView().deletePost(channelId, postId);
                break;
            case "pin":
            case "unpin":
            case "star":
            case "unstar":
                getMvpView().updatePost(post);
                break;
            case "update":
                // A trigger user id of 0 is handled the same as the current user, so the post is
                // updated.
                if (triggerUserId == 0 || triggerUserId == myUserId) {
                    getMvpView().updatePost(post);
                }
                break;
            case "subscribe":
                // Only events for this presenter's channel with at least one comment are handled.
                // The user's own action refreshes the view, and another user's action shows a
                // bubble.
                if (commentCount > 0 && channelId == mChannelId) {
                    if (triggerUserId == myUserId) {
                        getMvpView().refreshIfNecessary(postId);
                    } else {
                        getMvpView().showBubble();
                    }
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelEvent(ChannelEvent event) {
        final boolean supportViewSingleThread = mAccountManager.isSupportViewSingleThread();

        String action = event.action();
        Channel channel = event.channel();
        long threadId = event.threadId();

        switch (action) {
            case "view_single_thread":
                // Events for other channels are ignored, and so is everything when single-thread
                // viewing is unsupported.
                if (channel != null && channel.channelId() == mChannelId && supportViewSingleThread) {
                    getMvpView().viewSingleThread(channel, threadId);
                }
                break;
            case "view_all_thread":
                if (channel != null && channel.channelId() == mChannelId && supportViewSingleThread) {
                    getMvpView().viewAllThreads();
                }
                break;
        }
    }
}
