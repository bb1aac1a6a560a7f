/*
 * Backs the search result list: the adapter keeps posts in mPosts in row order and renders each
 * one through a single card layout. add, addAll and update write mPosts and send the matching
 * RecyclerView notify call, so rows and list stay in step. onBindViewHolder hands the name, time,
 * message, file, url and vote parts to the shared CommonViewBinder, then fills the channel label
 * from an AccountManager query run off the main thread. Row taps go through ViewHolder methods,
 * which find the post by adapter position and report to the host fragment through Callbacks; the
 * options menu also flips a post's star state in place.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.widget.UrlsView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private static final String TAG = "SearchAdapter";
    /**
     * Both fields are set by member injection after the constructor has run, so neither can be
     * used inside it.
     */
    @Inject AccountManager mAccountManager;
    @Inject CommonViewBinder mCommonViewBinder;
    /**
     * addAll places a batch by scanning this list for the first post that is no newer than the
     * batch head, which matches row order when the list runs from newest to oldest.
     */
    private List<Post> mPosts = new ArrayList<>();
    /**
     * Stays null when the host fragment does not implement Callbacks; every tap handler checks it
     * before reporting.
     */
    private Callbacks mCallbacks;

    private View mActivatedView;

    @Inject
    SearchAdapter(Fragment fragment) {
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    /**
     * Appends at the end and notifies only that new last position, with no duplicate check.
     */
    public synchronized void add(Post post) {
        mPosts.add(post);
        notifyItemInserted(mPosts.size() - 1);
    }

    /**
     * With no subscribeOn set, the filter and distinct steps run on the caller thread; the list
     * write and the notify call are delivered on the main thread.
     */
    public synchronized void addAll(final List<Post> posts) {
        Observable.from(posts)
                .filter(new Func1<Post, Boolean>() {
                    @Override
                    public Boolean call(Post post) {
                        // Drops any post the list already holds, compared by equals.
                        return !mPosts.contains(post);
                    }
                })
                .distinct(new Func1<Post, Long>() {
                    @Override
                    public Long call(Post post) {
                        // Posts within the batch that share a distinct() key collapse to the first
                        // one seen.
                        return post.distinct();
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Post>>() {
                               @Override
                               public void call(List<Post> posts) {
                                   if (posts != null && !posts.isEmpty()) {
                                       if (mPosts.isEmpty()) {
                                           mPosts.addAll(posts);
                                           notifyDataSetChanged();
                                       } else {
                                           // Only the batch's first post decides placement: the
                                           // scan stops at the first existing post whose createAt
                                           // is not after it, and the whole batch goes there. For
                                           // example, existing createAt 50, 40, 30 and a batch
                                           // headed by 45 gives insertIndex 1; a head of 20 runs
                                           // past every post and appends at 3.
                                           int insertIndex = 0;
                                           Post firstPost = posts.get(0);
                                           for (Post post : mPosts) {
                                               if (firstPost.createAt() >= post.createAt()) {
                                                   break;
                                               }
                                               insertIndex++;
                                           }

                                           mPosts.addAll(insertIndex, posts);
                                           notifyItemRangeInserted(insertIndex, posts.size());
                                       }
                                   }
                               }
                           }
                );
    }

    /**
     * Replaces each post whose postId equals newPost's. Matching runs on the caller thread; each
     * replacement then happens on the main thread, where indexOf looks up the old post again and
     * skips it if the list no longer holds it.
     */
    public void update(final Post newPost) {
        Observable.from(mPosts)
                .filter(new Func1<Post, Boolean>() {
                    @Override
                    public Boolean call(Post post) {
                        return post.postId() == newPost.postId();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post oldPost) {
                        int index = mPosts.indexOf(oldPost);
                        if (index < 0) {
                            return;
                        }
                        mPosts.set(index, newPost);
                        notifyItemChanged(index);
                    }
                });
    }

    public void clear() {
        mPosts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each post supplies its own view type, although onCreateViewHolder inflates the same card
        // layout for every type.
        Post post = mPosts.get(position);
        return post.viewType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_card_search, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Post post = mPosts.get(position);

        mCommonViewBinder.bindName(post, viewHolder.nameView);
        mCommonViewBinder.bindCreateTime(post, viewHolder.createTimeView);

        // Vote posts and other posts share one card, so each branch hides the parts only the other
        // kind uses before binding its own.
        if (post.isVote()) {
            viewHolder.messageView.setVisibility(View.GONE);
            viewHolder.fileLayoutHolder.fileLayout.setVisibility(View.GONE);
            viewHolder.urlsView.setVisibility(View.GONE);
            viewHolder.unsafeUrlLayout.setVisibility(View.GONE);

            mCommonViewBinder.bindVote(post, viewHolder.voteOutlineHolder);
        } else {
            viewHolder.voteOutlineHolder.voteLayout.setVisibility(View.GONE);

            mCommonViewBinder.bindMessage(post.spannable(), post.updateAt(), viewHolder.messageView);
            mCommonViewBinder.bindFile(post, viewHolder.fileLayoutHolder);
            mCommonViewBinder.bindFirstUrlOg(post, viewHolder.urlsView);
            mCommonViewBinder.bindUnsafeUrl(post, viewHolder.unsafeUrlLayout);
        }


        // Runs for both kinds of post; the channel text is set asynchronously, after this method
        // has returned.
        bindChannel(viewHolder, post);
    }

    /**
     * defer holds back the AccountManager query until subscription, so with subscribeOn(io) the
     * query itself runs on an io thread and only the text update returns to the main thread. On
     * error the failure is logged and the channel view keeps whatever text it had.
     */
    private void bindChannel(final ViewHolder viewHolder, final Post post) {
        Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.queryChannel(post.channelId());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Channel>() {
                    @Override
                    public void call(Channel channel) {
                        String in = viewHolder.channelView.getContext().getString(R.string.in_something, channel.displayName());
                        viewHolder.channelView.setText(in);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "bindChannel() failed: ", throwable);
                    }
                });
    }

    /**
     * Clears the flag on the previous row before setting it on the new one, so at most one row
     * shows as activated; mActivatedView is null until the first call.
     */
    private void activateView(View view) {
        if (mActivatedView != null) {
            mActivatedView.setActivated(false);
        }

        mActivatedView = view;
        view.setActivated(true);
    }

    /**
     * Implemented by the host fragment; each method receives a post, or its ids, from a row
     * action.
     */
    public interface Callbacks {
        void onAddBookmark(long postId);

        void onRemoveBookmark(long postId);

        void onShowPosts(Post post);

        void onJump(int channelId, long postId, long threadId);

        void onShowVote(Post post);

        void onClickUnsafeUrl(Post post);
    }

    /**
     * Non-static, so its tap handlers can read the adapter's mPosts and mCallbacks and call its
     * notify methods.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView createTimeView;
        TextView messageView;
        UrlsView urlsView;
        TextView channelView;
        View unsafeUrlLayout;
        FileLayoutHolder fileLayoutHolder;
        VoteOutlineHolder voteOutlineHolder;

        public ViewHolder(View itemView) {
            super(itemView);

            // Must come first: it fills nameView and messageView, which the lines below
            // dereference.
            ButterKnife.bind(this, itemView);
            fileLayoutHolder = new FileLayoutHolder(itemView);
            voteOutlineHolder = new VoteOutlineHolder(itemView);

            SpanUtil.setClickSpanListener(messageView);

            // A non-positive width leaves the name view's existing maximum in place.
            int maxLength = PixelUtil.getNameViewMaxWidth(nameView.getContext(), true);
            if (maxLength > 0) {
                nameView.setMaxWidth(maxLength);
            }
        }

        /**
         * Adapter position is used so the post matches mPosts, even while adapter updates are
         * pending. A removed row has none, and the tap is ignored.
         */
        public void open(View itemView) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Post post = mPosts.get(position);

            if (mCallbacks != null) {
                mCallbacks.onShowPosts(post);
            }

            activateView(itemView);
        }

        void onVoteClick() {
            if (mCallbacks != null) {
                // Unlike open, this handler and onUnSafeUrlClick do nothing without a callback and
                // never activate the row.
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = mPosts.get(position);

                // A vote whose prop marks it deleted is not opened.
                if (!post.prop().vote().isDelete()) {
                    mCallbacks.onShowVote(post);
                }
            }
        }

        void onUnSafeUrlClick() {
            if (mCallbacks != null) {
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = mPosts.get(position);

                mCallbacks.onClickUnsafeUrl(post);
            }
        }

        public void option(View view) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Both position and post are captured when the menu opens. The menu handler looks the
            // post up again before writing, since the list may have changed in between.
            final Post post = mPosts.get(position);

            Context context = view.getContext();
            final PopupMenu popup = new PopupMenu(context, view);
            MenuInflater menuInflater = new MenuInflater(context);
            Menu menu = popup.getMenu();
            menuInflater.inflate(R.menu.option_search, menu);

            // Only offer the bookmark action that fits the post's current star state.
            if (post.isStar()) {
                menu.removeItem(R.id.add_bookmark);
            } else {
                menu.removeItem(R.id.remove_bookmark);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // An index of -1 means the list no longer holds an equal post; the callback
                    // still fires, but nothing changes locally.
                    int index = mPosts.indexOf(post);
                    if (mCallbacks != null) {
                        switch (item.getItemId()) {
                            case R.id.add_bookmark:
                                mCallbacks.onAddBookmark(post.postId());
                                if (index >= 0) {
                                    // The post is rebuilt with the new star flag and stored at the
                                    // found index, so the next menu for this row offers
                                    // remove_bookmark.
                                    mPosts.set(index, post.newBuilder().isStar(true).build());
                                    notifyItemChanged(index);
                                }
                                break;
                            case R.id.remove_bookmark:
                                mCallbacks.onRemoveBookmark(post.postId());
                                if (index >= 0) {
                                    mPosts.set(index, post.newBuilder().isStar(false).build());
                                    notifyItemChanged(index);
                                }
                                break;
                            // Last case, so it needs no break; any other item id only closes the
                            // menu.
                            case R.id.jump:
                                mCallbacks.onJump(post.channelId(), post.postId(), post.threadId());
                        }
                    }
                    popup.dismiss();

                    return true;
                }
            });

            popup.show();
        }
    }
}
