/*
 * Shows posts that carry files in a RecyclerView, either as list rows or as square grid cells, and
 * turns row actions into calls on the hosting fragment. The posts live in the inherited mPosts
 * list. updatePost and remove change that list under mPostLock and send fine-grained change
 * events, while clear and setViewType redraw everything. Every row reports the same view type,
 * mViewType. Holders look up their post by adapter position at click time, and the list row's
 * option menu offers jump, a bookmark toggle and download through Callbacks.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.sylib.util.FileUtils;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FileAdapter extends LoadMoreAdapter<FileAdapter.ViewHolder> {

    private Fragment mFragment;
    /**
     * Set only when the fragment implements Callbacks; otherwise it stays null, and every click
     * path and the grid sizing skip their work.
     */
    private Callbacks mCallbacks;

    /**
     * Holds VIEW_LIST or VIEW_GRID and is returned for every position; it starts as VIEW_LIST
     * because an int field defaults to 0.
     */
    private int mViewType;
    public static final int VIEW_LIST = 0;
    public static final int VIEW_GRID = 1;

    @Inject AccountManager mAccountManager;
    @Inject
    CommonViewBinder mCommonViewBinder;

    /**
     * Implemented by the hosting fragment; calculateWidth supplies the width that grid cells
     * divide by three.
     */
    public interface Callbacks {
        void onOpen(long postId, long threadId, int position, String fileName, boolean isSnippet);
        void onJump(int channelId, long postId, long threadId);
        void onAddBookmark(long postId);
        void onRemoveBookmark(long postId);
        void onDownload(Post post);
        int calculateWidth();
    }

    /**
     * Dagger builds the adapter through FileAdapter_Factory, which sets the two injected fields
     * after this constructor returns.
     */
    @Inject
    /*package*/ FileAdapter(Fragment fragment) {
        super();
        mPosts = new ArrayList<>();
        mFragment = fragment;
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    /**
     * A post already in the list, matched by Post equality through contains and indexOf, is
     * replaced in place and its row refreshed. A new post is inserted at row 0; with three posts,
     * an unknown post becomes row 0 and the others move to rows 1 to 3.
     */
    public void updatePost(Post post) {
        synchronized (mPostLock) {
            if (mPosts.contains(post)) {
                int position = mPosts.indexOf(post);
                mPosts.set(position, post);
                notifyItemChanged(position);
            } else {
                mPosts.add(0, post);
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Removes the first post whose postId matches and signals that row's removal; an id not in the
     * list leaves everything unchanged.
     */
    public void remove(long postId) {
        synchronized (mPostLock) {
            int position = -1;
            for (int i = 0; i < mPosts.size(); i++) {
                if (mPosts.get(i).postId() == postId) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                mPosts.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public void clear() {
        mPosts.clear();
        notifyDataSetChanged();
    }

    /**
     * After the change, getItemViewType returns the new value for every row, and the full redraw
     * makes RecyclerView bind the rows with holders of that type.
     */
    public void setViewType(int type) {
        mViewType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    /**
     * VIEW_GRID inflates the grid card into a GridHolder; any other value, VIEW_LIST included,
     * falls through to the list card and a ListHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_GRID: {
                View view = inflater.inflate(R.layout.item_card_file2, parent, false);
                return new GridHolder(view);
            }
            default: {
                View view = inflater.inflate(R.layout.item_card_file, parent, false);
                return new ListHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Post post = mPosts.get(position);
        FileProp fileProp = post.file();

        // A post without file properties returns here, before any view of the holder is touched.
        if (fileProp == null) {
            return;
        }

        holder.nameView.setText(fileProp.displayName());

        if (holder instanceof ListHolder) {
            ListHolder listHolder = (ListHolder) holder;
            listHolder.sizeView.setText(FileUtils.byteCountToDisplaySize(fileProp.size(), 3));
            mCommonViewBinder.bindCreateTime(post, listHolder.createTimeView);
        } else if (holder instanceof GridHolder) {
            if (mCallbacks != null) {
                // Square grid cells, a third of the available width
                int width = mCallbacks.calculateWidth();
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                // Width and height get the same integer share: a width of 1080 gives 360 by 360
                // pixels, and 1000 gives 333, since integer division drops the remainder.
                params.width = params.height = width / 3;
                holder.imageView.setLayoutParams(params);
            }
        }

        // The file icon is bound for list and grid holders alike, after any grid resize.
        mCommonViewBinder.bindFileIcon(post, holder.imageView);
    }

    /**
     * Holds the views that both layouts share; each subclass calls ButterKnife.bind, which fills
     * these fields through the binder chain.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Uses the adapter position to look up mPosts, so the post opened is the row's post even
         * while an update is pending. A removed row has none, and the click is ignored.
         */
        public void open(){
            // Without callbacks a tap does nothing, and the position is never read.
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = mPosts.get(position);
                FileProp fileProp = post.file();

                // A post without file properties sends no onOpen.
                if (fileProp != null) {
                    mCallbacks.onOpen(post.postId(), post.threadId(), position, fileProp.displayName(), fileProp.isSnippet());
                }
            }
        }
    }



    @SuppressWarnings("WeakerAccess")
    class ListHolder extends ViewHolder {
        TextView createTimeView;
        TextView sizeView;

        ListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Builds an action sheet for this row's post. Jump is always offered. Add or remove
         * bookmark follows the star state read now, and download is added only when the post has a
         * file.
         */
        public void option(View v) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Post post = mPosts.get(position);
            final Context context = v.getContext();
            // isStar and hasFile are read once here, so the buttons reflect the post as it was
            // when the menu opened.
            final boolean isStar = post.isStar();
            final boolean hasFile = post.file() != null;

            final SynoActionSheet actionsheet = new SynoActionSheet(v.getContext());
            List<List<SynoActionSheet.TextButton>> textButtonGroups = new ArrayList<>();

            List<SynoActionSheet.TextButton> group = new ArrayList<>();
            // All buttons share one black text style.
            final ActionSheetStyle.TextButton.Custom textButtonStyle = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);
            group.add(new SynoActionSheet.TextButton(context.getString(R.string.jump_to_post), textButtonStyle, view -> {
                if (mCallbacks != null) {
                    mCallbacks.onJump(post.channelId(), post.postId(), post.threadId());
                    actionsheet.dismiss();
                }
            }));

            if (!isStar) {
                group.add(new SynoActionSheet.TextButton(context.getString(R.string.add_bookmark), textButtonStyle, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onAddBookmark(post.postId());
                        // The post is replaced rather than changed: a copy with the star set goes
                        // into the row slot captured when the menu opened, and notifyItemChanged
                        // redraws that row.
                        mPosts.set(position, post.newBuilder().isStar(true).build());
                        notifyItemChanged(position);
                        actionsheet.dismiss();
                    }
                }));
            }

            if (isStar) {
                group.add(new SynoActionSheet.TextButton(context.getString(R.string.remove_bookmark), textButtonStyle, view -> {
                    if (mCallbacks != null) {
                        mCallbacks.onRemoveBookmark(post.postId());
                        // Mirrors the add path, storing a copy with the star cleared.
                        mPosts.set(position, post.newBuilder().isStar(false).build());
                        notifyItemChanged(position);
                        actionsheet.dismiss();
                    }
                }));
            }

            if (hasFile) {
                group.add(new SynoActionSheet.TextButton(context.getString(R.string.download), textButtonStyle, view -> {
                    if (mCallbacks != null) {
                        // onDownload receives the whole post captured when the menu opened.
                        mCallbacks.onDownload(post);
                        actionsheet.dismiss();
                    }
                }));
            }

            textButtonGroups.add(group);
            actionsheet.setTextButtonGroups(textButtonGroups);

            // The keyboard is hidden first, and the sheet is shown 100 ms later through a Handler
            // on the current thread's looper.
            KeyboardUtil.hideKeyboard(mFragment.getActivity());
            new Handler().postDelayed(() -> actionsheet.showPopupWindow(v), 100);
        }
    }

    @SuppressWarnings("WeakerAccess")
    class GridHolder extends ViewHolder {

        RelativeLayout fileLayout;

        GridHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
