/*
 * Shows bookmarked posts as cards in a RecyclerView and passes user actions to the owning fragment
 * through Callbacks. Posts are held in mPosts; updatePost, remove, clear and the remove-bookmark
 * action change that list and send the matching notify call. onBindViewHolder hands each field to
 * the injected CommonViewBinder and chooses, per post, between the vote section and the message,
 * file and url sections. The holders' click handlers find their row with getAdapterPosition and
 * read mPosts at that index, so every change to the list must be followed by its notify call.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BookmarkAdapter extends LoadMoreAdapter<BookmarkAdapter.ViewHolder> {

    /**
     * The fragment passed to the constructor implements this. Each method is a request that the
     * adapter passes on and does not handle itself.
     */
    public interface Callbacks {
        void onOpen(long postId, long threadId, String filename, boolean isSnippet, int position);

        void onShowVote(Post post);

        void onJump(int channelId, long postId, long threadId);

        void onRemoveBookmark(long postId);

        void onDownload(Post post);

        void onClickUnsafeUrl(Post post);
    }

    private Callbacks mCallbacks;
    private Fragment mFragment;

    @Inject
    CommonViewBinder mCommonViewBinder;

    @Inject
    BookmarkAdapter(Fragment fragment) {
        mPosts = new ArrayList<>();
        // If the fragment does not implement Callbacks, both fields stay null, and the click
        // handlers that check mCallbacks do nothing.
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
            mFragment = fragment;
        }
    }

    public void updatePost(Post newPost) {
        // A starred post is added at the top only if it is not already listed, based on Post
        // equality. For example, [A, B] with starred C becomes [C, A, B], followed by
        // notifyItemInserted(0). An unstarred post is removed only if it is present.
        if (newPost.isStar()) {
            if (mPosts.indexOf(newPost) < 0) {
                mPosts.add(0, newPost);
                notifyItemInserted(0);
            }
        } else {
            int pos = mPosts.indexOf(newPost);
            if (pos >= 0) {
                mPosts.remove(newPost);
                notifyItemRemoved(pos);
            }
        }

    }

    public void remove(long postId) {
        // Finds the first post whose postId matches, while holding mPostLock. An unknown id leaves
        // the list and the RecyclerView unchanged.
        synchronized (mPostLock) {
            int pos = -1;
            for (int i = 0; i < mPosts.size(); i++) {
                if (mPosts.get(i).postId() == postId) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mPosts.remove(pos);
                notifyItemRemoved(pos);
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

    @Override
    public int getItemViewType(int position) {
        // Each post supplies its own view type, which keeps RecyclerView from reusing holders
        // across post kinds. onCreateViewHolder inflates the same card layout for every type.
        return mPosts.get(position).viewType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_bookmark, parent, false);

        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Post post = mPosts.get(position);

        mCommonViewBinder.bindName(post, holder.nameView);
        mCommonViewBinder.bindCreateTime(post, holder.createTimeView);
        mCommonViewBinder.bindAvatar(post, holder.initialView, holder.avatarLayout);
        // Each branch hides the views the other branch uses, because a recycled holder may still
        // show them from an earlier post.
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
    }

    /**
     * Holder for one bookmark card. ButterKnife binds the annotated fields and clicks, and two
     * helper holders wrap the file section and the vote section of the same item view.
     */
    class ViewHolder extends AvatarHolder {

        @Bind(R.id.message)
        TextView messageView;

        @Bind(R.id.unsafe_url_layout)
        View unsafeUrlLayout;

        @Bind(R.id.urls)
        UrlsView urlsView;

        FileLayoutHolder fileLayoutHolder;

        VoteOutlineHolder voteOutlineHolder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            fileLayoutHolder = new FileLayoutHolder(itemView);
            voteOutlineHolder = new VoteOutlineHolder(itemView);
            SpanUtil.setClickSpanListener(messageView);
        }

        @OnClick(R.id.file_layout)
        public void open() {
            if (mCallbacks != null) {
                // getAdapterPosition returns NO_POSITION while the row is being removed or laid
                // out again; returning early avoids reading mPosts at -1.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final Post post = mPosts.get(position);
                FileProp file = post.file();
                // Posts without a file ignore taps on the file area.
                if (file != null) {
                    mCallbacks.onOpen(post.postId(), post.threadId(), file.displayName(), file.isSnippet(), position);
                }
            }
        }

        @OnClick(R.id.vote_layout)
        void onVoteClick() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final Post post = mPosts.get(position);
                // Taps on a vote that is marked deleted do nothing.
                if (!post.prop().vote().isDelete()) {
                    mCallbacks.onShowVote(post);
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
        public void option(final View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Post post = mPosts.get(position);
            final Context context = view.getContext();
            FileProp file = post.file();
            // Download is offered only when the post has a file with a non-zero size.
            boolean isDownload = file != null && file.size() != 0;
            final SynoActionSheet synoActionSheet = new SynoActionSheet(view.getContext());
            List<SynoActionSheet.TextButton> buttons = new ArrayList<>();

            ActionSheetStyle.TextButton.Custom customButton = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);

            buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.jump_to_post), customButton, v -> {
                if (mCallbacks != null) {
                    mCallbacks.onJump(post.channelId(), post.postId(), post.threadId());
                    synoActionSheet.dismiss();
                }
            }));
            // The row is removed locally even when no callback is set, using the position read
            // when the sheet was opened.
            buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.remove_bookmark), customButton, v -> {
                if (mCallbacks != null) {
                    mCallbacks.onRemoveBookmark(post.postId());
                }
                synoActionSheet.dismiss();
                mPosts.remove(post);
                notifyItemRemoved(position);
            }));
            if (isDownload) {
                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.download), customButton, v -> {
                    if (mCallbacks != null) {
                        mCallbacks.onDownload(post);
                        synoActionSheet.dismiss();
                    }
                }));
            }
            List<List<SynoActionSheet.TextButton>> groups = new ArrayList<>();
            groups.add(buttons);
            synoActionSheet.setTextButtonGroups(groups);

            KeyboardUtil.hideKeyboard(mFragment.getActivity());

            // The sheet is shown 100 ms after the keyboard is asked to hide, anchored to the
            // tapped view; the Handler posts to the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    synoActionSheet.showPopupWindow(view);
                }
            }, 100);
        }
    }

    /**
     * Base holder for the author row of a card: name, creation time and avatar.
     */
    class AvatarHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name)
        TextView nameView;

        @Bind(R.id.create_time)
        TextView createTimeView;

        @Bind(R.id.avatar_layout)
        FrameLayout avatarLayout;

        @Bind(R.id.avatar)
        ImageView avatarView;

        @Bind(R.id.initial)
        TextView initialView;

        AvatarHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Caps the name width only when PixelUtil returns a positive value; zero or a negative
            // value leaves the layout's own width rules in place.
            int maxWidth = PixelUtil.getNameViewMaxWidth(nameView.getContext(), true);
            if (maxWidth > 0) {
                nameView.setMaxWidth(maxWidth);
            }
        }

        @OnClick(R.id.avatar_layout)
        void onSelectAvatar() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Post post = mPosts.get(position);
            if (post == null) {
                return;
            }
            // The check passes only for sticker, normal, file and vote posts whose user is a
            // human, is not disabled and has a callback set; every other post falls through to
            // break.
            switch (post.type()) {
                case "sticker":
                case "normal":
                case "file":
                case "vote": {
                    User user = post.user();
                    if (user != null
                            && TextUtils.equals(user.type(), "human")
                            && !user.isDisabled()
                            && mCallbacks != null) {
                        // Avatar selection has no action in the bookmark list
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
