/*
 * Binds each post of a channel into ChannelAdapter's recycled holders. That covers the header,
 * message text, link previews, hashtag and reaction chips, attachments, image, file, sticker,
 * voice and vote cards, forwarded reminders and many system-event rows. Bind methods read the post
 * at a position from the adapter's list and fill the views. User, post and channel lookups run as
 * RxJava subscriptions on the io scheduler and deliver on the main thread. Most subscriptions are
 * kept both on their holder and in one shared list, so a rebind cancels its predecessor and
 * unObserveDb cancels them all. User actions reach the fragment through ChannelAdapter.Callbacks,
 * and only while the adapter enables actions.
 */
package com.zalvono.dschat.ui.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.data.model.Bot;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Chip;
import com.zalvono.dschat.data.model.Extra;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Forward;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.SystemProp;
import com.zalvono.dschat.data.model.UpdateInfo;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;
import com.zalvono.dschat.util.ActionSheetUtil;
import com.zalvono.dschat.util.AvatarUtil;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.FileIconMap;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.dschat.util.VoicePlayerController;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;
import com.zalvono.dschat.widget.ChipsView;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.sylib.util.FileUtils;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Built with the fragment that hosts the list. That fragment supplies the Glide lifecycle, the
 * activity, the context for display metrics and, if it implements ChannelAdapter.Callbacks, the
 * action callbacks.
 */
class ChannelViewBinder {

  private static final String TAG = ChannelViewBinder.class.getSimpleName();

  private final AccountManager mAccountManager;
  private final ChannelAdapter mAdapter;
  private final Fragment mFragment;
  private final PreferencesHelper mPreferencesHelper;
  private final DatabaseHelper mDatabaseHelper;
  private final CommonViewBinder mCommonViewBinder;
  /**
   * Read once in the constructor. It decides whether toPlainText HTML-escapes text before that
   * text goes into an Html.fromHtml template.
   */
  private final boolean isSupportExemptSpecialCharacter;
  private final DownloadPresenter mDownloadPresenter;

  /**
   * Set only when the fragment implements ChannelAdapter.Callbacks and otherwise left null, which
   * is why the callback calls below are guarded by a null check.
   */
  private ChannelAdapter.Callbacks mCallbacks;
  /**
   * Holds the subscriptions started while binding so unObserveDb can cancel them. Per-holder
   * references (holder.sub, holder.subs and the audio holder's subscription) let a rebind remove
   * and cancel only the ones belonging to that view.
   */
  private List<Subscription> mDbObservers;
  /**
   * Null until setUnreadThreadMap receives a non-null map; it is handed to
   * CommonViewBinder.bindComments as it is.
   */
  private Map<Long, Integer> mUnreadThreadMap;
  /**
   * Starts as an empty map, and the setter ignores null, so getCommentCount and bindComments
   * always receive a map.
   */
  private Map<Long, Integer> mOutdatedCommentsMap = new HashMap<>();
  /**
   * Pixel width available to a post, computed once in the constructor. bindImageChunk caps image
   * width to it, or to 55% of it on tablets.
   */
  private int mPostWidth;
  /**
   * Tracks the voice player views that have a downloaded file set; releaseAll in unObserveDb frees
   * them.
   */
  private VoicePlayerController mVoicePlayerController = new VoicePlayerController();

  /**
   * Equals 180000 ms. needGroup hides a post's header under the previous post only when the two
   * were created within this span.
   */
  private final static int THREE_MINS = 3 * 60 * 1000;

