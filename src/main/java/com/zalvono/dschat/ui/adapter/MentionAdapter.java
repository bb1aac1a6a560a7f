/*
 * Shows the posts that mention the user in a RecyclerView, keeping them in mPosts and turning each
 * change into the matching notify call. addAll, updatePost and remove lock on the class object
 * while they change the list; clear does not. Rows are filled by the injected CommonViewBinder.
 * Taps go through the ViewHolder to the Callbacks that the constructing fragment implements, if it
 * does. The option menu also flips a post's star flag locally after reporting the bookmark change.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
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
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.widget.UrlsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * 用於顯示提及訊息的列表。
 */
public class MentionAdapter extends RecyclerView.Adapter<MentionAdapter.ViewHolder> {

    @Inject
    AccountManager mAccountManager;
    /**
     * Set by the members injector after the constructor returns, so it is null until injection and
     * onBindViewHolder needs it.
     */
    @Inject
    CommonViewBinder mCommonViewBinder;

    /**
     * Kept newest first by createAt, because addAll's insert position search stops at the first
     * post that is not newer than the incoming one.
     */
    private List<Post> mPosts = new ArrayList<>();
    /**
     * Stays null when the fragment does not implement Callbacks; then taps and menu choices report
     * nothing, though the option popup still shows.
     */
    private MentionAdapter.Callbacks mCallbacks;

    @Inject
    MentionAdapter(Fragment fragment) {
        if (fragment instanceof MentionAdapter.Callbacks) {
            mCallbacks = (MentionAdapter.Callbacks) fragment;
        }
    }

