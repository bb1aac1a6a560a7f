/*
 * Shows a list of reminder posts in a RecyclerView, each as a card inflated from
 * item_card_reminder. The list mPosts changes only through addAll, updatePost, remove and clear,
 * and each sends the matching RecyclerView notification so the rows stay in step with the list.
 * onBindViewHolder hands most fields to the injected CommonViewBinder and formats the remind time
 * itself. Row clicks map the holder's adapter position back to mPosts and pass the post to the
 * fragment through Callbacks, but only when the fragment implements that interface.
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

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {

  /**
   * Null when the hosting fragment does not implement Callbacks; every click path and updatePost
   * check it before use.
   */
  private Callbacks mCallbacks;
  /**
   * Rows in display order; an index into this list is the adapter position used by the notify
   * calls and the click handlers.
   */
  private List<Post> mPosts = new ArrayList<>();
  private Fragment mFragment;

  /**
   * Set by member injection after the constructor runs, so it is still null inside the
   * constructor; it must be set before the first bind.
   */
  @Inject
  CommonViewBinder mCommonViewBinder;

  /**
   * Keeps the fragment so option can hide the keyboard, and uses it as the callback target only if
   * it implements Callbacks.
   */
  @Inject
  ReminderAdapter(Fragment fragment) {
    mFragment = fragment;
    if (fragment instanceof Callbacks) {
      mCallbacks = (Callbacks) fragment;
    }
  }

  /**
   * Drops posts already present (contains uses equals), sorts the rest by remindAt ascending and
   * appends them after the current rows; existing rows are not re-sorted. Example: mPosts is
   * [A(5)] and the input is [A, C(9), B(7)]; A is filtered out, [B, C] goes in at positions 1 and
   * 2, and notifyItemRangeInserted(1, 2) is sent.
   */
  public void addAll(List<Post> posts) {
    // The lock is the class object, shared by all adapter instances; only addAll and remove take
    // it.
    synchronized (ReminderAdapter.class) {
      List<Post> sortedPosts = Observable.from(posts)
          .filter(new Func1<Post, Boolean>() {
            @Override
            public Boolean call(Post post) {
              return !mPosts.contains(post);
            }
          })
          .toSortedList(new Func2<Post, Post, Integer>() {
            @Override
            public Integer call(Post post, Post post2) {
              // A post without a prop compares as equal to any other post, so it is not moved
              // relative to the others by remindAt.
              if (post.prop() == null || post2.prop() == null) {
                return 0;
              }
              return Long.compare(post.prop().remindAt(), post2.prop().remindAt());
            }
          })
          .toBlocking()
          .firstOrDefault(Collections.<Post>emptyList());
      if (sortedPosts == null || sortedPosts.isEmpty()) {
        return;
      }
      // An empty adapter gets a full refresh; otherwise only the appended range is announced,
      // starting at the old size.
      if (mPosts.isEmpty()) {
        mPosts.addAll(sortedPosts);
        notifyDataSetChanged();
      } else {
        int position = mPosts.size();
        mPosts.addAll(position, sortedPosts);
        notifyItemRangeInserted(position, sortedPosts.size());
      }
    }
  }

  /**
   * Replaces a post found by equals at its position, or inserts a new one before the first row
   * with a later remindAt. Example: remind times [5, 9, 12] and a new post at 10 give position 2;
   * a post without a prop, or one later than every row, goes at the end.
   */
  public void updatePost(Post post) {
    int position = mPosts.indexOf(post);
    if (position < 0) {
      position = mPosts.size();
      if (post.prop() != null) {
        for (int i = 0; i < mPosts.size(); i++) {
          Prop prop = mPosts.get(i).prop();
          if (prop == null) {
            continue;
          }
          if (prop.remindAt() > post.prop().remindAt()) {
            position = i;
            break;
          }
        }
      }
      mPosts.add(position, post);
      notifyItemInserted(position);
      // Only when the new row is first does the fragment get asked to scroll to the top, so that
      // row comes into view.
      if (mCallbacks != null && position == 0) {
        mCallbacks.scrollTo(0);
      }
    } else {
      mPosts.set(position, post);
      notifyItemChanged(position);
    }
  }

  /**
   * Matches on postId, not equals, so a changed copy of a post still finds its row; only the first
   * match is removed.
   */
  public void remove(Post post) {
    final long postId = post.postId();
    synchronized (ReminderAdapter.class) {
      int position = -1;

      for (int i = 0; i < mPosts.size(); i++) {
        Post remind = mPosts.get(i);
        if (remind.postId() == postId) {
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

  /**
   * The type comes from the post, but onCreateViewHolder inflates the same card layout whatever
   * the type.
   */
  @Override
  public int getItemViewType(int position) {
    return mPosts.get(position).viewType();
  }

  @Override
  public ReminderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_reminder, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ReminderAdapter.ViewHolder holder, int position) {
    Context context = holder.nameView.getContext();
    Post post = mPosts.get(position);

    mCommonViewBinder.bindName(post, holder.nameView);
    mCommonViewBinder.bindCreateTime(post, holder.createTimeView);
    mCommonViewBinder.bindMessage(post.spannable(), post.updateAt(), holder.messageView);
    mCommonViewBinder.bindFile(post, holder.fileLayoutHolder);
    mCommonViewBinder.bindFirstUrlOg(post, holder.urlsView);
    mCommonViewBinder.bindAvatar(post, holder.initialView, holder.avatarLayout);

    Prop prop = post.prop();
    // A remindAt of 0 is treated as unset, and no time is formatted.
    if (prop != null && prop.remindAt() != 0L) {
      // The formatter is built on every bind with the default locale; remindAt is passed as a
      // long, which SimpleDateFormat.format reads as epoch milliseconds.
      String timeFormat = TimeUtil.getBestDateTimePattern();
      SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
      String remindAtTime = context.getString(R.string.remind_at, dateFormat.format(prop.remindAt()));
      holder.remindAtView.setText(remindAtTime);
    }
  }

  /**
   * Holds a card's header views. It is an inner class so its click handler can read the adapter's
   * mPosts and mCallbacks.
   */
  class AvatarHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    TextView createTimeView;
    FrameLayout avatarLayout;
    ImageView avatarView;
    TextView initialView;

    AvatarHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      // nameView must already be bound here; the width cap is applied only when PixelUtil returns
      // a positive value.
      int maxWidth = PixelUtil.getNameViewMaxWidth(nameView.getContext(), true);
      if (maxWidth > 0) {
        nameView.setMaxWidth(maxWidth);
      }
    }

    /**
     * Finds the tapped row's post and checks its type and user; a row with no position or a null
     * post is ignored.
     */
    void onSelectAvatar() {
      int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      Post post = mPosts.get(position);
      if (post == null) {
        return;
      }
      String type = post.type();
      switch (type) {
        case "normal":
        case "sticker":
        case "file":
        case "vote":
          User user = post.user();
          if (user != null && TextUtils.equals(user.type(), "human") && !user.isDisabled()) {
            if (mCallbacks != null) {
            }
          }
          break;
      }
    }
  }

  /**
   * The full card: adds the message, URL preview and remind-time views, and a FileLayoutHolder
   * built over the same root view.
   */
  class ViewHolder extends AvatarHolder {

    TextView messageView;
    UrlsView urlsView;
    TextView remindAtView;
    FileLayoutHolder fileLayoutHolder;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      fileLayoutHolder = new FileLayoutHolder(view);
      SpanUtil.setClickSpanListener(messageView);
    }

    void onPostClick () {
      // getAdapterPosition matches mPosts even while updates are pending. A removed row has none,
      // and the click is ignored.
      int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      Post post = mPosts.get(position);
      if (mCallbacks != null) {
        mCallbacks.onEditReminder(post);
      }
    }

    /**
     * Sends the post id with the file's display name and snippet flag; a post without a file does
     * nothing.
     */
    public void open() {
      if (mCallbacks != null) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        Post post = mPosts.get(position);
        FileProp fileProp = post.file();
        if (fileProp != null) {
          mCallbacks.onOpen(post.postId(), fileProp.displayName(), fileProp.isSnippet());
        }
      }
    }

    /**
     * Builds an action sheet with one group of three buttons: jump, edit and delete. Each button
     * calls its callback and then dismisses the sheet, so the sheet stays open when mCallbacks is
     * null.
     */
    public void option(View v) {
      int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      // The button lambdas capture this post, so each action applies to the tapped row even if
      // positions shift before a button is pressed.
      Post post = mPosts.get(position);
      final Context context = v.getContext();

      final SynoActionSheet sheet = new SynoActionSheet(v.getContext());
      final List<SynoActionSheet.TextButton> textButtons = new ArrayList<>();
      int style = R.style.ActionSheetTextButtonFontBlack;
      ActionSheetStyle.TextButton.Custom customStyle = new ActionSheetStyle.TextButton.Custom(style);

      // jump to post
      textButtons.add(new SynoActionSheet.TextButton(context.getString(R.string.jump_to_post), customStyle, (view) -> {
        if (mCallbacks != null) {
          mCallbacks.onJump(post.channelId(), post.postId(), post.threadId());
          sheet.dismiss();
        }
      }));

      // edit
      textButtons.add(new SynoActionSheet.TextButton(context.getString(R.string.edit), customStyle, (view) -> {
        if (mCallbacks != null) {
          // enter timer edit
          mCallbacks.onEditReminder(post);
          sheet.dismiss();
        }
      }));

      // delete
      textButtons.add(new SynoActionSheet.TextButton(context.getString(R.string.delete), customStyle, (view) -> {
        if (mCallbacks != null) {
          // delete reminder
          mCallbacks.onDeleteReminder(post);
          sheet.dismiss();
        }
      }));

      final List<List<SynoActionSheet.TextButton>> TextButtonGroups = new ArrayList<>();
      TextButtonGroups.add(textButtons);

      sheet.setTextButtonGroups(TextButtonGroups);

      // The keyboard is hidden first. The sheet is shown 100 ms later through a Handler on the
      // current thread's looper, anchored to the tapped view.
      KeyboardUtil.hideKeyboard(mFragment.getActivity());

      new Handler().postDelayed(() -> sheet.showPopupWindow(v), 100);
    }
  }

  /**
   * Implemented by the hosting fragment, which receives every row action as a post or as its ids.
   */
  public interface Callbacks {
    void scrollTo(int position);
    void onEditReminder(Post post);
    void onDeleteReminder(Post post);
    void onJump(int channelId, long postId, long threadId);
    void onOpen(long postId, String file, boolean isSnippet);
  }
}
