/*
 * Feeds a RecyclerView with scheduled posts and turns row taps into edit and delete requests. The
 * list lives in mPosts: addAll appends unseen posts, updatePost replaces a post by cronjobId or
 * inserts it in send-time order, and remove and clear drop entries, each paired with the matching
 * notify call. Rows show the signed-in user's name and avatar, the post text and the formatted
 * send time, and row actions go back through Callbacks.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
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
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.SchedulePost;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class SchedulePostAdapter extends RecyclerView.Adapter<SchedulePostAdapter.ViewHolder> {
    @Inject AccountManager mAccountManager;
    @Inject PreferencesHelper mPreferenceHelper;
    @Inject CommonViewBinder mCommonViewBinder;

    /**
     * Rows in display order. Position i of the RecyclerView is index i here, so every change below
     * is paired with a notify call at the same index.
     */
    private List<SchedulePost> mPosts;
    /**
     * Null when the fragment does not implement Callbacks, and each use checks for that.
     */
    private Callbacks mCallbacks;
    Fragment mFragment;

    @Inject
    SchedulePostAdapter(Fragment fragment) {
        mFragment = fragment;
        mPosts = new ArrayList<>();

        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    public void addAll(List<SchedulePost> list) {
        // Locks on the class object, so this method and remove exclude each other across all
        // adapter instances, not just this one.
        synchronized (SchedulePostAdapter.class) {
            List<SchedulePost> data = Observable
                    .from(list)
                    .filter(new Func1<SchedulePost, Boolean>() {
                        @Override
                        public Boolean call(SchedulePost item) {
                            // contains uses equals on SchedulePost. Incoming items are only
                            // checked against mPosts, so a post repeated inside list itself is
                            // kept twice.
                            return !mPosts.contains(item);
                        }
                    })
                    .toList().toBlocking().firstOrDefault(Collections.<SchedulePost>emptyList());
            if (data != null && !data.isEmpty()) {
                // An empty adapter gets a full refresh. Otherwise new posts are appended unsorted
                // after the existing ones; with 3 rows and 2 new posts, the range (3, 2) is
                // inserted.
                if (mPosts.isEmpty()) {
                    mPosts.addAll(data);
                    notifyDataSetChanged();
                } else {
                    int positionStart = mPosts.size();
                    mPosts.addAll(positionStart, data);
                    notifyItemRangeInserted(positionStart, data.size());
                }
            }
        }
    }

    public void updatePost(SchedulePost post) {
        // A match on cronjobId wins first: the stored post is swapped in place and only that row
        // is redrawn.
        for (int i = 0; i < mPosts.size(); i++) {
            if (mPosts.get(i).cronjobId() == post.cronjobId()) {
                mPosts.set(i, post);
                notifyItemChanged(i);
                return;
            }
        }

        int index = mPosts.indexOf(post);
        if (index < 0) {
            // Insert before the first post that is sent later
            int i = mPosts.size();
            // Finds the first strictly later post, so a post with an equal sendAt goes after
            // existing ones. For send times 100, 200 and 300, a post at 250 gets i = 2, and one at
            // 400 stays at the end.
            for (int j = 0; j < mPosts.size(); j++) {
                if (mPosts.get(j).sendAt() > post.sendAt()) {
                    i = j;
                    break;
                }
            }

            mPosts.add(i, post);
            notifyItemInserted(i);
            // Only a row inserted above all others asks the host to scroll to the top.
            if (mCallbacks != null && i == 0) {
                mCallbacks.scrollTo(0);
            }
        } else {
            mPosts.set(index, post);
            notifyItemChanged(index);
        }
    }

    public void remove(int cronjobId) {
        synchronized (SchedulePostAdapter.class) {
            // Stays -1 when no post has this cronjobId, and then nothing is removed or notified.
            int position = -1;
            for (int i = 0; i < mPosts.size(); i++) {
                SchedulePost post = mPosts.get(i);
                if (post.cronjobId() == cronjobId) {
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

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_card_schedule_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.nameView.getContext();
        SchedulePost post = mPosts.get(position);

        // defer runs the user lookup at subscribe time, which is immediate here. The row shows the
        // signed-in user whose id comes from preferences, not a per-post author.
        Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                int userId = mPreferenceHelper.getMyUserId();
                return mAccountManager.queryUser(userId);
            }
        }).subscribe(new Action1<User>() {
            @Override
            public void call(User myUser) {
                // With no user found, the name and avatar views are not touched.
                if(myUser == null){
                    return;
                }
                String username = myUser.username();
                String nickname = myUser.nickname();

                mCommonViewBinder.bindAvatar(myUser, holder.initialView, holder.avatarLayout);
                // The nickname is preferred; an empty or null nickname falls back to the username.
                holder.nameView.setText(!TextUtils.isEmpty(nickname) ? nickname : username);
            }
        });

        Spannable spannable = post.spannable();

        // TextUtils.isEmpty covers both null and zero-length text, and either one hides the
        // message view.
        if (TextUtils.isEmpty(spannable)) {
            holder.messageView.setVisibility(View.GONE);
        } else {
            // Visibility is set on both branches because holders are reused, so a row hidden
            // earlier must be shown again.
            holder.messageView.setVisibility(View.VISIBLE);
            holder.messageView.setText(spannable);
            showStickers(spannable, holder.messageView);
        }

        final String dateFormat = TimeUtil.getBestDateTimePattern();
        final SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // DateFormat.format accepts a Number and reads it as milliseconds since the epoch, so
        // sendAt is shown in the device's default locale and time zone.
        final String target = formatter.format(post.sendAt());
        String formatString = context.getString(R.string.schedule_send_on, target);
        holder.ScheduleOnView.setText(formatString);

    }

    private void showStickers(Spannable spannable, TextView view) {
        ChatUtil.showEmojiInTextView(spannable, view, mAccountManager, mFragment);
    }

    class ViewHolder extends AvatarHolder {
        @Bind(R.id.name) TextView nameView;
        @Bind(R.id.message) TextView messageView;
        @Bind(R.id.schedule_on_time_text) TextView ScheduleOnView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Must run after binding, since messageView is null until ButterKnife sets it.
            SpanUtil.setClickSpanListener(messageView);

        }

        @OnClick(R.id.post_layout)
        void onPostClick() {
            // The adapter position matches mPosts during layout changes. It is NO_POSITION (-1)
            // for a removed row, and then the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SchedulePost post = mPosts.get(position);
            if (mCallbacks != null) {
                mCallbacks.onEditSchedulePost(post);
            }
        }

        @OnClick(R.id.more_click)
        public void option(View view) {
            // The position is read at click time and the post is held in final locals, so the
            // sheet's buttons act on the tapped post even if rows shift before a choice is made.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final SchedulePost post = mPosts.get(position);
            Context context = view.getContext();
            final SynoActionSheet sheet = new SynoActionSheet(view.getContext());

            List<List<SynoActionSheet.TextButton>> buttonGroupList = new ArrayList<>();
            List<SynoActionSheet.TextButton> buttonList = new ArrayList<>();
            ActionSheetStyle.TextButton.Custom textStyle = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);

            // Edit button
            SynoActionSheet.TextButton editButton = new SynoActionSheet.TextButton(context.getString(R.string.edit),
                    textStyle,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sheet is dismissed only when a callback exists; without one, the
                            // tap does nothing.
                            if (mCallbacks != null) {
                                mCallbacks.onEditSchedulePost(post);
                                sheet.dismiss();
                            }
                }
            });
            buttonList.add(editButton);

            // Delete button
            SynoActionSheet.TextButton deleteButton = new SynoActionSheet.TextButton(context.getString(R.string.delete),
                    textStyle,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCallbacks != null) {
                                // Only the id is sent. The row stays until the host calls remove
                                // with that cronjobId.
                                mCallbacks.onDeleteSchedulePost(post.cronjobId());
                                sheet.dismiss();
                            }
                }
            });
            buttonList.add(deleteButton);
            buttonGroupList.add(buttonList);

            sheet.setTextButtonGroups(buttonGroupList);
            // The keyboard is asked to hide first. The sheet is then shown 100 ms later on this
            // thread's looper, anchored to the tapped view.
            KeyboardUtil.hideKeyboard(mFragment.getActivity());
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sheet.showPopupWindow(view);
                }
            }, 100);
        }

    }

    /**
     * Implemented by the host fragment to receive edit, delete and scroll requests from rows and
     * from updatePost.
     */
    public interface Callbacks {
        void onEditSchedulePost(SchedulePost post);
        void onDeleteSchedulePost(int cronjobId );
        void scrollTo(int position);
    }


    class AvatarHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name) TextView nameView;
        @Bind(R.id.avatar_layout) FrameLayout avatarLayout;
        @Bind(R.id.avatar) ImageView avatarView;
        @Bind(R.id.initial) TextView initialView;

        AvatarHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A cap of zero or less leaves the name view's max width as it is.
            int max = PixelUtil.getNameViewMaxWidth(nameView.getContext(), true);
            if (max > 0) {
                nameView.setMaxWidth(max);
            }
        }


    }
}