    /**
     * Merges a batch of fetched posts, dropping any already present as judged by Post.equals, and
     * inserts the rest as one contiguous block.
     */
    public void addAll(List<Post> posts) {
        synchronized (MentionAdapter.class) {
            // The filter runs synchronously on the calling thread. toList emits exactly one list,
            // empty if nothing passes, so the default is only a fallback.
            List<Post> filterPosts = Observable.from(posts).filter(new Func1<Post, Boolean>() {
                @Override
                public Boolean call(Post post) {
                    return !mPosts.contains(post);
                }
            }).toList().toBlocking().firstOrDefault(Collections.<Post>emptyList());

            // Nothing new means no notify call at all.
            if (filterPosts == null || filterPosts.isEmpty()) {
                return;
            }

            // 如果不是第一次拿取提及資料
            if (!mPosts.isEmpty()) {
                // Only the batch's first post picks the position, so the batch is expected to be
                // in order and to belong together. For example, with existing createAt values 50,
                // 40 and 30 and a first new post at 45, 45 is not at least 50 so index becomes 1,
                // then 45 is at least 40 so the loop stops and the batch is inserted at 1. A batch
                // older than everything lands at the end.
                int index = 0;
                Post target = filterPosts.get(0);
                for (Post post : mPosts) {
                    if (target.createAt() >= post.createAt()) {
                        break;
                    }
                    index++;
                }
                mPosts.addAll(index, filterPosts);
                notifyItemRangeInserted(index, filterPosts.size());
            } else {
                // On the first load the posts are appended in the order given and the whole list
                // is refreshed.
                mPosts.addAll(filterPosts);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the stored post equal to the given one, so a changed copy with the same identity
     * refreshes its row. Posts not in the list are ignored.
     */
    public void updatePost(final Post post) {
        synchronized (MentionAdapter.class) {
            if (mPosts.contains(post)) {
                int index = mPosts.indexOf(post);
                mPosts.set(index, post);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Removes only the first post with a matching id. An unknown id changes nothing and notifies
     * nothing.
     */
    public void remove(long postId) {
        synchronized (MentionAdapter.class) {
            int index = -1;
            for (int i = 0; i < mPosts.size(); i++) {
                Post post = mPosts.get(i);
                if (post.postId() == postId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mPosts.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void clear() {
        mPosts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    /**
     * The type comes from the post, but onCreateViewHolder ignores it and inflates the same
     * mention card for every type.
     */
    @Override
    public int getItemViewType(int position) {
        return mPosts.get(position).viewType();
    }

    @Override
    public MentionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_mention, parent, false);
        return new MentionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MentionAdapter.ViewHolder holder, int position) {
        Post post = mPosts.get(position);
        mCommonViewBinder.bindName(post, holder.nameView);
        mCommonViewBinder.bindCreateTime(post, holder.createTimeView);
        // The message is bound from the prepared spannable together with updateAt rather than from
        // raw text.
        mCommonViewBinder.bindMessage(post.spannable(), post.updateAt(), holder.messageView);
        mCommonViewBinder.bindFile(post, holder.fileLayoutHolder);
        mCommonViewBinder.bindFirstUrlOg(post, holder.urlsView);
    }

    /**
     * Inner, not static, so the holder can read mPosts and mCallbacks and call the adapter's
     * notify methods.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView createTimeView;
        TextView messageView;
        UrlsView urlsView;
        FileLayoutHolder fileLayoutHolder;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding first fills messageView, which the span listener setup needs. The file
            // holder wraps views from the same row.
            ButterKnife.bind(this, itemView);
            fileLayoutHolder = new FileLayoutHolder(itemView);
            SpanUtil.setClickSpanListener(messageView);
        }

        /**
         * Reports the tapped post's id, file display name and snippet flag. A post without a file
         * produces no call.
         */
        public void open() {
            if (mCallbacks != null) {
                // Adapter position is read at click time, so it indexes mPosts even while an
                // update is pending. A removed row has none, and the click is ignored.
                final int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = mPosts.get(pos);
                FileProp f = post.file();
                if (f != null) {
                    mCallbacks.onOpen(post.postId(), f.displayName(), f.isSnippet());
                }
            }
        }

        /**
         * Builds a popup anchored to the tapped view from the option_file menu. It removes
         * whichever bookmark entry does not match the post's current star state, and removes
         * download when the post has no file.
         */
        public void option(View v) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The position and post are captured when the popup opens and reused by the click
            // handler when an item is chosen.
            final Post post = mPosts.get(position);
            Context context = v.getContext();
            final PopupMenu popup = new PopupMenu(context, v);
            MenuInflater menuInflater = new MenuInflater(context);
            Menu menu = popup.getMenu();
            menuInflater.inflate(R.menu.option_file, menu);
            if (post.isStar()) {
                menu.removeItem(R.id.add_bookmark);
            } else {
                menu.removeItem(R.id.remove_bookmark);
            }
            if (post.file() == null) {
                menu.removeItem(R.id.download);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (mCallbacks != null) {
                        int id = item.getItemId();
                        switch (id) {
                            case R.id.add_bookmark:
                                mCallbacks.onAddBookmark(post.postId());
                                // The adapter stores a copy with the star flag flipped and
                                // refreshes the row, so the next popup offers the opposite
                                // bookmark entry. The callback is told first.
                                mPosts.set(position, post.newBuilder().isStar(true).build());
                                notifyItemChanged(position);
                                break;
                            case R.id.remove_bookmark:
                                mCallbacks.onRemoveBookmark(post.postId());
                                mPosts.set(position, post.newBuilder().isStar(false).build());
                                notifyItemChanged(position);
                                break;
                            case R.id.download:
                                mCallbacks.onDownload(post);
                                break;
                            case R.id.jump:
                                mCallbacks.onJump(post.channelId(), post.postId(), post.threadId());
                                break;
                        }

                    }
                    // Every choice dismisses the popup and is reported as handled, even when there
                    // are no callbacks.
                    popup.dismiss();
                    return true;
                }
            });
            popup.show();
        }

    }

    /**
     * Implemented by the hosting fragment to act on row taps and menu choices. Ids are passed
     * rather than positions.
     */
    public interface Callbacks {
        void onAddBookmark(long postId);
        void onRemoveBookmark(long postId);
        void onDownload(Post post);
        void onOpen(long postId, String filename, boolean isSnippet);
        void onJump(int channelId, long postId, long threadId);
    }
}
