/*
 * Shows a list of posts as cards in a RecyclerView and turns taps on a card into calls on the
 * hosting fragment. The fragment arrives through Dagger and, if it implements Callbacks, receives
 * every open, comment, vote, jump, bookmark and pin request. All edits made through add,
 * updatePost, remove and clear run under mPostLock, and add and updatePost re-sort the list so
 * sticky posts lead. CommonViewBinder fills each card, while ViewHolder handles clicks and the
 * options sheet.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.util.ChannelUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class PostAdapter extends LoadMoreAdapter<PostAdapter.ViewHolder> {

    public interface Callbacks {
        void onDownload(Post post);

        void onOpen(long itemId, long parentItemId, int position, String fileName, boolean isSnippet);

        void onComment(long itemId);

        void onUnpin(long itemId);

        void onJump(int channelId, long postId, long threadId);

        void onAddBookmark(long itemId);

        void onRemoveBookmark(long itemId);

        void onStick(long itemId);

        void onUnStick(long itemId);

        void onShowVote(Post post);

        void onClickUnsafeUrl(Post post);
    }

    @Inject
    AccountManager mAccountManager;
    @Inject
    ApiManager mApiManager;
    @Inject
    CommonViewBinder mCommonViewBinder;

    private Callbacks mCallbacks;
    private Fragment mFragment;

    @Inject
    PostAdapter(Fragment fragment) {
        super();

        mPosts = new ArrayList<>();
        mFragment = fragment;
        // If the fragment does not implement the interface, mCallbacks stays null and every
        // handler and sheet button that reads it skips its work.
        if (mFragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    public void add(int position, Post post) {
        synchronized (mPostLock) {
            // Duplicates are dropped by Post equality, and position must lie between 0 and the
            // list size or List.add throws. The insert is announced at position, then sortPosts
            // may move the post and refreshes the whole list, so its final index can differ.
            if (!mPosts.contains(post)) {
                mPosts.add(position, post);
                notifyItemInserted(position);
                sortPosts();
            }
        }
    }

    public void updatePost(Post post) {
        synchronized (mPostLock) {
            // The incoming post replaces the stored one that equals it at the same index, and the
            // list is re-sorted because isSticky or lastPinAt may differ from the old copy.
            if (mPosts.contains(post)) {
                int position = mPosts.indexOf(post);
                mPosts.set(position, post);
                notifyItemChanged(position);
                sortPosts();
            }
        }
    }

    public void remove(long postId) {
        synchronized (mPostLock) {
            // Matching is by postId rather than by equality, and only the first match is removed;
            // -1 means no post had the id, and then nothing is notified.
            int deletePosition = -1;
            for (int i = 0; i < mPosts.size(); ++i) {
                final Post post = mPosts.get(i);
                if (post.postId() == postId) {
                    deletePosition = i;
                    break;
                }
            }
            if (deletePosition != -1) {
                mPosts.remove(deletePosition);
                notifyItemRemoved(deletePosition);
            }
        }
    }

    public void clear() {
        synchronized (mPostLock) {
            mPosts.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the post, but onCreateViewHolder inflates the same card layout
        // for every type.
        Post post = mPosts.get(position);
        return post.viewType();
    }

    @Override
    public PostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_card_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostAdapter.ViewHolder holder, int position) {
        final Post post = mPosts.get(position);

        // Holders are recycled, so visibility is set explicitly in both branches instead of
        // relying on what a previous post left behind.
        if (post.isSticky()) {
            holder.pinImageView.setVisibility(View.VISIBLE);
        } else {
            holder.pinImageView.setVisibility(View.GONE);
        }

        mCommonViewBinder.bindName(post, holder.nameView);
        mCommonViewBinder.bindCreateTime(post, holder.createTimeView);
        // Vote posts hide the message, file, link preview and unsafe-link views and leave the vote
        // outline to bindVote. Other posts hide the vote outline and bind those four views.
        // Comments are bound for both kinds.
        if (post.isVote()) {
            holder.messageView.setVisibility(View.GONE);
            holder.fileLayoutHolder.fileLayout.setVisibility(View.GONE);
            holder.urlsView.setVisibility(View.GONE);
            holder.unsafeUrlLayout.setVisibility(View.GONE);
            mCommonViewBinder.bindVote(post, holder.voteOutlineHolder);
        } else {
            holder.voteOutlineHolder.voteLayout.setVisibility(View.GONE);
            mCommonViewBinder.bindMessage(post.spannable(), post.updateAt(), holder.messageView);
            mCommonViewBinder.bindFile(post, holder.fileLayoutHolder);
            mCommonViewBinder.bindFirstUrlOg(post, holder.urlsView);
            mCommonViewBinder.bindUnsafeUrl(post, holder.unsafeUrlLayout);
        }
        mCommonViewBinder.bindComments(post, null, null,  holder.commentView);
    }

    /**
     * A non-static inner class, so its click handlers can read the adapter's mPosts, mCallbacks
     * and injected managers directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.pin_icon) ImageView pinImageView;
        @Bind(R.id.name) TextView nameView;
        @Bind(R.id.create_time) TextView createTimeView;
        @Bind(R.id.message) TextView messageView;
        @Bind(R.id.unsafe_url_layout) View unsafeUrlLayout;
        @Bind(R.id.urls) UrlsView urlsView;
        @Bind(R.id.comment) TextView commentView;
        FileLayoutHolder fileLayoutHolder;
        VoteOutlineHolder voteOutlineHolder;

        public ViewHolder(View itemView) {
            super(itemView);
            // The fields must be bound before the span listener and the width limit below use
            // messageView and nameView. The file and vote sub-holders look up their own views
            // inside the same item view.
            ButterKnife.bind(this, itemView);
            fileLayoutHolder = new FileLayoutHolder(itemView);
            voteOutlineHolder = new VoteOutlineHolder(itemView);

            SpanUtil.setClickSpanListener(messageView);
            int maxWidth = PixelUtil.getNameViewMaxWidth(nameView.getContext(), true);
            // A width of zero or less leaves the name view's own limit in place.
            if (maxWidth > 0) {
                nameView.setMaxWidth(maxWidth);
            }
        }

        @OnClick(R.id.file_layout)
        public void open() {
            if (mCallbacks != null) {
                // The adapter position indexes straight into mPosts, and matches the list order
                // even while an update is pending. A removed row has none and is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final Post post = mPosts.get(position);
                FileProp fileProp = post.file();
                if (fileProp != null) {
                    mCallbacks.onOpen(post.postId(), post.threadId(), position, fileProp.displayName(), fileProp.isSnippet());
                }
            }
        }

        @OnClick(R.id.unsafe_url_layout)
        void onUnSafeUrlClick() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final Post post = mPosts.get(position);

                mCallbacks.onClickUnsafeUrl(post);
            }
        }

        @OnClick(R.id.more_click)
        public void option(View btn) {
            // Unlike the other handlers, this one does not check mCallbacks first. The sheet is
            // always built and shown, and each button checks mCallbacks when tapped; if it is
            // null, the button does nothing and the sheet stays open.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Post post = mPosts.get(position);

            Context context = btn.getContext();
            boolean canPin = false, canUnPin = false, canDownload = false;

            // Pin and unpin are offered only when mApiManager.support returns true for this API
            // name with 2. A sticky post gets unpin and any other post gets pin.
            if (mApiManager.support("SYNO.Chat.Post", 2)) {
                if (post.isSticky()) {
                    canUnPin = true;
                } else {
                    canPin = true;
                }
            }
            boolean isStarred = post.isStar();

            FileProp file = post.file();
            // A file of size 0 counts as nothing to download, so the download button is left out.
            if (file != null && file.size() != 0) {
                canDownload = true;
            }

            SynoActionSheet sheet = new SynoActionSheet(btn.getContext());
            ActionSheetStyle.TextButton.Custom normal = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);

            List<SynoActionSheet.TextButton> normalButtons = new ArrayList<>();

            // Buttons appear in the order they are added: jump, the channel's unpin-message entry,
            // add or remove bookmark, download, then pin or unpin. Each lambda captures post and
            // position as they were when the sheet opened.
            SynoActionSheet.TextButton jumpButton = new SynoActionSheet.TextButton(context.getString(R.string.jump_to_post), normal, v -> {
                if (mCallbacks != null) {
                    mCallbacks.onJump(post.channelId(), post.postId(), post.threadId());
                    sheet.dismiss();
                }
            });
            normalButtons.add(jumpButton);

            SynoActionSheet.TextButton unpinButton = new SynoActionSheet.TextButton(ChannelUtil.getUnPinMessageText(context, mAccountManager, post.channelId()), normal, v -> {
                if (mCallbacks != null) {
                    mCallbacks.onUnpin(post.postId());
                    // The row is removed and announced at the captured position as soon as the
                    // callback returns.
                    mPosts.remove(post);
                    notifyItemRemoved(position);
                    sheet.dismiss();
                }
            });
            normalButtons.add(unpinButton);

            if (!isStarred) {
                SynoActionSheet.TextButton addBookButton = new SynoActionSheet.TextButton(context.getString(R.string.add_bookmark), normal, v -> {
                    if (mCallbacks != null) {
                        mCallbacks.onAddBookmark(post.postId());
                        // The post is replaced by a builder copy with the star flag set, so the
                        // card redraws with the new bookmark state straight away.
                        mPosts.set(position, post.newBuilder().isStar(true).build());
                        notifyItemChanged(position);
                        sheet.dismiss();
                    }
                });
                normalButtons.add(addBookButton);
            }

            if (isStarred) {
                SynoActionSheet.TextButton removeBookButton = new SynoActionSheet.TextButton(context.getString(R.string.remove_bookmark), normal, v -> {
                    if (mCallbacks != null) {
                        mCallbacks.onRemoveBookmark(post.postId());
                        mPosts.set(position, post.newBuilder().isStar(false).build());
                        notifyItemChanged(position);
                        sheet.dismiss();
                    }
                });
                normalButtons.add(removeBookButton);
            }

            if (canDownload) {
                SynoActionSheet.TextButton downloadButton = new SynoActionSheet.TextButton(context.getString(R.string.download), normal, v -> {
                    if (mCallbacks != null) {
                        mCallbacks.onDownload(post);
                        sheet.dismiss();
                    }
                });
                normalButtons.add(downloadButton);
            }
            if (canPin) {
                SynoActionSheet.TextButton pinButton = new SynoActionSheet.TextButton(context.getString(R.string.pin_to_top), normal, v -> {
                    if (mCallbacks != null) {
                        mCallbacks.onStick(post.postId());
                        sheet.dismiss();
                    }
                });
                normalButtons.add(pinButton);
            }
            if (canUnPin) {
                SynoActionSheet.TextButton unPinButton = new SynoActionSheet.TextButton(context.getString(R.string.not_pin_to_top), normal, v -> {
                    if (mCallbacks != null) {
                        mCallbacks.onUnStick(post.postId());
                        sheet.dismiss();
                    }
                });
                normalButtons.add(unPinButton);
            }

            List<List<SynoActionSheet.TextButton>> buttons = new ArrayList<>();
            buttons.add(normalButtons);

            sheet.setTextButtonGroups(buttons);
            // The keyboard is hidden first. The sheet is then shown 100 ms later through a Handler
            // on the current thread's looper, anchored to the tapped button.
            KeyboardUtil.hideKeyboard(mFragment.getActivity());

            new Handler().postDelayed(() -> sheet.showPopupWindow(btn), 100);
        }

        @OnClick(R.id.post_layout)
        public void comment() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final Post post = mPosts.get(position);
                mCallbacks.onComment(post.postId());
            }
        }

        @OnClick(R.id.vote_layout)
        void onVoteClick() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = mPosts.get(position);
                // A vote marked deleted opens the comment view instead of the vote screen; the
                // call chain needs prop() and vote() to be non-null for any post whose vote layout
                // was tapped.
                if (post.prop().vote().isDelete()) {
                    mCallbacks.onComment(post.postId());
                } else {
                    mCallbacks.onShowVote(post);
                }
            }
        }
    }

    @Override
    protected void sortPosts() {
        // A null or empty list returns without notifying.
        if (mPosts == null || mPosts.size() == 0) {
            return;
        }
        // Sticky posts come first, and within the sticky group and within the rest a larger
        // lastPinAt sorts earlier. For example, sticky A at 5, sticky B at 9 and plain C at 7 end
        // up as B, A, C, even though C's value beats A's. Collections.sort is stable, so ties keep
        // their current order.
        Collections.sort(
                mPosts,
                new Comparator<Post>() {
                    @Override
                    public int compare(Post lhs, Post rhs) {
                        if (lhs.isSticky() && rhs.isSticky()) {
                            return Long.compare(rhs.lastPinAt(), lhs.lastPinAt());
                        } else if (lhs.isSticky()) {
                            return -1;
                        } else if (rhs.isSticky()) {
                            return 1;
                        } else {
                            return Long.compare(rhs.lastPinAt(), lhs.lastPinAt());
                        }
                    }
                });
        // The whole list is refreshed because any number of rows may have moved.
        notifyDataSetChanged();
    }
}