  /**
   * Stores the collaborators and precomputes mPostWidth. It reads the window service and the dp
   * conversion from fragment.getContext(), so the fragment must have a context when the binder is
   * built.
   */
  ChannelViewBinder(Fragment fragment,
                    ChannelAdapter adapter,
                    AccountManager accountManager,
                    PreferencesHelper preferencesHelper,
                    DatabaseHelper databaseHelper,
                    CommonViewBinder commonViewBinder,
                    DownloadPresenter downloadPresenter) {
    mFragment = fragment;
    mAdapter = adapter;
    mAccountManager = accountManager;
    mPreferencesHelper = preferencesHelper;
    mDatabaseHelper = databaseHelper;
    mCommonViewBinder = commonViewBinder;
    mDbObservers = new ArrayList<>();
    mDownloadPresenter = downloadPresenter;
    isSupportExemptSpecialCharacter = accountManager.isSupportExemptSpecialCharacter();
    if (fragment instanceof ChannelAdapter.Callbacks) {
      mCallbacks = (ChannelAdapter.Callbacks) fragment;
    }

    // Worked example: a display 1080 px wide at density 2.625 gives 80 dp = 210 px, so mPostWidth
    // = 1080 - 210 = 870 px.
    Display display = ((WindowManager) fragment.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    mPostWidth = size.x - (int) PixelUtil.convertDpToPixel(80, fragment.getContext());
  }

  /**
   * Cancels the subscriptions collected by the bind methods, so no pending lookup writes into
   * views once the list is torn down. It also releases every registered voice player.
   */
  public void unObserveDb() {
    for (Subscription sub : mDbObservers) {
      sub.unsubscribe();
    }
    mVoicePlayerController.releaseAll();
  }

  /**
   * A null argument is ignored, so the previous map (or null before the first non-null call) stays
   * in use.
   */
  public void setUnreadThreadMap(Map<Long, Integer> unreadThreadMap) {
    if (unreadThreadMap != null) {
      mUnreadThreadMap = unreadThreadMap;
    }
  }

  /**
   * Null is ignored to keep the field non-null; a non-null map replaces the current one by
   * reference.
   */
  public void setOutDatedCommentsMap(Map<Long, Integer> mOutdatedCommentsMap) {
    if (mOutdatedCommentsMap != null) {
      this.mOutdatedCommentsMap = mOutdatedCommentsMap;
    }
  }

  /**
   * Returns the live map rather than a copy, so a caller's changes are seen by the next
   * bindComment.
   */
  public Map<Long, Integer> getOutdatedCommentsMap() {
    return mOutdatedCommentsMap;
  }

  /**
   * Fills the header of a post row: avatar, initial, name and time. It first cancels the lookup
   * left on this holder by its previous bind, then hides the header when needGroup joins this post
   * to the one above. Regular posts take the name from post.user(); system posts get it from an
   * async member lookup chosen by event.
   */
  void bindAvatar(ChannelAdapter.AvatarHolder holder,
                  int position) {
    final Context context = holder.nameView.getContext();
    Post post = mAdapter.getPosts().get(position);
    final SystemProp systemProp = post.system();

    // Cancels and forgets the lookup from this holder's previous bind. Without this, a late result
    // for the old post could overwrite the name and avatar of the post now shown here.
    if (holder.sub != null) {
      mDbObservers.remove(holder.sub);
      holder.sub.unsubscribe();
      holder.sub = null;
    }

    // The first post has no predecessor, so needGroup receives null and the header stays visible.
    // Grouping hides only the header views; the content is still bound.
    Post prevPost = position > 0 ? mAdapter.getPosts().get(position - 1) : null;
    if (needGroup(prevPost, post)) {
      holder.avatarLayout.setVisibility(View.GONE);
      holder.nameView.setVisibility(View.GONE);
      holder.createTimeView.setVisibility(View.GONE);
      holder.nameLayout2.setVisibility(View.GONE);
    } else {
      holder.avatarLayout.setVisibility(View.VISIBLE);
      holder.nameView.setVisibility(View.VISIBLE);
      holder.createTimeView.setVisibility(View.VISIBLE);
      holder.nameLayout2.setVisibility(View.VISIBLE);
    }

    // Only state 0 shows the HH:mm time, formatted in the default locale; any other state clears
    // it so a recycled row never keeps a stale time. Example: a createAt of 14:05 local time shows
    // "14:05".
    if (post.state() == 0) {
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
      String createTime = sdf.format(post.createAt());
      holder.createTimeView.setText(createTime);
    } else {
      holder.createTimeView.setText("");
    }

    final User user = post.user();
    // System posts skip this block even when they carry a user; their header is filled by the
    // event switch further down.
    if (user != null && !TextUtils.equals(post.type(), "system")) {
      SpannableStringBuilder name = new SpannableStringBuilder();
      String strDisplayName = ChatUtil.displayUserName(user);
      // For guests, ChatUtil.GUEST is removed from the name and the colored guest span is appended
      // instead. Chat bots get the localized bot label in brackets. The name passes through
      // toPlainText before Html.fromHtml so that any markup in it is escaped when escaping is
      // enabled.
      if (user.isGuest()) {
        strDisplayName = strDisplayName.replace(ChatUtil.GUEST, "");
        name.append(Html.fromHtml(toPlainText(strDisplayName), Html.FROM_HTML_MODE_LEGACY)).append(AvatarUtil.getGuestColoredSpan());
      } else {
        if (user.isChatBot()) {
          strDisplayName = strDisplayName + " [" + context.getString(R.string.bot_name) + "]";
        }
        name.append(Html.fromHtml(toPlainText(strDisplayName), Html.FROM_HTML_MODE_LEGACY));
      }
      holder.nameView.setText(name);

      // Users of type "bot" get no letter initial. Others use the first character of the display
      // name, upper-cased: "alice" gives "A".
      if (TextUtils.equals(user.type(), "bot")) {
        holder.initialView.setText("");
      } else {
        String initial = strDisplayName.substring(0, 1);
        holder.initialView.setText(initial.toUpperCase());
      }

      // Disabled users are drawn in the secondary font color; everyone else in the primary one.
      @ColorRes int resId = user.isDisabled() ? R.color.fontSecondary : R.color.c1_font_primary;
      holder.nameView.setTextColor(ContextCompat.getColor(context, resId));
      showAvatar(user, holder);
    }

    // When the post carries a bot, this runs after the user block. It replaces the initial (if the
    // nickname is non-empty) and always loads the synobot_mini drawable.
    Bot bot = post.bot();
    if (bot != null) {
      String strDisplayName = bot.nickname();
      if (!TextUtils.isEmpty(strDisplayName)) {
        String initial = strDisplayName.substring(0, 1);
        holder.initialView.setText(initial.toUpperCase());
      }

      Glide.with(mFragment)
          .load(R.drawable.synobot_mini)
          .into(holder.avatarView);
    }

    // For system posts the event decides the avatar. The listed bot-style events show synobot_mini
    // with no initial. comment.create shows the comment icon and also clears the time. Any other
    // event looks up a member.
    if (systemProp != null && systemProp.event() != null) {
      final String event = systemProp.event();
      switch (event) {
        case "welcome.message":
        case "channel.revive":
        case "encrypt.notify":
        case "user.forgot_password":
        case "encrypt.enabled":
        case "encrypt.disabled":
          Glide.with(mFragment)
              .load(R.drawable.synobot_mini)
              .into(holder.avatarView);
          holder.initialView.setText("");
          break;
        case "comment.create":
          Glide.with(mFragment)
              .load(R.drawable.h_comment)
              .into(holder.avatarView);
          holder.createTimeView.setText("");
          holder.initialView.setText("");
          break;
        default:
          // Picks the user: effectiveUserId when it is not -1, else the first target user, else
          // the trigger user. Example: effective -1, targets [42, 43], trigger 7 gives 42;
          // effective -1 with no targets gives 7.
          int effectiveUserId;
          if (systemProp.effectiveUserId() != -1) {
            effectiveUserId = systemProp.effectiveUserId();
          } else {
            List<Integer> userIds = systemProp.targetUserIds();
            effectiveUserId = (userIds == null || userIds.isEmpty()) ?
                systemProp.triggerUserId() :
                userIds.get(0);
          }
          
          final int userId = effectiveUserId;
          // defer makes queryMember run at subscription time on the io scheduler chosen by
          // subscribeOn. Results are observed on the main thread so the views can be touched. A
          // null user leaves the header unchanged.
          Subscription sub = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
              return mAccountManager.queryMember(userId);
            }
          })
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribe(new Action1<User>() {
                @Override
                public void call(User user) {
                  if (user == null) {
                    return;
                  }
                  
                  String strDisplayName = ChatUtil.displayUserName(user);
                  holder.nameView.setText(strDisplayName);
                  
                  if (TextUtils.equals(user.type(), "bot")) {
                    holder.initialView.setText("");
                  } else {
                    String initial = strDisplayName.substring(0, 1);
                    holder.initialView.setText(initial.toUpperCase());
                  }

                  @ColorRes int resId = user.isDisabled() ? R.color.fontSecondary : R.color.c1_font_primary;
                  holder.nameView.setTextColor(ContextCompat.getColor(context, resId));
                  // A bot with avatarVersion 0 in a bot.add, bot.delete or bot.reset event shows
                  // the integration drawable. Every other case loads the user's avatar through
                  // showAvatar.
                  if (TextUtils.equals(user.type(), "bot") && user.avatarVersion() == 0 &&
                      (TextUtils.equals(event, "bot.add") ||
                      TextUtils.equals(event, "bot.delete") ||
                      TextUtils.equals(event, "bot.reset"))) {
                    Glide.with(mFragment)
                        .load(R.drawable.integration)
                        .into(holder.avatarView);
                  } else {
                    showAvatar(user, holder);
                  }
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  Log.e(TAG, "bindAvatar() failed: ", throwable);
                }
              });
          // The subscription is stored in the shared list for unObserveDb and on the holder for
          // the next rebind's cancel step.
          mDbObservers.add(sub);
          holder.sub = sub;
          break;
      }
    }
  }

  /**
   * Shows link previews for the post's URLs that are not hidden, using a new UrlAdapter on every
   * bind. With no URLs, or with all of them hidden, the view is set GONE. A detached fragment or a
   * missing view returns early and leaves the view as it was.
   */
  void bindUrls(final Post post, UrlsView urlsView) {
    if (!mFragment.isAdded() || urlsView == null) {
      return;
    }

    List<Url> urls = post.urls();
    if (urls == null || urls.isEmpty()) {
      urlsView.setVisibility(View.GONE);
      return;
    }

    List<Url> shownUrls = new ArrayList<>();
    for (final Url url : urls) {
      if (!url.isHidden()) {
        shownUrls.add(url);
      }
    }
    if (shownUrls.isEmpty()) {
      urlsView.setVisibility(View.GONE);
      return;
    }

    final Context context = urlsView.getContext();
    final UrlAdapter adapter = new UrlAdapter(
        context,
        mAccountManager,
        Glide.with(mFragment),
        post.postId(),
        false,
        false
    );
    urlsView.setAdapter(adapter);
    // A tap opens the URL or jumps to a channel. A long press asks the fragment for the post's
    // options and consumes the event. Neither listener is attached while actions are disabled.
    if (mAdapter.enableAction()) {
      urlsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          final Url url = adapter.getItem(position);
          UrlUtil.viewUrlOrJumpChannel(context, url, mDatabaseHelper);
        }
      });
      urlsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
          if (mCallbacks != null) {
            mCallbacks.onShowOption(post, view);
          }
          return true;
        }
      });
    }
    // Items are added only after the adapter is attached and the listeners are set; visibility is
    // switched on last.
    adapter.addAll(shownUrls);
    urlsView.setVisibility(View.VISIBLE);
  }

  /**
   * Convenience overload that looks up the post by position for a message holder.
   */
  private void bindChips(final ChannelAdapter.MessageHolder holder, final int position) {
    Post post = mAdapter.getPosts().get(position);
    bindChips(post, holder.chipsView);
  }

  /**
   * Fills a ChipsView with a fresh ChipAdapter: the post's additional hashtags first, then its
   * reactions. The view is hidden when both lists are null or empty. The tap listener needs
   * actions enabled, but the long-press listener is always attached.
   */
  void bindChips(final Post post, final ChipsView chipsView) {
    if (chipsView == null || !mFragment.isAdded()) {
      return;
    }
    Context context = chipsView.getContext();
    final ChipAdapter adapter = new ChipAdapter(context, mAccountManager, mPreferencesHelper, Glide.with(mFragment));
    chipsView.setAdapter(adapter);

    // Tapping a hashtag opens its action sheet; tapping a reaction toggles the current user's
    // reaction.
    if (mAdapter.enableAction()) {
      chipsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Chip chip = (Chip) adapter.getItem(position);
          if (chip instanceof Hashtag) {
            onHashTagClick(adapter, post, chip, view);
          } else if (chip instanceof Reaction) {
            toggleReaction(adapter, post.postId(), (Reaction) chip);
          }
        }
      });
    }

    // A long press on a hashtag behaves like a tap; on a reaction it hands the reaction to the
    // fragment. Returning false leaves the long click unconsumed.
    chipsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Chip chip = (Chip) adapter.getItem(position);
        if (chip instanceof Hashtag) {
          onHashTagClick(adapter, post, chip, view);
        } else if (chip instanceof Reaction) {
          if (mCallbacks != null) {
            mCallbacks.onLongClickReaction((Reaction) chip);
          }
        }
        return false;
      }
    });

    List<Hashtag> hashtagList = post.hashtagsAdditional();
    if (hashtagList != null) {
      adapter.addAll(hashtagList);
    }

    List<Reaction> reactionList = post.reactions();
    if (reactionList != null) {
      adapter.addAll(reactionList);
    }
    if (adapter.isEmpty()) {
      chipsView.setVisibility(View.GONE);
    } else {
      chipsView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Opens the hashtag action sheet. The lambda receives a post id and routes a delete choice to
   * deleteHashtag with this adapter and hashtag.
   */
  private void onHashTagClick(final ChipAdapter adapter, final Post post, final Chip chip, View view) {
    ActionSheetUtil.showActionSheetAfterHashTagClick(post,
        chip,
        view,
        adapter,
        mAccountManager,
        mFragment.getActivity(),
        aLong -> deleteHashtag(adapter.getContext(), adapter, aLong, (Hashtag) chip));
  }

  /**
   * The mark is set visible or GONE on every bind, so a recycled row drops a mark left by a
   * previous post.
   */
  void bindBookmark(boolean isStar,
                    ImageView bookmarkView) {
    bookmarkView.setVisibility(isStar ? View.VISIBLE : View.GONE);
  }

  /**
   * Highlights a post by marking the layout activated and fading its background from
   * colorBlueAlpha to transparent over 5000 ms, then restoring message_bg. On end or cancel, the
   * post's activated flag is cleared and written back to the adapter list when indexOf finds it
   * above index 0. This keeps bindNormal from replaying the fade on a later bind.
   */
  void bindActivated(final Post post, final ViewGroup postLayout) {
    Context context = postLayout.getContext();
    postLayout.setActivated(true);

    final int blueAlpha = ContextCompat.getColor(context, R.color.colorBlueAlpha);
    final int white = ContextCompat.getColor(context, android.R.color.transparent);
    ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), blueAlpha, white);
    colorAnim.setDuration(5000);
    colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame sets the interpolated ARGB value directly as the layout's background color.
        postLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
      }
    });
    colorAnim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        postLayout.setBackgroundResource(R.drawable.message_bg);
        postLayout.setActivated(false);

        List<Post> posts = mAdapter.getPosts();
        int index = posts.indexOf(post);
        if (index > 0) {
          post.activated(false);
          posts.set(index, post);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        postLayout.setBackgroundResource(R.drawable.message_bg);
        postLayout.setActivated(false);

        List<Post> posts = mAdapter.getPosts();
        int index = posts.indexOf(post);
        if (index > 0) {
          post.activated(false);
          posts.set(index, post);
        }
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    colorAnim.start();
  }

  /**
   * Maps post.state() to the row's look. State 0 gives the normal background, full opacity and no
   * warning icon. State 1 hides the icon and dims the layout to 20% opacity. States 2 and 3 show
   * the icon over the warning background at full opacity. Other values change nothing, and the
   * exclamation view may be null for some holders.
   */
  private void bindState(Post post,
                         ViewGroup postLayout,
                         ImageView exclamationView) {
    Context context = postLayout.getContext();
    switch (post.state()) {
      case 0:
        postLayout.setBackgroundResource(R.drawable.message_bg);
        postLayout.setAlpha(1.0f);
        if (exclamationView != null) {
          exclamationView.setVisibility(View.GONE);
        }
        break;
      case 1:
        if (exclamationView != null) {
          exclamationView.setVisibility(View.GONE);
        }
        postLayout.setAlpha(0.2f);
        break;
      case 2:
      case 3:
        if (exclamationView != null) {
          exclamationView.setVisibility(View.VISIBLE);
        }
        postLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.post_warning_bg));
        postLayout.setAlpha(1.0f);
        break;
    }
  }

  /**
   * Shows the comment counter only when the account supports the subscribe API and the count from
   * CommonViewBinder (computed from the post and mOutdatedCommentsMap) is above zero. In every
   * other case the view is GONE.
   */
  void bindComment(Post post, ChannelAdapter.MessageHolder holder) {
    int commentCount = mCommonViewBinder.getCommentCount(post, mOutdatedCommentsMap);
    boolean supportThread = mAccountManager.isSupportSubscribeApi();
    
    if (supportThread) {
      holder.commentView.setVisibility(commentCount > 0 ? View.VISIBLE : View.GONE);
      mCommonViewBinder.bindComments(post, mUnreadThreadMap, mOutdatedCommentsMap, holder.commentView);
    } else {
      holder.commentView.setVisibility(View.GONE);
    }
  }

  /**
   * Shared pipeline for message-like posts; the file, image and audio binders run it first and
   * then add their own chunk. Order matters here: bindState sets the background and alpha, and
   * only then does an activated post start its fade over them.
   */
  void bindNormal(ChannelAdapter.MessageHolder holder, int position) {
    Post post = mAdapter.getPosts().get(position);

    bindAvatar(holder, position);
    bindMessageChunk(post, holder.messageView);
    bindUnsafeUrl(post, holder.unsafeUrlLayout);
    bindUrls(post, holder.urlsView);
    bindChips(holder, position);
    bindBookmark(post.isStar(), holder.bookmarkView);
    bindState(post, holder.postLayout, holder.exclamationView);
    if (post.activated()) {
      bindActivated(post, holder.postLayout);
    }
    bindComment(post, holder);
    bindAttachments(holder, post);
  }

  /**
   * Lists the post's attachments in the holder's RecyclerView, using a fresh AttachmentAdapter and
   * a vertical LinearLayoutManager. It returns without touching the view when the post has no
   * prop, the fragment is detached or the holder has no list. It hides the list when the
   * attachment list is null or empty.
   */
  void bindAttachments(@NonNull ChannelAdapter.MessageHolder holder, Post post) {
    if (post.prop() == null || !mFragment.isAdded() || holder.recyclerView == null) {
      return;
    }

    final List<Attachment> data = post.prop().attachments();
    if (data == null || data.size() == 0) {
      holder.recyclerView.setVisibility(View.GONE);
      return;
    }
    //set view
    holder.recyclerView.setVisibility(View.VISIBLE);
    holder.recyclerView.setHasFixedSize(true);
    holder.recyclerView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));

    // The adapter being replaced is unregistered from the default EventBus before the new one is
    // set, so it stops receiving events for a post that is no longer shown.
    if (holder.recyclerView.getAdapter() != null) {
      EventBus.getDefault().unregister(holder.recyclerView.getAdapter());
    }

    final AttachmentAdapter adapter = new AttachmentAdapter(mFragment, mAccountManager, post.postId(), post.updateAt(), mAdapter.enableAction());
    holder.recyclerView.setAdapter(adapter);

    //init data
    adapter.addAll(data);
  }

  /**
   * Runs the full message pipeline and then fills the file card from the same post.
   */
  void bindFile(ChannelAdapter.FileHolder holder, int position) {
    bindNormal(holder, position);
    Post post = mAdapter.getPosts().get(position);
    bindFileChunk(post, holder.fileContentHolder);
  }

  /**
   * Runs the full message pipeline and then sizes and loads the image preview.
   */
  void bindImage(ChannelAdapter.ImageHolder holder, int position) {
    bindNormal(holder, position);
    Post post = mAdapter.getPosts().get(position);
    bindImageChunk(post, holder.imageContentHolder);
  }

  /**
   * Stickers get only the header, the state styling and the sticker image. No message text, chips,
   * URLs, bookmark or comments are bound.
   */
  void bindSticker(ChannelAdapter.StickerHolder holder, int position) {
    Post post = mAdapter.getPosts().get(position);

    bindAvatar(holder, position);
    bindState(post, holder.postLayout, holder.exclamationView);
    bindStickerChunk(post, holder.stickerView);
  }

  /**
   * Runs the full message pipeline and then starts the voice file download for the player.
   */
  void bindAudioMessage(ChannelAdapter.AudioMessageHolder holder, int position) {
    bindNormal(holder, position);
    Post post = mAdapter.getPosts().get(position);
    bindAudioMessageChunk(holder.audioMessageContentHolder, post);
  }

  /**
   * Downloads a post's voice file and hands its local URI to the holder's player view. The starter
   * view shows only when the post has text. It first cancels the holder's previous download and
   * removes its player from the controller, so a recycled view neither gets the old file nor is
   * registered twice.
   */
  private void bindAudioMessageChunk(AudioMessageContentHolder holder, Post post) {
    int channelId = post.channelId();

    if (holder.getStarterView() != null) {
      holder.getStarterView().setVisibility(TextUtils.isEmpty(post.spannable()) ? View.GONE : View.VISIBLE);
    }

    if (post.file() == null) {
      return;
    }

    if (holder.getSubscription() != null) {
      mDbObservers.remove(holder.getSubscription());
      holder.getSubscription().unsubscribe();
      holder.setSubscription(null);
    }

    if (holder.getVoicePlayerView() != null) {
      mVoicePlayerController.remove(holder.getVoicePlayerView());
    }

    String fileName = post.file().displayName();

    Subscription subscription = mDownloadPresenter.downloadAudioMessage(channelId, post.postId(), fileName)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(file -> {
          holder.getVoicePlayerView().setAudio(Uri.fromFile(file).toString());
          mVoicePlayerController.add(holder.getVoicePlayerView());
        }, e -> {
          LoggerUtil.e("ChannelViewBinder downloadAudioMessage fail", e);
        });

    // A null subscription returned by the presenter is neither tracked nor stored on the holder.
    if (subscription != null) {
      mDbObservers.add(subscription);
      holder.setSubscription(subscription);
    }
  }

  /**
   * Binds a system-event row. It cancels all lookups left by the holder's previous bind and binds
   * the header. It then resets the parts that event binders change (row height, name style,
   * message visibility, sub-section) before dispatching on the event name.
   */
  void bindSystem(ChannelAdapter.SystemHolder holder, int position) {
    if (holder.subs.size() > 0) {
      mDbObservers.removeAll(holder.subs);
      for (Subscription sub : holder.subs) {
        sub.unsubscribe();
      }
      holder.subs.clear();
    }

    bindAvatar(holder, position);

    Context context = holder.nameView.getContext();
    // Height returns to WRAP_CONTENT because the default branch below collapses unknown events to
    // height 0; otherwise a recycled row would stay invisible.
    ViewGroup.LayoutParams layoutParams = holder.rootLayout.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    holder.rootLayout.setLayoutParams(layoutParams);
    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
    holder.nameView.setTypeface(null, Typeface.BOLD);

    // bindCreateComment hides messageView and several binders reveal subSection, so both go back
    // to their defaults here.
    holder.messageView.setVisibility(View.VISIBLE);
    holder.subSection.setVisibility(View.GONE);

    Post post = mAdapter.getPosts().get(position);
    SystemProp systemProp = post.system();

    // A post without system props keeps the reset state described above.
    if (systemProp == null) {
      return;
    }

    switch (systemProp.event()) {
      case "user.delete":
        bindBotDelete(holder, systemProp);
        break;
      case "post.delete":
      case "post.vote.delete":
        bindPostDelete(holder, systemProp);
        break;
      case "bot.set_disabled":
        bindBotEnable(holder, systemProp);
        break;
      case "bot.add":
        bindBot(R.string.system_add_integration, holder, systemProp);
        break;
      case "user.broken":
        bindUserBroken(holder, systemProp);
        break;
      case "user.forgot_password":
        bindUserForgetPassword(holder);
        break;
      case "bot.delete":
        bindBot(R.string.system_delete_integration, holder, systemProp);
        break;
      case "bot.reset":
        bindResetBot(holder, systemProp);
        break;
      case "post.vote.close":
        bindVoteClosed(holder, systemProp);
        break;
      case "post.pin":
        bindPinPost(holder, systemProp);
        break;
      case "post.vote.update":
        bindVoteUpdated(holder, systemProp);
        break;
      case "comment.create":
        bindCreateComment(holder, systemProp);
        break;
      case "thread.create":
        bindCreateThread(holder, systemProp);
        break;
      case "channel.join":
        bindJoinChannel(holder, systemProp);
        break;
      case "channel.disjoin":
        bindDisjoinChannel(holder, systemProp);
        break;
      case "channel.kick":
        bindKickChannel(holder, systemProp);
        break;
      case "channel.update":
        bindUpdateChannel(holder, systemProp);
        break;
      case "channel.guest.invited":
        bindGuestInvited(holder, systemProp);
        break;
      case "channel.archive.synobot":
        bindArchiveChannelSynoBot(holder, systemProp);
        break;
      case "welcome.message":
        bindWelcome(holder, systemProp);
        break;
      case "encrypt.notify":
        bindEncryptNotify(holder, systemProp);
        break;
      case "encrypt.enabled":
        bindEncryptEnabled(holder);
        break;
      case "encrypt.disabled":
        bindEncryptDisabled(holder);
        break;
      case "channel.rescue":
        bindChannelRescue(holder, systemProp);
        break;
      case "channel.revive":
        bindChannelRevive(holder, systemProp);
        break;
      case "channel.close":
        bindChannelClose(holder, systemProp);
        break;
      // Unknown events are collapsed to zero height and logged instead of being shown.
      default:
        ViewGroup.LayoutParams lp = holder.rootLayout.getLayoutParams();
        lp.height = 0;
        holder.rootLayout.setLayoutParams(lp);
        Log.e(TAG, "system event - " + systemProp.event());
        break;
    }
  }

  /**
   * Renders a reminder post. The fixed remind text becomes a span under the "jump_channel" event
   * that carries the origin post, thread, user and channel ids. bindReminderContent then fills the
   * origin name and time. post.prop().forward() must be present.
   */
  void bindReminder(ChannelAdapter.ForwardHolder holder, int position) {
    bindAvatar(holder, position);

    Context context = holder.nameView.getContext();
    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
    holder.nameView.setTypeface(null, Typeface.BOLD);

    Post post = mAdapter.getPosts().get(position);
    Forward forward = post.prop().forward();

    CharSequence forwardSpan = SpanUtil.postSpan(context.getString(R.string.system_remind_msg),
        "jump_channel",
        forward.originPostId(),
        forward.originThreadId(),
        forward.originUserId(),
        forward.originChannelId(),
        context);
    holder.messageView.setText(forwardSpan);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
    bindReminderContent(holder, post);
  }

  /**
   * Vote posts get the header, chips, bookmark and comment counter, a fixed "create a vote" line,
   * and the vote card with the owner's more-button allowed.
   */
  void bindVote(ChannelAdapter.VoteHolder holder, int position) {
    Post post = mAdapter.getPosts().get(position);
    bindAvatar(holder, position);
    bindChips(holder, position);
    bindBookmark(post.isStar(), holder.bookmarkView);
    bindComment(post, holder);

    Context context = holder.nameView.getContext();
    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
    holder.nameView.setTypeface(null, Typeface.BOLD);
    holder.messageView.setText(R.string.create_a_vote);

    bindVoteContent(holder.voteContentHolder, post, true);
  }

  /**
   * Decides whether `first` is drawn without a header under `last`. Only states 0 and 1 can group,
   * and comment.create never does. Both posts need the same creator, `last` must be in state 0,
   * they must be at most THREE_MINS apart on the same date, and two system posts need the same
   * effective user. Example: last at 10:00:00, first at 10:02:30 is 150000 ms ≤ 180000, so they
   * group; at 10:03:01 they do not.
   */
  private boolean needGroup(Post last, Post first) {
    if ((first.state() != 0) && (first.state() != 1)) {
      return false;
    }

    // comment.create message cannot be grouped
    SystemProp systemProp = first.system();
    if (systemProp != null && TextUtils.equals(systemProp.event(), "comment.create")) {
      return false;
    }

    // previous post was sent successfully by the same creator
    boolean needGroup = (last != null && last.state() == 0) &&
        last.creatorId() == first.creatorId() &&
        // two system posts are grouped only for the same effective user
        (!TextUtils.equals(last.type(), "system") || !TextUtils.equals(first.type(), "system") || ChatUtil.effectiveUserId(last) == ChatUtil.effectiveUserId(first)) &&
        // within 3 minutes of the previous post
        first.createAt() - last.createAt() <= THREE_MINS &&
        TimeUtil.isSameDate(first.createAt(), last.createAt());

    return needGroup;
  }

  /**
   * Does nothing while the fragment is detached, since Glide is bound to it. A user that is both a
   * bot and synobot gets the synobot_mini drawable; all others are drawn by CommonViewBinder.
   */
  private void showAvatar(@NonNull User user,
                          @NonNull ChannelAdapter.AvatarHolder holder) {
    if (!mFragment.isAdded()) {
      return;
    }

    if (user.isBot() && user.isSynoBot()) {
      Glide.with(mFragment)
          .load(R.drawable.synobot_mini)
          .into(holder.avatarView);
    } else {
      mCommonViewBinder.bindAvatar(mFragment, user, holder.avatarView, holder.avatarLayout);
    }
  }

  /**
   * Flips the current user's membership in a reaction. If the id is in the reaction's user list
   * the fragment is told to delete the reaction, otherwise to set it. The local list changes at
   * once and the chips redraw without waiting for the fragment. A reaction with a null user list
   * is ignored.
   */
  private void toggleReaction(final ChipAdapter adapter,
                              final long postId,
                              final Reaction reaction) {
    if (!mAdapter.enableAction()) {
      return;
    }

    final int myUserId = mPreferencesHelper.getMyUserId();
    final List<Integer> userIds = reaction.getUserIdList();
    if (userIds == null) {
      return;
    }

    if (userIds.contains(myUserId)) {
      if (mCallbacks != null) {
        mCallbacks.onDeleteReaction(postId, reaction, myUserId);
      }
      // The cast selects List.remove(Object), which removes the value rather than an index.
      // Example: myUserId 5 and list [3, 5] gives [3], whereas remove(int) would address index 5.
      userIds.remove((Integer) myUserId);
      adapter.notifyDataSetChanged();
    } else {
      if (mCallbacks != null) {
        mCallbacks.onSetReaction(postId, reaction, myUserId);
      }
      userIds.add(myUserId);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Asks for confirmation in a dialog titled "#" plus the tag. On Delete it notifies the fragment
   * and removes the chip locally; Cancel does nothing. It is skipped entirely while actions are
   * disabled.
   */
  private void deleteHashtag(final Context context,
                             final ChipAdapter adapter,
                             final long postId,
                             final Hashtag hashtag) {
    if (!mAdapter.enableAction()) {
      return;
    }
    String alertTitle = "#" + hashtag.getHashtag();
    String deleteButtonString = context.getString(R.string.delete);
    String cancelButtonString = context.getString(R.string.str_cancel);
    new AlertDialog.Builder(context)
        .setTitle(alertTitle)
        .setMessage(R.string.hashtag_del_confirm)
        .setPositiveButton(deleteButtonString, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mCallbacks != null) {
              mCallbacks.onDeleteHashtag(postId, hashtag);
            }
            adapter.remove(hashtag);
            adapter.notifyDataSetChanged();
          }
        })
        .setNegativeButton(cancelButtonString, null)
        .show();
  }

  /**
   * Uses the post's spannable and its updateAt.
   */
  private void bindMessageChunk(Post post, TextView messageView) {
    bindMessageChunk(post.spannable(), post.updateAt(), messageView);
  }

  /**
   * Text rendering is delegated to CommonViewBinder, which also receives updateAt.
   */
  void bindMessageChunk(Spannable spn, long updateAt, TextView messageView) {
    mCommonViewBinder.bindMessage(spn, updateAt, messageView);
  }

  /**
   * Lets CommonViewBinder fill the unsafe-URL notice. When actions are enabled, a tap on the
   * notice reports the post to the fragment. A null layout is skipped.
   */
  public void bindUnsafeUrl(final Post post, View unsafeUrlLayout) {
    if (unsafeUrlLayout == null) {
      return;
    }

    mCommonViewBinder.bindUnsafeUrl(post, unsafeUrlLayout);

    if (mAdapter.enableAction()) {
      unsafeUrlLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mCallbacks != null) {
            mCallbacks.onClickUnsafeUrl(post);
          }
        }
      });
    }
  }

  /**
   * Fills a file card with the upload label, the display name as file name and title, the size
   * with FileUtils' display formatting, and an icon. The icon is the code icon for code files and
   * otherwise looked up by the file type. Posts without file props leave the card untouched.
   */
  private void bindFileChunk(final Post post, FileContentHolder fileContentHolder) {
    final FileProp fileProp = post.file();
    if (fileProp == null) {
      return;
    }

    fileContentHolder.systemView.setText(R.string.upload_file);
    fileContentHolder.filenameView.setText(fileProp.displayName());
    fileContentHolder.titleView.setText(fileProp.displayName());
    fileContentHolder.sizeView.setText(FileUtils.byteCountToDisplaySize(fileProp.size(), 3));

    @DrawableRes int resId = fileProp.isCode() ? R.drawable.icon_code : FileIconMap.getResIdByExt(fileProp.type());
    Glide.with(mFragment).load(resId).into(fileContentHolder.imageView);

    // Tapping the name or the card opens the file through the fragment, including its snippet
    // flag. A long press on the card opens the post options.
    if (mAdapter.enableAction()) {
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (mCallbacks != null) {
            mCallbacks.onOpen(post.postId(), post.threadId(), fileProp.displayName(), fileProp.isSnippet());
          }
        }
      };
      fileContentHolder.filenameView.setOnClickListener(listener);
      fileContentHolder.filePartLayout.setOnClickListener(listener);

      fileContentHolder.filePartLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          if (mCallbacks != null) {
            mCallbacks.onShowOption(post, v);
          }
          return true;
        }
      });
    }
  }

  /**
   * Sizes and loads an image preview. Images under 48 dp in both dimensions get a fixed 48 dp
   * square with the attachStarter background. Larger ones are fitted inside the post width and the
   * max-height resource, keeping their aspect ratio, with a transparent background.
   */
  private void bindImageChunk(final Post post, ImageContentHolder imageContentHolder) {
    final FileProp fileProp = post.file();
    if (fileProp == null) {
      return;
    }

    imageContentHolder.systemView.setText(R.string.upload_file);
    imageContentHolder.filenameView.setText(fileProp.displayName());

    final Context context = imageContentHolder.imageView.getContext();
    // Example: at density 2.625, 48 dp is 126 px, so a 100 x 80 image takes the small branch and
    // is shown as 126 x 126.
    int minThreshold = (int) PixelUtil.convertDpToPixel(48f, context);
    // for fit final resize request
    if (fileProp.imageWidth() < minThreshold && fileProp.imageHeight() < minThreshold) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageContentHolder.imageView.getLayoutParams();
      params.height = minThreshold;
      params.width = minThreshold;
      imageContentHolder.imageView.setBackgroundResource(R.color.attachStarter);
      imageContentHolder.imageView.setLayoutParams(params);
      bindImageWithSize(post, imageContentHolder.imageView, minThreshold, minThreshold);
    } else {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageContentHolder.imageView.getLayoutParams();
      // Worked case with mPostWidth 870 and a max height of 600 px. A 2000 x 1000 image starts at
      // 870 x 600; since it is wider than tall, height becomes min(600, 1000*870/2000 = 435),
      // giving 870 x 435. A 600 x 1200 image starts at 600 x 600 and width becomes min(600,
      // 600*600/1200 = 300), giving 300 x 600. Integer division rounds down.
      int maxHeight = (int) context.getResources().getDimension(R.dimen.post_image_max_height);
      int scaledHeight = Math.min(fileProp.imageHeight(), maxHeight);
      int scaledWidth;
      // On tablets the width cap is 55% of mPostWidth: 870*55/100 = 478 px.
      if(DeviceUtil.isTablet(context)){
        scaledWidth = Math.min(fileProp.imageWidth(), mPostWidth*55/100);
      } else{
        scaledWidth = Math.min(fileProp.imageWidth(), mPostWidth);
      }

      if (fileProp.imageWidth() > fileProp.imageHeight()) {
        scaledHeight = Math.min(scaledHeight, fileProp.imageHeight()*scaledWidth/fileProp.imageWidth());
      } else{
        scaledWidth = Math.min(scaledWidth, fileProp.imageWidth()*scaledHeight/fileProp.imageHeight());
      }

      //binding size should be the same as resizing url
      params.width = scaledWidth;
      params.height = scaledHeight;
      imageContentHolder.imageView.setLayoutParams(params);
      imageContentHolder.imageView.setBackgroundResource(android.R.color.transparent);
      bindImageWithSize(post, imageContentHolder.imageView, scaledWidth, scaledHeight);
    }


    // Taps open the image through the fragment, always with the snippet flag false. A long press
    // opens the post options.
    if (mAdapter.enableAction()) {
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mCallbacks.onOpen(post.postId(), post.threadId(), fileProp.displayName(), false);
        }
      };
      imageContentHolder.filenameView.setOnClickListener(listener);
      imageContentHolder.imageView.setOnClickListener(listener);
      imageContentHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          if (mCallbacks != null) {
            mCallbacks.onShowOption(post, view);
          }
          return true;
        }
      });
    }
  }

  /**
   * Skips loading while the fragment is detached. Otherwise CommonViewBinder loads the image with
   * the "L" argument and the exact pixel size the caller gave the view.
   */
  private void bindImageWithSize(final Post post, ImageView imageView, final int width, final int height) {
    if (!mFragment.isAdded()) {
      return;
    }
    mCommonViewBinder.bindImageWithSize(mFragment, post, imageView, "L", width, height);
  }

  private void bindStickerChunk(Post post, ImageView stickerView) {
    mCommonViewBinder.bindSticker(post, stickerView);
  }

  /**
   * Fills the origin block of a reminder. It cancels the holder's previous lookup, queries the
   * origin user, and on the main thread shows the escaped name, the disabled color, the origin
   * time in the locale's best date-time pattern, and the post itself as a sub-layout. A null user
   * stops before any of this, including the sub-layout.
   */
  private void bindReminderContent(final ChannelAdapter.ForwardHolder holder,
                                   Post post) {
    if (holder.sub != null) {
      mDbObservers.remove(holder.sub);
      holder.sub.unsubscribe();
      holder.sub = null;
    }

    final Context context = holder.messageView.getContext();
    final Forward forward = post.prop().forward();
    final int userId = forward.originUserId();
    final long createAt = forward.originCreateAt();
    Subscription sub = Observable.defer(() -> mAccountManager.queryUser(userId))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe((User user) -> {
          if (user == null) {
            return;
          }

          SpannableStringBuilder name = new SpannableStringBuilder();
          String strName = ChatUtil.displayUserName(user);
          if (user.isGuest()) {
            name.append(Html.fromHtml(toPlainText(strName.replace(ChatUtil.GUEST, "")), Html.FROM_HTML_MODE_LEGACY))
                .append(AvatarUtil.getGuestColoredSpan());
          } else {
            name.append(Html.fromHtml(toPlainText(strName), Html.FROM_HTML_MODE_LEGACY));
          }
          holder.originNameView.setText(name);
          int colorResId = user.isDisabled() ? R.color.fontSecondary : R.color.c1_font_primary;
          holder.originNameView.setTextColor(ContextCompat.getColor(context, colorResId));

          SimpleDateFormat sdf = new SimpleDateFormat(TimeUtil.getBestDateTimePattern(), Locale.getDefault());
          String createTime = sdf.format(createAt);
          holder.originCreateTimeView.setText(createTime);

          addSubLayout(holder.subLayout, post);
        });
    mDbObservers.add(sub);
    holder.sub = sub;
  }

  /**
   * Fills a vote card. The title is parsed and shown with emoji. A deleted vote hides everything
   * but the deleted label and clears both click listeners. Otherwise it builds the info line, the
   * extra-choices counter, the button text, the owner's more-button and the choice list.
   * showMoreBtn is false when the card is nested in a system row.
   */
  private void bindVoteContent(final VoteContentHolder holder, final Post post, boolean showMoreBtn) {
    final Vote vote = post.prop().vote();

    SpannableParser parser = new SpannableParser(mDatabaseHelper);
    Spannable title = parser.parseNormal(vote.title(), false);
    ChatUtil.showEmojiInTextView(title, holder.voteTitleView, mAccountManager, mFragment);

    if (vote.isDelete()) {
      holder.moreView.setVisibility(View.GONE);
      holder.voteInfoView.setVisibility(View.GONE);
      holder.recyclerView.setVisibility(View.GONE);
      holder.voteView.setVisibility(View.GONE);
      holder.moreOptionsView.setVisibility(View.GONE);
      holder.voteDeleted.setVisibility(View.VISIBLE);
      holder.voteLayout.setOnClickListener(null);
      holder.recyclerViewClickListener.setOnClickListener(null);
      return;
    }
    holder.recyclerView.setVisibility(View.VISIBLE);
    holder.voteDeleted.setVisibility(View.GONE);
    holder.voteView.setVisibility(View.VISIBLE);

    final Context context = holder.voteTitleView.getContext();
    // The info line joins the anonymous label and the terminate-at text with " | " when both
    // apply. An expireAt of 0 or less adds no date, and an empty line hides the view.
    StringBuilder voteInfo = new StringBuilder();
    if (vote.options().isAnonymous()) {
      voteInfo.append(context.getString(R.string.anonymous_vote));
    }

    long expireAt = vote.options().expireAt();
    if (expireAt > 0) {
      String dateTimePattern = TimeUtil.getBestDateTimePattern();
      String expireAtStr = new SimpleDateFormat(dateTimePattern, Locale.getDefault()).format(expireAt);
      String voteExpireAt = context.getString(R.string.terminate_at).replace("[_SUBST_1_]", expireAtStr);
      if (voteInfo.length() > 0) {
        voteInfo.append(" | ");
      }
      voteInfo.append(voteExpireAt);
    }

    if (voteInfo.length() > 0) {
      holder.voteInfoView.setText(voteInfo.toString());
      holder.voteInfoView.setVisibility(View.VISIBLE);
    } else {
      holder.voteInfoView.setVisibility(View.GONE);
    }

    // Choices beyond three are counted into the placeholder. Example: 5 choices replaces
    // "[_SUBST_1_]" with "2".
    int choiceCount = vote.voteChoices().size();
    if (vote.voteChoices().size() > 3) {
      int moreCount = choiceCount - 3;
      String moreOptionText = context.getString(R.string.other_choice_count).replace("[_SUBST_1_]", String.valueOf(moreCount));
      holder.moreOptionsView.setText(moreOptionText);
      holder.moreOptionsView.setVisibility(View.VISIBLE);
    } else {
      holder.moreOptionsView.setVisibility(View.GONE);
    }

    // An open vote shows the vote-now text and a closed one the result text; a vote in neither
    // state keeps the view's previous text.
    if (vote.isOpen()) {
      holder.voteView.setText(R.string.vote_now);
    } else if (vote.isClose()) {
      holder.voteView.setText(R.string.vote_result);
    }

    // The more-button appears only on the current user's own open vote, and only when showMoreBtn
    // is set.
    if ((post.creatorId() == mPreferencesHelper.getMyUserId()) && vote.isOpen() && showMoreBtn) {
      holder.moreView.setVisibility(View.VISIBLE);
    } else {
      holder.moreView.setVisibility(View.GONE);
    }

    holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext()));
    ChannelVoteAdapter adapter = new ChannelVoteAdapter();
    adapter.setVote(vote);
    holder.recyclerView.setAdapter(adapter);

    // Everything below attaches click handling, so it runs only while actions are enabled.
    if (!mAdapter.enableAction()) {
      return;
    }

    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tap re-checks deletion on the captured vote before asking the fragment to show it.
        if (mCallbacks != null && !vote.isDelete()) {
          mCallbacks.onShowVote(post);
        }
      }
    };

    holder.voteLayout.setOnClickListener(listener);
    holder.recyclerViewClickListener.setOnClickListener(listener);

    holder.moreView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Context context = holder.moreView.getContext();
        // The menu re-reads the vote from the post and opens only while its state string is
        // "open". Each button calls the fragment and dismisses the sheet only when mCallbacks is
        // set.
        Vote vote = post.prop().vote();

        if ("open".equals(vote.state())) {
          final SynoActionSheet actionSheet = new SynoActionSheet(context);

          TextView headerLabel = new TextView(context);
          headerLabel.setText(vote.title());
          actionSheet.setHeader(new SynoActionSheet.Header(headerLabel));

          List<SynoActionSheet.TextButton> buttons = new ArrayList<>();
          ActionSheetStyle.TextButton.Custom customTextStyle = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);
          buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.edit_vote), customTextStyle, v12 -> {
            if (mCallbacks != null) {
              mCallbacks.onEditVote(post);
              actionSheet.dismiss();
            }
          }));

          buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.terminate_vote), customTextStyle, v12 -> {
            if (mCallbacks != null) {
              mCallbacks.onCloseVote(post);
              actionSheet.dismiss();
            }
          }));

          buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.delete_vote), customTextStyle, v12 -> {
            if (mCallbacks != null) {
              mCallbacks.onDeleteVote(post);
              actionSheet.dismiss();
            }
          }));

          List<List<SynoActionSheet.TextButton>> buttonGroups = new ArrayList<>();
          buttonGroups.add(buttons);

          actionSheet.setTextButtonGroups(buttonGroups);

          // The keyboard is hidden first, then the sheet is anchored to the more-button after a
          // 100 ms delay on a Handler of the clicking thread.
          KeyboardUtil.hideKeyboard(mFragment.getActivity());

          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            public void run() {
              actionSheet.showPopupWindow(holder.moreView);
            }
          }, 100);
        }
      }
    });
  }

  /**
   * Looks up the trigger user and fills "{0}" with its escaped bold name and "{1}" with the
   * escaped bold email from extra, or with an empty string when there is none.
   */
  private void bindGuestInvited(final ChannelAdapter.SystemHolder holder, final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    int triggerUserId = systemProp.triggerUserId();
    mAccountManager.queryUser(triggerUserId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<User>() {
          @Override
          public void call(User user) {
            if (user == null) {
              return;
            }

            String strTriggerName = ChatUtil.displayUserName(user);

            String strEmail = "";
            if (systemProp.extra() != null && !TextUtils.isEmpty(systemProp.extra().email)) {
              strEmail = systemProp.extra().email;
            }

            CharSequence text = Html.fromHtml(context.getString(R.string.sys_msg_guest_invited)
                .replace("{0}", toPlainTextBold(strTriggerName))
                .replace("{1}", toPlainTextBold(strEmail)), Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(text);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        });
  }

  /**
   * Builds the join message from the target ids, with the trigger prepended when its id is not 0.
   * With a trigger, the first resolved user is the inviter and the rest are invitees. If the first
   * invitee is a guest, the guest template also takes the email; otherwise the user-invited
   * template is used. With trigger 0, every resolved user is shown as having joined.
   */
  private void bindJoinChannel(final ChannelAdapter.SystemHolder holder,
                               final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    final int triggerId = systemProp.triggerUserId();

    List<Integer> userIds = new ArrayList<>();
    // Example: trigger 7 with targets [20, 21] gives [7, 20, 21]; trigger 0 gives [20, 21].
    // targetUserIds has to be non-null for addAll.
    userIds.addAll(systemProp.targetUserIds());
    if (triggerId != 0) {
      userIds.add(0, triggerId);
    }

    Subscription sub = queryUsers(userIds)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<User>>() {
          @Override
          public void call(List<User> users) {
            if (users == null || users.isEmpty()) {
              return;
            }

            String json;
            if (triggerId != 0) {
              // the first user is the inviter, the rest are the invitees
              String strInviter = ChatUtil.displayUserName(users.get(0));

              String strInvitees = "";
              if (users.size() > 1) {
                List<User> subList = users.subList(1, users.size());
                strInvitees = ChatUtil.displayUsersName(subList);
              }

              String strEmail = "";
              if (systemProp.extra() != null && !TextUtils.isEmpty(systemProp.extra().email)) {
                strEmail = systemProp.extra().email;
              }

              // The two templates use different placeholder styles: "{0}", "{1}", "{2}" in one and
              // "[_SUBST_1_]", "[_SUBST_2_]" in the other.
              if (users.size() > 1 && users.get(1).isGuest()) { // invite guest to join channel
                json = context.getString(R.string.sys_msg_guest_invited_join)
                    .replace("{0}", toPlainTextBold(strInviter))
                    .replace("{1}", toPlainTextBold(strInvitees))
                    .replace("{2}", toBold(strEmail));
              } else {
                json = context.getString(R.string.sys_msg_user_invited_to_channel)
                    .replace("[_SUBST_1_]", toPlainTextBold(strInviter))
                    .replace("[_SUBST_2_]", toPlainTextBold(strInvitees));
              }

            } else { // no inviter: the users joined by themselves

              String strInvitees = ChatUtil.displayUsersName(users);

              json = context.getString(R.string.join_channel, toPlainTextBold(strInvitees));
            }

            CharSequence text = Html.fromHtml(json, Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(text);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Builds the same id list as joining. With a trigger, the first user's nickname (or username
   * when the nickname is empty) is the remover and the rest fill the removed-users slot of
   * system_kick_channel. Without one, all users are shown as having left.
   */
  private void bindDisjoinChannel(final ChannelAdapter.SystemHolder holder,
                                  final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    final int triggerId = systemProp.triggerUserId();

    List<Integer> userIds = new ArrayList<>();
    userIds.addAll(systemProp.targetUserIds());
    if (triggerId != 0) {
      userIds.add(0, triggerId);
    }

    queryUsers(userIds)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<User>>() {
          @Override
          public void call(List<User> users) {

            if (users == null || users.isEmpty()) {
              return;
            }

            String text;
            if (triggerId != 0) {
              User triggerUser = users.get(0);
              String triggerUsername = triggerUser.nickname();
              if (TextUtils.isEmpty(triggerUsername)) {
                triggerUsername = triggerUser.username();
              }

              String strInvitees = "";
              if (users.size() > 1) {
                List<User> subList = users.subList(1, users.size());
                strInvitees = ChatUtil.displayUsersName(subList);
              }
              text = context.getString(R.string.system_kick_channel, toPlainTextBold(strInvitees), toPlainTextBold(triggerUsername));
            } else {
              String strInvitees = ChatUtil.displayUsersName(users);
              text = context.getString(R.string.leave_channel, toPlainTextBold(strInvitees));
            }

            CharSequence messageSpan = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(messageSpan);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        });
  }

  /**
   * Shows the being-kicked notice with the channel name from the event props in bold.
   */
  private void bindKickChannel(final ChannelAdapter.SystemHolder holder,
                               final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();

    CharSequence text = Html.fromHtml(context.getString(R.string.system_being_kicked, toBold(systemProp.channelName())), Html.FROM_HTML_MODE_LEGACY);
    holder.messageView.setText(text);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Fetches the pinned post for the adapter's channel. On success it shows the sub-section with
   * the starter, the linked pin message and the pinned post below. On error, if still attached, it
   * shows the same section with a not-found body. A null post or a detached fragment shows
   * nothing.
   */
  private void bindPinPost(final ChannelAdapter.SystemHolder holder,
                           final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    String json = context.getString(R.string.system_pin_message);
    final long postId = systemProp.postId();

    //fetch pin msg from server
    Subscription sub = Observable.defer(() -> mAccountManager.observeAndFetchPost(mAdapter.getChannelId(), postId))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(post -> {
          if (!mFragment.isAdded() || post == null) {
            return;
          }

          holder.subSection.setVisibility(View.VISIBLE);
          holder.starterView.setVisibility(View.VISIBLE);
          bindSystemMessage(holder.messageView, systemProp, json);
          addSubLayout(holder.subLayout, post);
        }, throwable -> {
          if (mFragment.isAdded()) {
            holder.subSection.setVisibility(View.VISIBLE);
            holder.starterView.setVisibility(View.VISIBLE);
            bindPinPostNotExist(holder);
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Strips the braces around each "{...}" segment of the pin template so the text reads as plain,
   * unlinked wording. A message chunk saying the post was not found is placed beneath it.
   */
  private void bindPinPostNotExist(final ChannelAdapter.SystemHolder holder) {
    final Context context = holder.messageView.getContext();
    String json = context.getString(R.string.system_pin_message);
    String rex = "\\{(\\p{Print}+)\\}";
    Pattern p = Pattern.compile(rex);
    Matcher m = p.matcher(json);
    SpannableStringBuilder postSpan = new SpannableStringBuilder(json);

    // Each match loses its closing brace first and then its opening brace, which keeps `start`
    // valid. Example: "see {post} here" removes index 9 and then index 4, giving "see post here".
    while (m.find()) {
      int start = m.start();
      int end = m.end();
      // the order is important
      postSpan.replace(end - 1, end, "");
      postSpan.replace(start, start + 1, "");
    }

    View sub = View.inflate(context, R.layout.item_chunk_message, null);
    ((TextView) sub.findViewById(R.id.message)).setText(R.string.error_post_not_found);
    holder.messageView.setText(postSpan.toString());
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));

    holder.subLayout.removeAllViews();
    holder.subLayout.addView(sub);
  }

  /**
   * Shows the linked vote-closed message and loads the vote post below it with the starter
   * visible.
   */
  private void bindVoteClosed(final ChannelAdapter.SystemHolder holder,
                              final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    String json = context.getString(R.string.sys_msg_vote_closed);

    bindSystemMessage(holder.messageView, systemProp, json);
    bindSubLayout(holder, systemProp, false);
  }

  /**
   * Shows the linked vote-updated message and loads the vote post below it with the starter
   * visible.
   */
  private void bindVoteUpdated(final ChannelAdapter.SystemHolder holder,
                               final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    String json = context.getString(R.string.sys_msg_vote_updated);

    bindSystemMessage(holder.messageView, systemProp, json);
    bindSubLayout(holder, systemProp, false);
  }

  /**
   * Needs the deleted post and its channel in extra; otherwise the row keeps its reset state. The
   * template depends on the post kind (vote, file or other) and on whether the channel is a
   * conversation. For a file, its name replaces the message as "{0}" when set. "{1}" is the
   * channel's display name and "{2}" is the trigger's name, or the default text when the trigger
   * id is -1.
   */
  private void bindPostDelete(final ChannelAdapter.SystemHolder holder, final SystemProp systemProp) {
    if (systemProp.extra() == null || systemProp.extra().post == null || systemProp.extra().channel == null) {
      return;
    }

    final Context context = holder.messageView.getContext();
    final Post post = systemProp.extra().post;
    int triggerUserId = systemProp.triggerUserId();
    int myUserId = mPreferencesHelper.getMyUserId();
    Channel channel = systemProp.extra().channel;
    final String channelName = ChatUtil.displayChannelName(context, channel, myUserId, mDatabaseHelper);

    String strTriggerName = "";
    if (triggerUserId == -1) {
      strTriggerName = context.getString(R.string.default_trigger_user);
    } else {
      // The user is read with toBlocking().first() on the calling thread, so the name is known
      // before the text is built.
      User user = mAccountManager.queryUser(triggerUserId).toBlocking().first();
      if (user != null) {
        strTriggerName = user.name();
      }
    }

    String content = post.message();
    String json = channel.isConversation() ? context.getString(R.string.sys_msg_message_delete_conversation) : context.getString(R.string.sys_msg_message_delete_channel);
    if (post.isVote()) {
      json = channel.isConversation() ? context.getString(R.string.sys_msg_vote_delete_conversation) : context.getString(R.string.sys_msg_vote_delete_channel);
    } else if (post.file() != null) {
      json = channel.isConversation() ? context.getString(R.string.sys_msg_file_delete_conversation) : context.getString(R.string.sys_msg_file_delete_channel);
      if (!TextUtils.isEmpty(post.file().name())) {
        content = post.file().name();
      }
    }

    // The content is passed through the same plain-text helper as the trigger name.
    CharSequence text = Html.fromHtml(json.replace("{0}", toPlainText(content))
        .replace("{1}", toBold(channelName))
        .replace("{2}", toPlainTextBold(strTriggerName)), Html.FROM_HTML_MODE_LEGACY);
    holder.messageView.setText(text);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Picks the disable or enable text from extra.isDisabled. It fills "{0}" with the bot nickname
   * (empty when null) and "{1}" with the trigger name, resolved with the same -1 rule and blocking
   * lookup as bindPostDelete.
   */
  private void bindBotEnable(final ChannelAdapter.SystemHolder holder,
                             final SystemProp systemProp) {
    if (systemProp.extra() == null) {
      return;
    }

    final Context context = holder.messageView.getContext();
    Extra extra = systemProp.extra();
    final int triggerUserId = systemProp.triggerUserId();

    String strTriggerName = "";
    if (triggerUserId == -1) {
      strTriggerName = context.getString(R.string.default_trigger_user);
    } else {
      User user = mAccountManager.queryUser(triggerUserId).toBlocking().first();
      if (user != null) {
        strTriggerName = user.name();
      }
    }
    
    String content = extra.isDisabled ? context.getString(R.string.sys_msg_disable_integration) : context.getString(R.string.sys_msg_enable_integration);
    CharSequence text = Html.fromHtml(content.replace("{0}", toBold(extra.nickname != null ? extra.nickname : ""))
        .replace("{1}", toPlainTextBold(strTriggerName)), Html.FROM_HTML_MODE_LEGACY);
    holder.messageView.setText(text);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Fills the delete-bot text: "{0}" is the bot nickname from extra (empty when null) and "{1}" is
   * the trigger name, with the default text for id -1.
   */
  private void bindBotDelete(final ChannelAdapter.SystemHolder holder,
                             final SystemProp systemProp) {
    if (systemProp.extra() == null) {
      return;
    }

    final Context context = holder.messageView.getContext();
    Extra extra = systemProp.extra();
    final int triggerUserId = systemProp.triggerUserId();

    String strTriggerName = "";
    if (triggerUserId == -1) {
      strTriggerName = context.getString(R.string.default_trigger_user);
    } else {
      User user = mAccountManager.queryUser(triggerUserId).toBlocking().first();
      if (user != null) {
        strTriggerName = user.name();
      }
    }
    String content = context.getString(R.string.sys_msg_delete_bot);
    CharSequence text = Html.fromHtml(content.replace("{0}", toBold(extra.nickname != null ? extra.nickname : ""))
        .replace("{1}", toPlainTextBold(strTriggerName)), Html.FROM_HTML_MODE_LEGACY);
    holder.messageView.setText(text);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Turns a template into a span tied to the event, post, thread and trigger user through
   * SpanUtil.postSpan, drawn in the secondary color.
   */
  private void bindSystemMessage(TextView view, SystemProp systemProp, String json) {
    final Context context = view.getContext();
    CharSequence postSpan = SpanUtil.postSpan(json,
        systemProp.event(),
        systemProp.postId(),
        systemProp.threadId(),
        systemProp.triggerUserId(),
        context);

    view.setText(postSpan);
    view.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Joins one text per update entry, separated by spaces: a renamed channel, a new purpose, or a
   * type change from anonymous to private. Example: name and purpose both changed gives "<rename
   * text> <purpose text>". With no extra or no entries the message is empty.
   */
  private void bindUpdateChannel(final ChannelAdapter.SystemHolder holder,
                                 final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    final Extra extra = systemProp.extra();
    StringBuilder message = new StringBuilder();

    if (extra != null && extra.updateInfo != null) {
      for (UpdateInfo info : extra.updateInfo) {
        String text = "";

        if (message.length() > 0) {
          message.append(" ");
        }

        switch (info.attr) {
          case "channel_name":
            text = context.getString(R.string.system_update_channel, toBold(info.new_));
            break;
          case "purpose":
            text = context.getString(R.string.system_update_channel_purpose, toBold(info.new_));
            break;
          case "type":
            if ("anonymous".equals(info.old) && "private".equals(info.new_))
              text = context.getString(R.string.sys_msg_promote_to_channel);
            break;
        }
        message.append(text);
      }
    }

    CharSequence text = Html.fromHtml(message.toString(), Html.FROM_HTML_MODE_LEGACY);
    holder.messageView.setText(text);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Resolves the commenter's name asynchronously and renders it as a linked system message in
   * nameView; messageView stays hidden. The commented post appears below with the starter hidden.
   * An unresolved user gives an empty name in the template.
   */
  private void bindCreateComment(final ChannelAdapter.SystemHolder holder,
                                 final SystemProp systemProp) {
    Subscription sub = Observable.defer(new Func0<Observable<List<User>>>() {
      @Override
      public Observable<List<User>> call() {
        List<Integer> targets = new ArrayList<>();
        targets.add(systemProp.triggerUserId());
        return queryUsers(targets);
      }
    })
        .map(new Func1<List<User>, String>() {
          @Override
          public String call(List<User> users) {
            if (users == null || users.isEmpty()) {
              return "";
            }
            return ChatUtil.displayUsersName(users);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<String>() {
          @Override
          public void call(String name) {
            final Context context = holder.messageView.getContext();
            String json = context.getString(R.string.system_comment_post, name);
            bindSystemMessage(holder.nameView, systemProp, json);
          }
        });

    holder.messageView.setVisibility(View.GONE);
    holder.subs.add(sub);
    mDbObservers.add(sub);
    bindSubLayout(holder, systemProp, true);
  }

  private void bindCreateThread(final ChannelAdapter.SystemHolder holder,
                                final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    String json = context.getString(R.string.system_create_post);

    bindSystemMessage(holder.messageView, systemProp, json);
    bindSubLayout(holder, systemProp, false);
  }

  /**
   * Requires extra with a channel. It picks the conversation or channel archived template and
   * fills it with the bold channel name and the trigger name, using the default text for id -1.
   */
  private void bindArchiveChannelSynoBot(final ChannelAdapter.SystemHolder holder,
                                         final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();

    int triggerUserId = systemProp.triggerUserId();
    Extra extra = systemProp.extra();
    if (extra == null) {
      return;
    }

    Channel channel = systemProp.extra().channel;
    if (systemProp.extra().channel == null) {
      return;
    }

    String triggerName = "";
    if (triggerUserId == -1) {
      triggerName = context.getString(R.string.default_trigger_user);
    } else {
      User user = mAccountManager.queryUser(triggerUserId).toBlocking().first();
      if (user != null) {
        triggerName = user.name();
      }
    }

    String channelName = ChatUtil.displayChannelName(context, channel, mPreferencesHelper.getMyUserId(), mDatabaseHelper);

    String content = context.getString(channel.isConversation() ? R.string.sys_msg_conversation_was_archived_by :
        R.string.sys_msg_channel_was_archived_by, toBold(channelName), toPlainTextBold(triggerName));
    CharSequence text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
    holder.messageView.setText(text);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Loads the post an event refers to and shows it under the system message. threadId 0, or
   * threadId equal to postId, fetches it as a post; any other threadId fetches it as a comment of
   * that thread. commentHideStarter hides the starter view, and errors are only logged.
   */
  private void bindSubLayout(final ChannelAdapter.SystemHolder holder,
                             final SystemProp systemProp,
                             final boolean commentHideStarter) {
    final long postId = systemProp.postId();
    final long threadId = systemProp.threadId();

    Subscription sub = Observable.defer(new Func0<Observable<Post>>() {
      @Override
      public Observable<Post> call() {

        final int channelId = mAdapter.getChannelId();
        if (threadId == 0 || threadId == postId) {
          return mAccountManager.observeAndFetchPost(channelId, postId);
        } else {
          return mAccountManager.observeAndFetchComment(channelId, threadId, postId);
        }
      }
    })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<Post>() {
          @Override
          public void call(Post post) {
            if (!mFragment.isAdded()) {
              return;
            }

            holder.subSection.setVisibility(View.VISIBLE);
            holder.starterView.setVisibility(commentHideStarter ? View.GONE : View.VISIBLE);
            addSubLayout(holder.subLayout, post);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Log.e(TAG, "bindSubLayout() failed: ", throwable);
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Inflates a chunk layout for the post's type and binds it: message text, an image, voice or
   * file card, or a vote card without the owner menu. A file post with no file, or a type not
   * listed, adds nothing. Message, unsafe-URL and URL parts are bound only if the chunk contains
   * them, and the chunk replaces the layout's previous children.
   */
  private void addSubLayout(ViewGroup layout, Post post) {
    final Context context = layout.getContext();
    View sub = null;
    switch (post.type()) {
      case "normal":
        sub = View.inflate(context, R.layout.item_chunk_message, null);
        break;
      case "file":
        FileProp file = post.file();
        if (file != null) {
          if (file.isImage()) {
            sub = View.inflate(context, R.layout.item_chunk_image, null);
            bindImageChunk(post, new ImageContentHolder(sub));
          } else if (file.isVoiceMessage()) {
            sub = View.inflate(context, R.layout.item_voice_player, null);
            bindAudioMessageChunk(new AudioMessageContentHolder(sub), post);
          } else {
            sub = View.inflate(context, R.layout.item_chunk_file, null);
            bindFileChunk(post, new FileContentHolder(sub));
          }
        }
        break;
      case "sticker":
        // stickers are added directly without the shared message/url binding
        View stickerView = View.inflate(context, R.layout.item_chunk_sticker, null);
        bindStickerChunk(post, (ImageView) stickerView.findViewById(R.id.sticker));
        layout.addView(stickerView);
        break;
      case "vote":
        if (post.prop() != null && post.prop().vote() != null) {
          sub = View.inflate(context, R.layout.item_chunk_vote, null);
          bindVoteContent(new VoteContentHolder(sub), post, false);
        }
        break;
    }

    if (sub != null) {
      TextView message = (TextView) sub.findViewById(R.id.message);

      if (message != null) {
        bindMessageChunk(post, message);

        // Clickable spans in the nested text respond only while actions are enabled.
        if (mAdapter.enableAction()) {
          SpanUtil.setClickSpanListener(message);
        }
      }
      
      View unsafeUrlLayout = sub.findViewById(R.id.unsafe_url_layout);
      if (unsafeUrlLayout != null) {
        bindUnsafeUrl(post, unsafeUrlLayout);
      }
      
      UrlsView urlsView = (UrlsView) sub.findViewById(R.id.urls);
      if (urlsView != null) {
        bindUrls(post, urlsView);
      }

      layout.setVisibility(View.VISIBLE);
      layout.removeAllViews();
      layout.addView(sub, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }

  /**
   * Sets the header to the bot name. The trigger user's name is resolved asynchronously into the
   * welcome text, drawn in the primary color; an unresolved user gives an empty name.
   */
  private void bindWelcome(final ChannelAdapter.SystemHolder holder,
                           final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();

    final List<Integer> targets = new ArrayList<>();
    holder.nameView.setText(R.string.synobot_name);

    Subscription sub = Observable.defer(() -> {
      targets.add(systemProp.triggerUserId());
      return queryUsers(targets);
    }).map(users -> {
      if (users == null || users.isEmpty()) {
        return "";
      }

      return ChatUtil.displayUsersName(users);
    }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(name -> {
          String content = context.getString(R.string.welcome, name);

          holder.messageView.setText(content);
          holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }
  
  /**
   * Shows the fixed encryption-enabled text after ChatSodiumUtil.parsePasscodeSpan has built its
   * span, under the bot name.
   */
  private void bindEncryptEnabled(final ChannelAdapter.SystemHolder holder) {
    final Context context = holder.messageView.getContext();
    
    holder.nameView.setText(R.string.synobot_name);
    
    SpannableStringBuilder spannableStringBuilder = ChatSodiumUtil
        .parsePasscodeSpan(context.getString(R.string.system_encrypt_enabled), context);

    holder.messageView.setText(spannableStringBuilder);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
  }
  
  /**
   * Shows the fixed encryption-disabled text under the bot name.
   */
  private void bindEncryptDisabled(final ChannelAdapter.SystemHolder holder) {
    final Context context = holder.messageView.getContext();
    
    holder.nameView.setText(R.string.synobot_name);
    holder.messageView.setText(R.string.system_encrypt_disabled);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
  }

  /**
   * Looks up the trigger member and uses its nickname, or its username when the nickname is empty,
   * in encrypt_notify. The text then goes through parsePasscodeSpan; a null member leaves the
   * message unset.
   */
  private void bindEncryptNotify(final ChannelAdapter.SystemHolder holder,
                                 final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    holder.nameView.setText(R.string.synobot_name);

    Subscription sub = Observable.defer(new Func0<Observable<User>>() {
      @Override
      public Observable<User> call() {
        return mAccountManager.queryMember(systemProp.triggerUserId());
      }
    }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<User>() {
          @Override
          public void call(User user) {

            if (user == null) {
              return;
            }

            String name = user.nickname();
            if (TextUtils.isEmpty(name)) {
              name = user.username();
            }

            final String notify = context.getString(R.string.encrypt_notify, name);
            SpannableStringBuilder spannableStringBuilder = ChatSodiumUtil.parsePasscodeSpan(notify, context);

            holder.messageView.setText(spannableStringBuilder);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Serves both bot add and bot delete, using the template passed in. The ids are the trigger
   * (unless -1) followed by the targets. With a trigger, the first resolved user is the actor and
   * the rest are bots; with -1 the actor is the default text and every resolved user is a bot.
   * Example: trigger 7 with targets [20] puts user 7 as actor and user 20 as bot.
   */
  private void bindBot(final int sysMessageRes,
                       final ChannelAdapter.SystemHolder holder,
                       final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();

    final int triggerUserId = systemProp.triggerUserId();

    Subscription sub = Observable.defer(new Func0<Observable<List<User>>>() {
      @Override
      public Observable<List<User>> call() {
        List<Integer> targets = new ArrayList<>();

        if (triggerUserId != -1) {
          targets.add(systemProp.triggerUserId());
        }

        targets.addAll(systemProp.targetUserIds());
        return queryUsers(targets);
      }
    }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<User>>() {
          @Override
          public void call(List<User> users) {
            if (users == null || users.isEmpty()) {
              return;
            }

            String triggerUserName;
            String botName;
            if (triggerUserId == -1) {
              triggerUserName = context.getString(R.string.default_trigger_user);
              botName = ChatUtil.displayUsersName(users);
            } else {
              triggerUserName = ChatUtil.displayUserName(users.get(0));
              List<User> subList = users.subList(1, users.size());
              botName = ChatUtil.displayUsersName(subList);
            }

            CharSequence content = Html.fromHtml(context.getString(sysMessageRes, toPlainTextBold(triggerUserName), toBold(botName)), Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(content);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Puts the trigger and target users' names, joined by ChatUtil, in bold into the reset template.
   */
  private void bindResetBot(final ChannelAdapter.SystemHolder holder,
                            final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();

    Subscription sub = Observable.defer(new Func0<Observable<List<User>>>() {
      @Override
      public Observable<List<User>> call() {
        List<Integer> targets = new ArrayList<>();
        targets.add(systemProp.triggerUserId());
        targets.addAll(systemProp.targetUserIds());
        return queryUsers(targets);
      }
    }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<User>>() {
          @Override
          public void call(List<User> users) {
            if (users == null || users.isEmpty()) {
              return;
            }

            String names = ChatUtil.displayUsersName(users);
            CharSequence content = Html.fromHtml(context.getString(R.string.system_reset_integration, toBold(names)), Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(content);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Queries the trigger followed by the targets. The first resolved user fills the first
   * placeholder and supplies the header avatar; the second resolved user fills the second
   * placeholder, which is empty when there is none. Errors are only logged.
   */
  private void bindChannelRescue(final ChannelAdapter.SystemHolder holder,
                                 final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    holder.nameView.setText(R.string.synobot_name);

    Subscription sub = Observable.defer(new Func0<Observable<List<User>>>() {
      @Override
      public Observable<List<User>> call() {
        List<Integer> targets = new ArrayList<>();
        targets.add(systemProp.triggerUserId());
        targets.addAll(systemProp.targetUserIds());
        return queryUsers(targets);
      }
    })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<User>>() {
          @Override
          public void call(List<User> users) {
            if (users == null || users.isEmpty()) {
              return;
            }

            String targetName = "";
            if (users.size() > 0) {
              User user = users.get(0);
              showAvatar(user, holder);
              targetName = ChatUtil.displayUserName(user);
            }
            String triggerName = "";
            if (users.size() > 1) {
              triggerName = ChatUtil.displayUserName(users.get(1));
            }

            CharSequence body = Html.fromHtml(context.getString(R.string.sys_msg_channel_rescue, toPlainTextBold(targetName), toPlainTextBold(triggerName)), Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(body);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Log.e(TAG, "bindChannelRescue() failed: ", throwable);
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Resolves the channel name with getChannelDisplayName and, in the same io chain, the trigger's
   * name with a blocking lookup that falls back to an empty list. Both reach the main thread as a
   * (trigger, channel) pair. A missing extra skips all of this and leaves only the bot name in the
   * header.
   */
  private void bindChannelRevive(final ChannelAdapter.SystemHolder holder,
                                 final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    holder.nameView.setText(R.string.synobot_name);

    Extra extra = systemProp.extra();
    if (extra == null) {
      return;
    }

    Subscription sub = getChannelDisplayName(extra)
        .map(new Func1<String, Pair<String, String>>() {
          @Override
          public Pair<String, String> call(String channelName) {
            List<Integer> targetIds = new ArrayList<>();
            targetIds.add(systemProp.triggerUserId());
            List<User> users = queryUsers(targetIds).toBlocking().firstOrDefault(Collections.emptyList());
            String triggerName = "";
            if (users != null && users.size() > 0) {
              triggerName = ChatUtil.displayUserName(users.get(0));
            }

            return new Pair<>(triggerName, channelName);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<Pair<String, String>>() {
          @Override
          public void call(Pair<String, String> triggerNameAndChannelName) {
            String triggerName = triggerNameAndChannelName.first;
            String channelName = triggerNameAndChannelName.second;

            CharSequence body = Html.fromHtml(context.getString(R.string.sys_msg_channel_revive, toPlainTextBold(triggerName), toBold(channelName)), Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(body);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Log.e(TAG, "bindChannelRevive() failed: ", throwable);
          }
        });

    holder.subs.add(sub);
    mDbObservers.add(sub);
  }

  /**
   * Turns extra.reason into a reason text. The cases are an admin toggle, a deleted user (username
   * or default text), a user-triggered close worded for conversation or channel, and all users
   * broken, worded by channel type. Any other reason or type leaves the reason empty. The channel
   * name and the reason go in bold into the close template.
   */
  private void bindChannelClose(final ChannelAdapter.SystemHolder holder,
                                final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    holder.nameView.setText(R.string.synobot_name);

    Extra extra = systemProp.extra();
    if (extra == null) {
      return;
    }

    Channel channel = extra.channel;
    if (channel == null) {
      return;
    }
    String reason = "";
    switch (extra.reason) {
      case "admin_toggle":
        reason = context.getString(R.string.close_reason_admin_toggle);
        break;
      case "user_deleted":
        String username = extra.username == null ? context.getString(R.string.default_trigger_user) : extra.username;
        reason = context.getString(R.string.close_reason_user_deleted).replace("[_SUBST_1_]", username);
        break;
      case "user_trigger":
        String triggerUsername = extra.username == null ? context.getString(R.string.default_trigger_user) : extra.username;
        // These cases use extra.channel, which is checked above.
        int channelResId = channel.isConversation() ? R.string.close_reason_conversation_user_trigger : R.string.close_reason_channel_user_trigger;
        reason = context.getString(channelResId).replace("{0}", triggerUsername);
        break;
      case "all_user_broken":
        String channelType = channel.type();
        switch (channelType) {
          case "anonymous":
          case "synobot":
            reason = context.getString(R.string.close_reason_conversation_all_user_broken);
            break;
          case "private":
          case "public":
            reason = context.getString(R.string.close_reason_channel_all_user_broken);
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }

    // The name is resolved with the channel from the extra.
    String channelName = ChatUtil.displayChannelName(context, channel, mPreferencesHelper.getMyUserId(), mDatabaseHelper);
    String channelJson = context.getString(channel.isConversation() ? R.string.sys_msg_conversation_close :
        R.string.sys_msg_channel_close, toBold(channelName), toBold(reason));

    CharSequence text = Html.fromHtml(channelJson, Html.FROM_HTML_MODE_LEGACY);
    holder.messageView.setText(text);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Resolves the trigger user and puts the escaped bold name into the broken-user notice under the
   * bot name. Errors are only logged.
   */
  private void bindUserBroken(final ChannelAdapter.SystemHolder holder,
                              final SystemProp systemProp) {
    final Context context = holder.messageView.getContext();
    holder.nameView.setText(R.string.synobot_name);

    Subscription sub = Observable.defer(new Func0<Observable<List<User>>>() {
      @Override
      public Observable<List<User>> call() {
        List<Integer> targetIds = new ArrayList<>();
        targetIds.add(systemProp.triggerUserId());
        return queryUsers(targetIds);
      }
    })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<User>>() {
          @Override
          public void call(List<User> users) {
            if (users == null || users.isEmpty()) {
              return;
            }

            String names = ChatUtil.displayUsersName(users);
            
            CharSequence body = Html.fromHtml(context.getString(R.string.enc_channel_user_broken, toPlainTextBold(names)), Html.FROM_HTML_MODE_LEGACY);
            holder.messageView.setText(body);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Log.e(TAG, "bindUserBroken() failed: ", throwable);
          }
        });
    holder.subs.add(sub);
    mDbObservers.add(sub);
  }
  
  /**
   * Shows the fixed forgotten-passphrase notice under the bot name.
   */
  private void bindUserForgetPassword(final ChannelAdapter.SystemHolder holder) {
    final Context context = holder.messageView.getContext();
    holder.nameView.setText(R.string.synobot_name);

    holder.messageView.setText(R.string.sys_msg_forgot_passphrase);
    holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.fontSecondary));
  }

  /**
   * Looks up each id with queryMember, drops null results and emits all remaining users as one
   * list once every lookup completes. An empty id list emits an empty list. flatMap merges the
   * lookups, so list order follows the order in which they emit.
   */
  private Observable<List<User>> queryUsers(List<Integer> userIds) {
    return Observable.from(userIds)
        .flatMap(new Func1<Integer, Observable<User>>() {
          @Override
          public Observable<User> call(Integer integer) {
            return mAccountManager.queryMember(integer);
          }
        })
        .filter(new Func1<User, Boolean>() {
          @Override
          public Boolean call(User user) {
            return user != null;
          }
        })
        .toList();
  }

  /**
   * Falls back in order: the stored channel's display name, then a non-empty extra.name, then
   * member names, then "". Members other than the current user are sorted case-insensitively and
   * joined with ", ". The current user's name is added last only when extra.members holds more
   * than two ids. Example: the current user plus "bob", "Alice", "carl" gives "Alice, bob, carl,
   * <own name>".
   */
  private Observable<String> getChannelDisplayName(final Extra extra) {
    final int myUserId = mPreferencesHelper.getMyUserId();
    return Observable.defer(new Func0<Observable<String>>() {
      @Override
      public Observable<String> call() {
        Channel channel = mAccountManager.queryChannel(extra.channelId).toBlocking().firstOrDefault(null);
        if (channel != null) {
          return Observable.just(channel.displayName());
        } else if (!TextUtils.isEmpty(extra.name)) {
          return Observable.just(extra.name);
        }

        List<Integer> memberIds = extra.members;
        if (memberIds == null || memberIds.isEmpty()) {
          return Observable.just("");
        }

        List<User> members = mAccountManager.queryMembers(memberIds).toBlocking().firstOrDefault(null);
        if (members == null) {
          return Observable.just("");
        }

        String myDisplayName = "";
        List<String> displayNames = new ArrayList<>();
        for (User member : members) {
          if (member == null) {
            continue;
          }

          if (member.userId() == myUserId) {
            myDisplayName = ChatUtil.displayUserName(member);
          } else {
            displayNames.add(ChatUtil.displayUserName(member));
          }
        }
        Collections.sort(displayNames, new Comparator<String>() {
          @Override
          public int compare(String s, String t1) {
            return s.compareToIgnoreCase(t1);
          }
        });
        if (memberIds.size() > 2) {
          displayNames.add(myDisplayName);
        }
        return Observable.just(TextUtils.join(", ", displayNames));
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Wraps text in b tags without escaping it; toPlainTextBold is the variant that escapes first.
   */
  private String toBold(String input) {
    return "<b>" + input + "</b>";
  }

  /**
   * When supported, HTML-escapes the text so Html.fromHtml shows it literally: "a<b>&" becomes
   * "a&lt;b&gt;&amp;". Otherwise the input is returned unchanged and any markup in it is
   * interpreted.
   */
  private String toPlainText(String input) {
    return isSupportExemptSpecialCharacter ? TextUtils.htmlEncode(input) : input;
  }

  private String toPlainTextBold(String input) {
    return toBold(toPlainText(input));
  }
}
