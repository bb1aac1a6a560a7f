/*
 * Shows posts as link cards, one card per URL. observePosts splits each incoming post into
 * single-URL rows, keeps the first row for each URL, and drops URLs already on screen.
 * onBindViewHolder draws a row's name, time, link text and preview image. updatePost and remove
 * change rows under mPostLock. The holder's URL tap opens the link. The holder's "more" tap opens
 * an action sheet that calls back to the hosting fragment and changes the row's star flag in
 * place.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class PostsUrlAdapter extends LoadMoreAdapter<PostsUrlAdapter.ViewHolder> {

    /**
     * Injected only after the constructor returns (see the factory), so neither field can be used
     * inside the constructor.
     */
    @Inject
    CommonViewBinder mCommonViewBinder;
    @Inject
    DatabaseHelper mDatabaseHelper;

    /**
     * Created with Glide.with(fragment), so image loads follow that fragment's lifecycle.
     */
    private RequestManager mRequestManager;
    /**
     * Stays null when the fragment does not implement Callbacks. The action-sheet buttons then do
     * nothing and the sheet stays open.
     */
    private Callbacks mCallbacks;
    private Fragment mFragment;

    @Inject
    PostsUrlAdapter(Fragment fragment) {
        mRequestManager = Glide.with(fragment);
        // The inherited row list starts empty. Every other method here reads or writes it.
        mPosts = new ArrayList<>();
        mFragment = fragment;
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    /**
     * Returns only the rows to add and leaves mPosts unchanged. toList emits a single list, so the
     * blocking call returns it, empty when nothing passes.
     */
    @Override
    public List<Post> observePosts(List<? extends Post> posts) {
        /*
        Event:
        5 posts -> {Post 1 (2 urls), Post 2 (0 urls), Post 3 (1 urls), Post 4 (1 urls), Post 5 (2 urls)}

        flatMap:
        Post 1 (2 urls) -> {Post 1u1 (1 urls), Post 1u2 (1 urls)}
        Post 2 (0 urls) -> {}
        Post 3 (1 urls) -> {Post 3u1 (1 urls)}
        Post 4 (1 urls) -> {Post 4u1 (1 urls)}
        Post 5 (2 urls) -> {Post 5u1 (1 urls), Post 5u2 (1 url)}
            ^ Expand posts by urls

        ************************

        Problem:
        1. distinct only removes duplicate urls within one event. So we use mPosts to filter it.
        2. If we get a post with N urls, we want to see it as N posts with one url in it.
        */
        return Observable.from(posts)
                .flatMap(new Func1<Post, Observable<Post>>() { // Expand posts by urls
                    @Override
                    public Observable<Post> call(Post post) {
                        // A post with no URLs yields no rows, so it never appears in this adapter.
                        List<Url> urls = post.urls();
                        if (urls == null || urls.isEmpty()) {
                            return Observable.empty();
                        } else {
                            List<Post> allPosts = new ArrayList<>();
                            for (Url url : urls) {
                                List<Url> oneUrlList = new ArrayList<>();
                                oneUrlList.add(url);
                                // The copy keeps every other field of the post and swaps in a
                                // one-element URL list.
                                Post onePost = post.newBuilder()
                                        .urls(oneUrlList)
                                        .build();
                                allPosts.add(onePost);
                            }
                            return Observable.from(allPosts);
                        }
                    }
                })
                .distinct(post -> {
                    // Keys on the row's only URL, so the first row per URL wins within this batch.
                    // For A{u1,u2} followed by C{u1}, rows A/u1 and A/u2 pass and C/u1 is dropped.
                    List<Url> urls = post.urls();
                    if (urls == null || urls.isEmpty()) {
                        return "";
                    }
                    return urls.get(0).url();
                })
                .filter(post -> {
                    /*
                    Skip the post if it is already in mPosts, or if a post with the same url is already shown.
                    */
                    if (mPosts.contains(post)) {
                        return false;
                    } else {
                        for (Post hasPost : mPosts) {
                            // Rows from this method hold one URL each, so a new row is skipped
                            // when its URL is already shown, even if it comes from a different
                            // post.
                            if (TextUtils.equals(hasPost.urls().get(0).url(), post.urls().get(0).url())) {
                                return false;
                            }
                        }
                    }
                    return true;
                })
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.emptyList());
    }

    /**
     * Replaces the first row equal to newPost, or inserts newPost at the top. With three rows, an
     * unmatched post becomes row 0 and the old rows move to 1 through 3.
     */
    public void updatePost(Post newPost) {
        synchronized (mPostLock) {
            if (mPosts.contains(newPost)) {
                int index = mPosts.indexOf(newPost);
                mPosts.set(index, newPost);
                notifyItemChanged(index);
            } else {
                mPosts.add(0, newPost);
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Removes every match. With several URLs, one post ID can own several rows, and all of them
     * are removed.
     */
    public void remove(long postId) {
        synchronized (mPostLock) {
            // Walks from the end so that removing a row never shifts rows still to be checked. For
            // rows [7, 9, 7] and postId 7, index 2 goes first, then index 0. Each notify uses the
            // index the row had at that moment.
            for (int index = mPosts.size() - 1; index >= 0; --index) {
                if (mPosts.get(index).postId() == postId) {
                    mPosts.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }

    /**
     * Finds the row holding this very object. Rows split from one post are equal to each other,
     * so indexOf could return a sibling row.
     */
    private int indexOfRow(Post post) {
        // Compares by reference and returns -1 once the row object has been replaced (as
        // updatePost and the bookmark buttons do) or removed.
        for (int i = 0; i < mPosts.size(); ++i) {
            if (mPosts.get(i) == post) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        mPosts.clear();
        // Redraws the whole list, with no per-row animation.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the post, but onCreateViewHolder inflates the same card layout for
        // every type.
        return mPosts.get(position).viewType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_card_url, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Post post = mPosts.get(position);
        mCommonViewBinder.bindName(post, holder.nameView);
        mCommonViewBinder.bindCreateTime(post, holder.createTimeView);

        List<Url> urls = post.urls();
        if (urls != null && !urls.isEmpty()) {
            // Visibility is set in both branches because holders are recycled and may still show
            // an earlier row's state.
            holder.urlLayout.setVisibility(View.VISIBLE);

            // Only the first URL is drawn. Rows built by observePosts hold exactly one.
            Url url = urls.get(0);

            CommonViewBinder.bindPartialUrlView(url, holder.titleView, holder.urlView, holder.descriptionView);

            String imageUrl = url.image();
            // Glide is asked only for strings that match Android's web URL pattern. Anything else
            // gets the placeholder at once, which also replaces an image left by the row this
            // holder showed before.
            if (Patterns.WEB_URL.matcher(imageUrl).matches()) {
                // RESOURCE keeps the decoded, center-cropped result on disk. The same drawable is
                // shown while loading and on error.
                mRequestManager
                        .load(Uri.parse(imageUrl))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.loading_url)
                        .error(R.drawable.loading_url)
                        .centerCrop()
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.loading_url);
            }
        } else {
            holder.urlLayout.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name)
        TextView nameView;
        @Bind(R.id.create_time)
        TextView createTimeView;

        @Bind(R.id.url_root)
        RelativeLayout urlLayout;
        @Bind(R.id.image)
        ImageView imageView;
        @Bind(R.id.title)
        TextView titleView;
        @Bind(R.id.description)
        TextView descriptionView;
        @Bind(R.id.url)
        TextView urlView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The fields must be bound before nameView is read below.
            ButterKnife.bind(this, itemView);

            int nameMaxWidth = PixelUtil.getNameViewMaxWidth(nameView.getContext(), true);
            // A width of zero or less leaves the layout's own limit in place.
            if (nameMaxWidth > 0) {
                nameView.setMaxWidth(nameMaxWidth);
            }
        }

        @OnClick(R.id.url_layout)
        public void onClickUrl() {
            // The adapter position matches mPosts even while an update is pending; a removed row
            // has none and the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Only the first URL is opened, the one the card displays.
            final List<Url> urls = mPosts.get(position).urls();
            if (urls != null && !urls.isEmpty()) {
                Url url = urls.get(0);
                UrlUtil.viewUrlOrJumpChannel(nameView.getContext(), url, mDatabaseHelper);
            }
        }

        @OnClick(R.id.more_click)
        public void option(View v) {
            // A row removed while the tap was pending has no position, so no sheet opens.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The button lambdas capture this post, so they act on the row as it was when the
            // sheet opened.
            Post post = mPosts.get(position);
            final Context context = v.getContext();
            final SynoActionSheet actionSheet = new SynoActionSheet(v.getContext());
            List<SynoActionSheet.TextButton> buttons = new ArrayList<>();
            ActionSheetStyle.TextButton.Custom style = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);
            // Jump to post button
            buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.jump_to_post), style, view -> {
                if (mCallbacks != null) {
                    mCallbacks.onJump(post.channelId(), post.postId(), post.threadId());
                    actionSheet.dismiss();
                }
            }));
            // Add/remove bookmark button
            if (post.isStar()) {
                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.remove_bookmark), style, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onRemoveBookmark(post.postId());
                        // The row is changed in place at once, without waiting for the callback's
                        // result. The row is looked up again, since the list may have changed
                        // while the sheet was open.
                        int index = indexOfRow(post);
                        if (index != -1) {
                            mPosts.set(index, post.newBuilder().isStar(false).build());
                            notifyItemChanged(index);
                        }
                        actionSheet.dismiss();
                    }
                }));
            } else {
                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.add_bookmark), style, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onAddBookmark(post.postId());
                        // Same in-place update as the remove button, with the star turned on.
                        int index = indexOfRow(post);
                        if (index != -1) {
                            mPosts.set(index, post.newBuilder().isStar(true).build());
                            notifyItemChanged(index);
                        }
                        actionSheet.dismiss();
                    }
                }));
            }
            List<List<SynoActionSheet.TextButton>> groups = new ArrayList<>();
            groups.add(buttons);

            actionSheet.setTextButtonGroups(groups);

            // The keyboard is hidden first. The sheet is shown 100 ms later through a Handler on
            // the current thread's looper, anchored to the tapped view.
            KeyboardUtil.hideKeyboard(mFragment.getActivity());
            new Handler().postDelayed(() -> actionSheet.showPopupWindow(v), 100);
        }
    }

    /**
     * Implemented by the hosting fragment. Each method receives ids from the post the sheet was
     * opened for. The adapter flips the row's star flag itself right after calling either bookmark
     * method.
     */
    public interface Callbacks {
        void onJump(int channelId, long postId, long threadId);

        void onAddBookmark(long postId);

        void onRemoveBookmark(long postId);
    }
}
