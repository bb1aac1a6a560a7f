package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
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
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private static String TAG = CommentsAdapter.class.getSimpleName();

    private static final int THREAD             = 1;
    private static final int THREAD_WITH_DIVIDER = 2;
    private int mUnreadBlockCount = 0;

    private Map<Long, Integer> mUnreadThreadMap;         // thread's post unread comment
    private Map<Long, Integer> mOutDatedCommentMap;      // thread including outdated comment
    private List<Post> mParentPosts = new ArrayList<Post>();
    private List<Post> mChildPosts = new ArrayList<Post>();

    private Fragment mFragment;
    private Callbacks mCallbacks;

    public Map<Long, Integer> getUnreadThreadMap() {
        return mUnreadThreadMap;
    }

    public void setUnreadThreadMap(Map<Long, Integer> unreadThreadMap) {
        if (unreadThreadMap != null) {
            mUnreadThreadMap = unreadThreadMap;
        }
    }

    public void setOutDateCommentsMap(Map<Long, Integer> outDateCommentsMap) {
        if (outDateCommentsMap != null) {
            mOutDatedCommentMap = outDateCommentsMap;
        }
    }

    public void viewSingleThread(long threadId) {
        int position = -1;
        for (int i = 0; i < mParentPosts.size(); i++) {
            if (mParentPosts.get(i).postId() == threadId) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            return;
        }

        notifyItemChanged(position);
    }

    @Inject CommonViewBinder mCommonViewBinder;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject ApiManager mApiManager;
    @Inject AccountManager mAccountManager;

    @Inject
    CommentsAdapter(Fragment fragment){
        mFragment = fragment;
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks)fragment;
        }
    }

    public void updatePost(Post post) {
        int position = -1;

        if (mParentPosts.contains(post)) {
            position = mParentPosts.indexOf(post);
            mParentPosts.set(position, post);
        } else if (mChildPosts.contains(post)) {
            position = mChildPosts.indexOf(post);
            mChildPosts.set(position, post);
        }

        if (position == -1) {
            return;
        }

        notifyItemChanged(position);
    }

    // add new comment
    public void addNewComment(Post post) {
        int position = -1;
        for (int i = 0; i < mParentPosts.size(); i++) {
            if (mParentPosts.get(i).postId() == post.threadId()) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            return;
        }

        mChildPosts.set(position, post);

        notifyItemChanged(position);
    }

    public void deletePost(Post post) {
        if (mChildPosts.contains(post)) {
            int position = mChildPosts.indexOf(post);

            mChildPosts.remove(position);
            mParentPosts.remove(position);

            notifyItemRemoved(position);
        }
    }

    // add All Posts in One RecyclerView
    public void addAllPosts(List<List<Post>> parentPostsEachThread, long lastReadThreadId) {
        boolean isSupportThread = mApiManager.support("SYNO.Chat.Post.Subscribe", 2);
        mUnreadBlockCount = 0;
        clearWithoutNotify();

        if (isSupportThread) {
            addAllPostsWithUnreadThreadMap(parentPostsEachThread);
        } else {
            addAllPostsWithoutUnreadThreadMap(parentPostsEachThread, lastReadThreadId);
        }

        notifyDataSetChanged();
    }

    private void addAllPostsWithUnreadThreadMap(List<List<Post>> parentPostsEachThread) {
        // use the first two posts of each thread block as parent and child
        for (int i = 0; i < parentPostsEachThread.size(); i++) {
            List<Post> postsEachThread = parentPostsEachThread.get(i);
            if (postsEachThread != null && postsEachThread.size() >= 2) {
                Post parentPost = postsEachThread.get(0);
                Post childPost = postsEachThread.get(1);
                if (hasUnreadComment(parentPost) || hasOutDatedComment(parentPost)) {
                    mParentPosts.add(mUnreadBlockCount, parentPost);
                    mChildPosts.add(mUnreadBlockCount, childPost);
                    mUnreadBlockCount++;
                } else {
                    mParentPosts.add(parentPost);
                    mChildPosts.add(childPost);
                }
            }
        }
    }

    private Boolean hasUnreadComment(Post post) {
        return post != null && // avoid NPE
                mUnreadThreadMap != null &&
                mUnreadThreadMap.containsKey(post.postId()) &&
                mUnreadThreadMap.get(post.postId()) != 0;
    }

    private Boolean hasOutDatedComment(Post post) {
        return post != null && // avoid NPE
                mOutDatedCommentMap != null &&
                mOutDatedCommentMap.containsKey(post.postId()) &&
                mOutDatedCommentMap.get(post.postId()) != 0;
    }

    private void addAllPostsWithoutUnreadThreadMap(List<List<Post>> parentPostsEachThread, long lastReadThreadId) {
        // use the first two posts of each thread block as parent and child
        for (int i = 0; i < parentPostsEachThread.size(); i++) {
            List<Post> postsEachThread = parentPostsEachThread.get(i);
            if (postsEachThread != null && postsEachThread.size() >= 2) {
                Post parentPost = postsEachThread.get(0);
                Post childPost = postsEachThread.get(1);

                long postId = postsEachThread.get(postsEachThread.size() - 1).createAt();

                if (lastReadThreadId < postId) {
                    // put unread post to first block
                    mParentPosts.add(mUnreadBlockCount, parentPost);
                    mChildPosts.add(mUnreadBlockCount, childPost);
                    mUnreadBlockCount++;
                } else {
                    mParentPosts.add(parentPost);
                    mChildPosts.add(childPost);
                }
            }
        } // end for
    }

    private void clearWithoutNotify() {
        mParentPosts.clear();
        mChildPosts.clear();
    }

    public List<Post> getParentPosts() {
        return mParentPosts;
    }

    @Override
    public int getItemCount() {
        return mParentPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mUnreadBlockCount != 0 && mUnreadBlockCount != mParentPosts.size() && position == mUnreadBlockCount) {
            return THREAD_WITH_DIVIDER;
        } else {
            return THREAD;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == THREAD) {
            View view = inflater.inflate(R.layout.item_card_comments, parent, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_card_comments_with_divider, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindPostItems(holder, position);
    }

    private void bindPostItems(ViewHolder holder, int position) {

        // only the first item shows the dummy view
        if (position == 0) {
            holder.dummyView.setVisibility(View.VISIBLE);
        } else {
            holder.dummyView.setVisibility(View.GONE);
        }

        if (mParentPosts.get(position) != null) {
            mCommonViewBinder.bindAvatar(mParentPosts.get(position), holder.initialView, holder.avatarLayout);
            bindParent(holder, mParentPosts.get(position));
        }

        if (mChildPosts.get(position) != null) {
            holder.childLayout.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.VISIBLE);
            bindChild(holder, mChildPosts.get(position));
        } else {
            holder.childLayout.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        }
    }

    private void bindParent(ViewHolder holder, final Post post) {
        mCommonViewBinder.bindName(post, holder.nameView);

        mCommonViewBinder.bindCreateTime(post, holder.createTimeView);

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

            mCommonViewBinder.bindFirstUrlOg(post, holder.urlsView, true);

            mCommonViewBinder.bindUnsafeUrl(post, holder.unsafeUrlLayout);
        }

        mCommonViewBinder.bindComments(post, mUnreadThreadMap, mOutDatedCommentMap, holder.commentView);
    }

    private void bindChild(ViewHolder holder, final Post post) {
        // bind common UI
        mCommonViewBinder.bindName(post, holder.nameView_child1);

        mCommonViewBinder.bindCreateTime(post, holder.createTimeView_child1);

        // view type 101 is a sticker
        if (post.viewType() == 101) {
            holder.messageView_child1.setVisibility(View.GONE);
            holder.sticker_child1.setVisibility(View.VISIBLE);
            mCommonViewBinder.bindSticker(post, holder.sticker_child1);
        } else {
            holder.messageView_child1.setVisibility(View.VISIBLE);
            holder.sticker_child1.setVisibility(View.GONE);
            Spannable spannable = post.spannable();
            mCommonViewBinder.bindMessage(spannable, post.updateAt(), holder.messageView_child1);
        }

        mCommonViewBinder.bindFile(post, holder.fileLayout_child1, holder.imageView_child1, holder.titleView_child1, holder.sizeView_child1);

        // states 2 and 3 are shown with a warning background
        int state = post.state();
        if (state != 2 && state != 3) {
            holder.childLayout.setBackgroundResource(R.drawable.message_bg);
            holder.childLayout.setAlpha(1.0F);
            if (holder.exclamationView != null) {
                holder.exclamationView.setVisibility(View.GONE);
            }
        } else {
            if (holder.exclamationView != null) {
                holder.exclamationView.setVisibility(View.VISIBLE);
            }

            holder.childLayout.setBackgroundColor(ContextCompat.getColor(holder.childLayout.getContext(), R.color.post_warning_bg));
            holder.childLayout.setAlpha(1.0F);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        // Card
        View dummyView;
        FrameLayout avatarLayout;
        ImageView avatarView;
        TextView initialView;
        TextView nameView;
        TextView createTimeView;
        TextView messageView;
        View unsafeUrlLayout;
        UrlsView urlsView;
        TextView commentView;

        // Child
        RelativeLayout childLayout;
        TextView nameView_child1;
        TextView createTimeView_child1;
        TextView messageView_child1;
        RelativeLayout fileLayout_child1;
        ImageView imageView_child1;
        TextView titleView_child1;
        TextView sizeView_child1;
        View divider1;
        ImageView sticker_child1;
        ImageView exclamationView;

        FileLayoutHolder fileLayoutHolder;
        VoteOutlineHolder voteOutlineHolder;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            fileLayoutHolder = new FileLayoutHolder(itemView);
            voteOutlineHolder = new VoteOutlineHolder(itemView);

            SpanUtil.setClickSpanListener(messageView);
            SpanUtil.setClickSpanListener(messageView_child1);

            int maxSize = PixelUtil.getNameViewMaxWidth(nameView.getContext(), true);
            if (maxSize > 0) {
                nameView.setMaxWidth(maxSize);
                nameView_child1.setMaxWidth(maxSize);
            }
        }

        public void openThread() {
            if (mParentPosts == null ||
                    mParentPosts.isEmpty() ||
                    mCallbacks == null) {
                return;
            }

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Post post = mParentPosts.get(position);
            mCallbacks.onAddComment(post.postId());
        }

        public void option(View clickedView) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Context context = clickedView.getContext();

            if (mParentPosts == null ||
                    mParentPosts.isEmpty() ||
                    mChildPosts == null ||
                    mChildPosts.isEmpty()) {
                return;
            }

            final Post parent = mParentPosts.get(position);
            final Post child = mChildPosts.get(position);
            final long postId = parent.postId();
            final int canvasId = parent.channelId();
            final boolean isStar = parent.isStar();
            FileProp file = parent.file();
            boolean hasFile = file != null && file.size() != 0;
            boolean canPin;
            boolean canUnpin;
            String pinString;
            String unPinString;

            if (parent.lastPinAt() == 0) {
                canPin = true;
                canUnpin = false;
            } else {
                canPin = false;
                canUnpin = true;
            }

            final SynoActionSheet actionSheet = new SynoActionSheet(clickedView.getContext());

            final List<SynoActionSheet.TextButton> actionSheetButtonList = new ArrayList<>();
            ActionSheetStyle.TextButton.Custom customTextButton = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);

            // View On Message List
            actionSheetButtonList.add(new SynoActionSheet.TextButton(context.getString(R.string.jump_to_post), customTextButton, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onJump(parent.channelId(), parent.postId(), parent.threadId());
                        actionSheet.dismiss();
                    }}));

            // Subscribe/Unsubscribe
            if (mAccountManager != null && mAccountManager.isSubscribedPost(postId, parent.channelId())) {
                actionSheetButtonList.add(new SynoActionSheet.TextButton(context.getString(R.string.unsubscribe), customTextButton, view -> {

                    if (!hasOutDatedComment(parent)) {
                        if (position < mUnreadBlockCount) {
                            mUnreadBlockCount--;
                        }

                        mParentPosts.remove(parent);
                        mChildPosts.remove(child);

                        notifyItemRemoved(position);

                        // refresh itemPosition 0 to update the dummyView
                        if (mParentPosts.size() > 0) {
                            notifyItemChanged(0);
                        }
                    }

                    if (mCallbacks != null) {
                        mCallbacks.unSubscribe(parent.postId());
                    }
                    actionSheet.dismiss();}));
            } else {
                actionSheetButtonList.add(new SynoActionSheet.TextButton(context.getString(R.string.subscribe), customTextButton, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.subscribe(parent.postId());
                    }
                    actionSheet.dismiss();}));
            }

            // Pin Message
            if (canPin) {
                pinString = ChannelUtil.getPinMessageText(context, mAccountManager, canvasId);
                actionSheetButtonList.add(new SynoActionSheet.TextButton(pinString, customTextButton, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onPin(postId);
                        actionSheet.dismiss();
                    }}));
            }

            // UnPin Message
            if (canUnpin) {
                unPinString = ChannelUtil.getUnPinMessageText(context, mAccountManager, canvasId);
                actionSheetButtonList.add(new SynoActionSheet.TextButton(unPinString, customTextButton, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onUnpin(postId);
                        actionSheet.dismiss();
                    }}));
            }

            // Add bookmark
            if (!isStar) {
                actionSheetButtonList.add(new SynoActionSheet.TextButton(context.getString(R.string.add_bookmark), customTextButton, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onAddBookmark(parent.postId());
                        actionSheet.dismiss();
                    }}));
            }

            // Remove bookmark
            if (isStar) {
                actionSheetButtonList.add(new SynoActionSheet.TextButton(context.getString(R.string.remove_bookmark), customTextButton, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onRemoveBookmark(parent.postId());
                        actionSheet.dismiss();
                    }}));
            }

            // Download
            if (hasFile) {
                actionSheetButtonList.add(new SynoActionSheet.TextButton(context.getString(R.string.download), customTextButton, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onDownload(parent);
                        actionSheet.dismiss();
                    }}));
            }

            final List<List<SynoActionSheet.TextButton>> actionSheetButtonListGroup = new ArrayList<>();
            actionSheetButtonListGroup.add(actionSheetButtonList);
            actionSheet.setTextButtonGroups(actionSheetButtonListGroup);

            KeyboardUtil.hideKeyboard(mFragment.getActivity());
            new Handler().postDelayed(() -> actionSheet.showPopupWindow(clickedView), 100L);
        }

        void onUnSafeUrlClick() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = mParentPosts.get(position);
                mCallbacks.onClickUnsafeUrl(post);
            }
        }

        public void open() {
            if (mParentPosts == null ||
                    mParentPosts.isEmpty() ||
                    mCallbacks == null) {
                return;
            }

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Post post = mParentPosts.get(position);
            final FileProp file = post.file();

            if (file == null) {
                return;
            }

            mCallbacks.onOpen(post.postId(), post.threadId(), position, file.displayName(), file.isSnippet(), "search");
        }

        void onVoteClick() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = mParentPosts.get(position);
                if (post.prop().vote().isDelete()) {
                    // add comment
                    mCallbacks.onAddComment(post.postId());
                } else {
                    // show vote detail
                    mCallbacks.onShowVote(post);
                }
            }
        }

        public void open_child1() {
            if (mChildPosts == null ||
                    mChildPosts.isEmpty() ||
                    mCallbacks == null) {
                return;
            }

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Post post = mChildPosts.get(position);
            final FileProp file = post.file();

            if (file == null) {
                return;
            }

            mCallbacks.onOpen(post.postId(), post.threadId(), position, file.displayName(), file.isSnippet(), "list");
        }
    }

    public interface Callbacks {
        void onDownload(Post post);

        void onOpen(long postId, long threadId, int position, String fileName, boolean isSnippet, String source);

        void subscribe(long postId);

        void unSubscribe(long postId);

        void onJump(int channelId, long postId, long threadId);

        void onAddComment(long postId);

        void onAddBookmark(long postId);

        void onRemoveBookmark(long postId);

        void onPin(long postId);

        void onUnpin(long postId);

        void onClickUnsafeUrl(Post post);

        void onShowVote(Post post);
    }

}
