/*
 * Feeds a chat channel's posts to a RecyclerView, with sticky date headers that group rows by
 * calendar day. The posts live in mPosts, which addAll, update, activate, remove and deleteTemp
 * rewrite before they notify the view, mostly through DiffUtil diffs or change payloads built by
 * getChangedPayload. Each post is mapped to a view type, inflated into one of the holder classes
 * and drawn by ChannelViewBinder, while payload binds redraw only the parts a Bundle names.
 * Holders turn taps on avatars, rows and comment buttons into Callbacks calls on the hosting
 * fragment, and do nothing while mEnableAction is false.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.SystemProp;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.ui.fragment.SearchChannelFragment;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;
import com.zalvono.dschat.util.ActionSheetUtil;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.widget.ChipsView;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Also serves as the header adapter for the sticky header library, with DateHolder as the header
 * holder: getHeaderId decides which rows share a header, and the header methods inflate and fill
 * it.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<ChannelAdapter.DateHolder> {

    private static final String TAG = ChannelAdapter.class.getSimpleName();

    /**
     * Keys of the Bundle payloads that getChangedPayload, activate and userUpdate build and the
     * payload onBindViewHolder reads. Each key present selects one partial redraw instead of a
     * full rebind.
     */
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SPANNABLE = "spannable";
    private static final String KEY_UPDATE_AT = "updateAt";
    private static final String KEY_URLS = "urls";
    private static final String KEY_CHIPS = "chips";
    private static final String KEY_STAR = "star";
    private static final String KEY_ACTIVATE = "activate";
    private static final String KEY_STATE = "state";
    private static final String KEY_USERS_CHANGE = "users_change";
    private static final String KEY_SAFE_URL_CHANGE = "safe_url_change";
    private static final String KEY_COMMENT_CHANGE = "comment_change";
    private static final String KEY_ATTACHMENT_CHANGE = "attachment_change";
    private static final String KEY_SYSTEM_CHANGE = "system_change";
    private static final String KEY_VOTE_CHANGE = "vote_change";

    /**
     * Dagger sets this field and mCommonViewBinder after the constructor returns, so neither is
     * usable inside the constructor; onClickAvatar uses mAccountManager to look up users.
     */
    @Inject
    AccountManager mAccountManager;

    @Inject
    CommonViewBinder mCommonViewBinder;

    /**
     * Null when the fragment does not implement Callbacks; every call site here checks for null
     * before calling it.
     */
    private Callbacks mCallbacks;

    private ChannelViewBinder viewBinder;
    private int mChannelId;

    /**
     * Changed only through setDisabled, which rebinds all rows whenever the value changes.
     */
    private boolean mDisabled = false;

    /**
     * Gates every holder click handler and sets each row's clickable, focusable and long-clickable
     * flags in checkEnableAction. Holder constructors also read it once to decide whether to
     * install span click listeners.
     */
    private boolean mEnableAction;

    /**
     * Live list in display order. After addAll it holds the state-0 posts first and then all
     * others, each group by createAt ascending. The copy-on-write list gives each iteration a
     * snapshot and copies its backing array on every change.
     */
    private List<Post> mPosts = new CopyOnWriteArrayList<>();

    /**
     * Ids passed to remove stay here, and addAll drops every post whose postId is in this set, so
     * a post removed locally is not brought back by a later addAll.
     */
    private Set<Long> mRemoved = new HashSet<>();

    @Inject
    public ChannelAdapter(Fragment fragment, AccountManager accountManager, PreferencesHelper preferencesHelper,
                          DatabaseHelper databaseHelper, CommonViewBinder commonViewBinder, DownloadPresenter downloadPresenter) {
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }

        // The view binder is given this adapter, and the bind methods below hand the drawing of
        // each holder over to it.
        viewBinder = new ChannelViewBinder(fragment, this, accountManager, preferencesHelper, databaseHelper, commonViewBinder, downloadPresenter);
    }

    /**
     * Shorthand for bind(channelId, true). Call it before rows are created, since holder
     * constructors read mEnableAction once.
     */
    public void bind(int channelId) {
        bind(channelId, true);
    }

    /**
     * Stores the channel id and the action flag without notifying; rows already bound keep their
     * old clickable state until they are next bound.
     */
    public void bind(int channelId, boolean enableAction) {
        mChannelId = channelId;
        mEnableAction = enableAction;
    }

    /**
     * A null map is ignored and the current one kept. No refresh is triggered here, so rows pick
     * up the new map on their next bind.
     */
    public void setUnreadThreadMap(Map<Long, Integer> unreadThreadMap) {
        if (unreadThreadMap != null) {
            viewBinder.setUnreadThreadMap(unreadThreadMap);
        }
    }

    /**
     * Replaces the outdated-comments map and rebinds all rows only when the new map is non-null
     * and not equal to the binder's current one, so repeated calls with the same content cost no
     * refresh.
     */
    public void setOutDatedCommentsMap(Map<Long, Integer> outdatedCommentsMap) {
        Map<Long, Integer> originMap = viewBinder.getOutdatedCommentsMap();
        if (outdatedCommentsMap != null && !outdatedCommentsMap.equals(originMap)) {
            viewBinder.setOutDatedCommentsMap(outdatedCommentsMap);
            notifyDataSetChanged();
        }
    }

    /**
     * Stops the view binder's database observation; call it when the host view goes away.
     */
    public void detachView() {
        viewBinder.unObserveDb();
    }

    /**
     * Rebinds every row only when the flag actually changes.
     */
    public void setDisabled(boolean disable) {
        if (mDisabled != disable) {
            mDisabled = disable;
            notifyDataSetChanged();
        }
    }

    /**
     * Merges posts into the list. With no scheduler applied, the Rx chain runs synchronously on
     * the calling thread. A copy of mPosts is taken, each incoming post equal to one in the copy
     * replaces it in place, and the rest are appended. The result is de-duplicated by
     * Post::distinct, where the first occurrence wins, removed ids are dropped, and the list is
     * sorted, diffed against mPosts and swapped in.
     */
    public void addAll(List<Post> posts) {
        Observable.just(new ArrayList<>(mPosts))
                .flatMap(temp -> {
                    // The filter both replaces matches inside temp and keeps only unmatched posts,
                    // so the collected list holds just the new posts to append; temp.set does not
                    // change the size of temp.
                    temp.addAll(posts.stream().filter(post -> {
                        int i = temp.indexOf(post);
                        boolean match = i >= 0;
                        if (match) {
                            temp.set(i, post);
                        }
                        return !match;
                    }).collect(Collectors.toList()));
                    return Observable.from(temp);
                }).distinct(Post::distinct)
                .filter(post -> !mRemoved.contains(post.postId()))
                .toSortedList((lhs, rhs) -> {
                    // Orders state-0 posts before posts in any other state, then by createAt
                    // ascending within each group. Example: A (state 0, createAt 5), B (state 2,
                    // createAt 1) and C (state 0, createAt 3) sort to C, A, B, so the
                    // non-zero-state post ends up last.
                    if (lhs.state() == 0 && rhs.state() != 0) {
                        return -1;
                    }
                    if (lhs.state() != 0 && rhs.state() == 0) {
                        return 1;
                    }
                    return Long.compare(lhs.createAt(), rhs.createAt());
                })
                .map(postList -> {
                    // Diffs the old live list against the sorted result. Passing false skips move
                    // detection, so a post that changes position is reported as a removal plus an
                    // insertion.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mPosts, postList), false);
                    return new Pair<>(postList, diffResult);
                })
                .subscribe(pair -> {
                    List<Post> list = pair.first;
                    DiffUtil.DiffResult diffResult = pair.second;
                    // Read before the list is cleared: when the list was empty, a full refresh is
                    // sent instead of the diff.
                    boolean isEmpty = mPosts.isEmpty();

                    // mPosts must hold the new list before updates are dispatched, because the
                    // RecyclerView may read positions while it applies them.
                    mPosts.clear();
                    mPosts.addAll(list);

                    if (isEmpty) {
                        notifyDataSetChanged();
                    } else {
                        diffResult.dispatchUpdatesTo(this);
                    }
                }, e -> Log.e(TAG, "addAll() failed: ", e));
    }

    /**
     * Sends a users-change payload to every row. Only MessageHolder rows act on it, by rebinding
     * the avatar; with no rows the range is empty.
     */
    public void userUpdate() {
        Bundle payload = new Bundle();
        payload.putBoolean(KEY_USERS_CHANGE, true);
        notifyItemRangeChanged(0, getItemCount(), payload);
    }

    /**
     * Replaces a post found by equals and notifies that one row with a payload naming only what
     * changed. The payload is built before set because set overwrites the old post it compares
     * against; a post not in the list is ignored.
     */
    public void update(final Post newPost) {
        Observable.just(mPosts.indexOf(newPost)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer i) {
                if (i >= 0) {
                    Post oldPost = mPosts.get(i);
                    Bundle payload = getChangedPayload(oldPost, newPost);
                    mPosts.set(i, newPost);
                    notifyItemChanged(i, payload);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Log.e(TAG, "update() failed: ", e);
            }
        });
    }

    /**
     * Replaces the post and sends an activate payload without comparing the two posts, so the row
     * always redraws its activated state; posts not in the list are ignored.
     */
    public void activate(final Post newPost) {
        Observable.just(mPosts.indexOf(newPost)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer i) {
                if (i >= 0) {
                    mPosts.set(i, newPost);
                    Bundle payload = new Bundle();
                    payload.putBoolean(KEY_ACTIVATE, true);
                    notifyItemChanged(i, payload);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Log.e(TAG, "activate() failed: ", e);
            }
        });
    }

    /**
     * Records the id first, so later addAll calls filter it out. Then it rebuilds the list without
     * every post whose tmpPostId or postId equals the id, and diffs and dispatches like addAll,
     * except that the diff is dispatched even when the list was empty.
     */
    public void remove(final long postId) {
        mRemoved.add(postId);
        Observable.from(new ArrayList<>(mPosts))
                .filter(new Func1<Post, Boolean>() {
                    @Override
                    public Boolean call(Post post) {
                        return post.tmpPostId() != postId && post.postId() != postId;
                    }
                })
                .toList()
                .map(new Func1<List<Post>, Pair<List<Post>, DiffUtil.DiffResult>>() {
                    @Override
                    public Pair<List<Post>, DiffUtil.DiffResult> call(List<Post> postList) {
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mPosts, postList), false);
                        return new Pair<>(postList, diffResult);
                    }
                })
                .subscribe(new Action1<Pair<List<Post>, DiffUtil.DiffResult>>() {
                    @Override
                    public void call(Pair<List<Post>, DiffUtil.DiffResult> pair) {
                        List<Post> list = pair.first;
                        DiffUtil.DiffResult diffResult = pair.second;

                        mPosts.clear();
                        mPosts.addAll(list);

                        diffResult.dispatchUpdatesTo(ChannelAdapter.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "remove() failed: ", e);
                    }
                });
    }

    /**
     * Returns the live list itself, not a copy; changing it directly bypasses all change
     * notifications.
     */
    public List<Post> getPosts() {
        return mPosts;
    }

    public boolean enableAction() {
        return mEnableAction;
    }

    public int getChannelId() {
        return mChannelId;
    }

    /**
     * Last in display order, which after addAll's sort is a non-zero-state post whenever one
     * exists; null for an empty list.
     */
    public Post getLatest() {
        return mPosts.isEmpty() ? null : mPosts.get(mPosts.size() - 1);
    }

    /**
     * Leaves the RecyclerView unaware of the change. The caller must notify it before the next
     * layout, or the view will ask for positions that no longer exist.
     */
    public void clearWithoutNotify() {
        mPosts.clear();
    }

    public void clear() {
        mPosts.clear();
        notifyDataSetChanged();
    }

    /**
     * HashCodeBuilder(17, 31) folds the year, month and day of month of createAt, read in the
     * default time zone, into one int. Rows created on the same day therefore get equal ids and
     * share one sticky date header.
     */
    @Override
    public long getHeaderId(int i) {
        Post post = mPosts.get(i);
        // welcome message has no date header
        if (post.viewType() == 112) {
            return -1;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(post.createAt());
        return new HashCodeBuilder(17, 31)
                .append(calendar.get(Calendar.YEAR))
                .append(calendar.get(Calendar.MONTH))
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .toHashCode();
    }

    /**
     * The sticky header library calls this for header views; onCreateViewHolder is not involved.
     */
    @Override
    public DateHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_date, parent, false);
        return new DateHolder(view);
    }

    /**
     * Shows the localized today string for posts created today and otherwise formats createAt with
     * TimeUtil's pattern in the default locale. The formatter is created on each bind, whether or
     * not it is used.
     */
    @Override
    public void onBindHeaderViewHolder(DateHolder dateHolder, int i) {
        Post post = mPosts.get(i);

        DateFormat dateFormat = new SimpleDateFormat(TimeUtil.getBestDatePattern(), Locale.getDefault());
        String date;
        if (TimeUtil.isPostCreatedAtToday(post.createAt())) {
            Context context = dateHolder.itemView.getContext();
            date = context.getString(R.string.str_today);
            dateHolder.dateView.setText(date);
        } else {
            date = dateFormat.format(post.createAt());
            dateHolder.dateView.setText(date);
        }
    }

    @Override
    public long getItemId(int position) {
        return mPosts.get(position).postId();
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    /**
     * Splits each listed base type into a variant without comments and one with comments, so each
     * gets its own holder. Example: a file post (102) with commentCount 3 becomes 115, which
     * onCreateViewHolder inflates as a FileHolder with showComment true; with 0 comments it stays
     * 102.
     */
    @Override
    public int getItemViewType(int position) {
        Post post = mPosts.get(position);
        int viewType = post.viewType();
        // posts with comments get their own view type
        switch (viewType) {
            case 100:
                return post.commentCount() == 0 ? 100 : 113;
            case 101:
                return post.commentCount() == 0 ? 101 : 114;
            case 102:
                return post.commentCount() == 0 ? 102 : 115;
            case 103:
                return post.commentCount() == 0 ? 103 : 116;
            case 111:
                return post.commentCount() == 0 ? 111 : 117;
            case 118:
                return post.commentCount() == 0 ? 118 : 119;
            default:
                return post.viewType();
        }
    }

    /**
     * Each base type and its comment variant share one layout and holder class, and the boolean
     * tells the holder which variant it is. Any type not listed falls through to the plain message
     * layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 110: {
                View view = inflater.inflate(R.layout.item_post_forward, parent, false);
                return new ForwardHolder(view);
            }
            case 101: {
                View view = inflater.inflate(R.layout.item_post_sticker, parent, false);
                return new StickerHolder(view);
            }
            case 115:
            case 102: {
                View view = inflater.inflate(R.layout.item_post_file, parent, false);
                return new FileHolder(view, viewType == 115);
            }
            case 116:
            case 103: {
                View view = inflater.inflate(R.layout.item_post_image, parent, false);
                return new ImageHolder(view, viewType == 116);
            }
            case 104: {
                View view = inflater.inflate(R.layout.item_post_system, parent, false);
                return new SystemHolder(view);
            }
            case 117:
            case 111: {
                View view = inflater.inflate(R.layout.item_post_vote, parent, false);
                return new VoteHolder(view, viewType == 117);
            }
            case 112: {
                View view = inflater.inflate(R.layout.item_post_welcome_message, parent, false);
                return new WelcomeMessageHolder(view);
            }
            case 119:
            case 118: {
                View view = inflater.inflate(R.layout.item_post_audio_message, parent, false);
                return new AudioMessageHolder(view, viewType == 119);
            }
            case 113:
            case 100:
            default: {
                View view = inflater.inflate(R.layout.item_post, parent, false);
                return new MessageHolder(view, viewType == 113);
            }
        }
    }

    /**
     * Switches on the post's own viewType rather than the row's view type, and checks the holder
     * class before casting, so a holder of the wrong class is simply left unbound. Every branch
     * hands off to the view binder except the welcome row, which only sets its title.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Post post = mPosts.get(position);
        switch (post.viewType()) {
            case 110: {
                if (holder instanceof ForwardHolder) {
                    ForwardHolder forwardHolder = (ForwardHolder) holder;
                    viewBinder.bindReminder(forwardHolder, position);
                }
            }
            break;
            case 118:
            case 119: {
                if (holder instanceof AudioMessageHolder) {
                    AudioMessageHolder audioMessageHolder = (AudioMessageHolder) holder;
                    viewBinder.bindAudioMessage(audioMessageHolder, position);
                }
            }
            break;
            case 100:
            case 113: {
                if (holder instanceof MessageHolder) {
                    MessageHolder messageHolder = (MessageHolder) holder;
                    viewBinder.bindNormal(messageHolder, position);
                }
            }
            break;
            case 101: {
                if (holder instanceof StickerHolder) {
                    StickerHolder stickerHolder = (StickerHolder) holder;
                    viewBinder.bindSticker(stickerHolder, position);
                }
            }
            break;
            case 102:
            case 115: {
                if (holder instanceof FileHolder) {
                    FileHolder fileHolder = (FileHolder) holder;
                    viewBinder.bindFile(fileHolder, position);
                }
            }
            break;
            case 103:
            case 116: {
                if (holder instanceof ImageHolder) {
                    ImageHolder imageHolder = (ImageHolder) holder;
                    viewBinder.bindImage(imageHolder, position);
                }
            }
            break;
            case 104: {
                if (holder instanceof SystemHolder) {
                    SystemHolder systemHolder = (SystemHolder) holder;
                    viewBinder.bindSystem(systemHolder, position);
                }
            }
            break;
            case 111:
            case 117:
                if (holder instanceof VoteHolder) {
                    VoteHolder voteHolder = (VoteHolder) holder;
                    viewBinder.bindVote(voteHolder, position);
                }
                break;
            case 112:
                if (holder instanceof WelcomeMessageHolder) {
                    WelcomeMessageHolder welcomeMessageHolder = (WelcomeMessageHolder) holder;
                    welcomeMessageHolder.title.setText(post.message());
                }
                break;
        }
        // Runs after every full bind so a recycled view takes on the current action flag.
        checkEnableAction(holder.itemView);
    }

    /**
     * With no payloads, the adapter's default runs the full two-argument bind. Otherwise each
     * Bundle is applied in turn, and only the parts named by its keys are redrawn.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        Post post = mPosts.get(position);
        for (Object o : payloads) {
            // Every payload here is a Bundle from getChangedPayload, activate or userUpdate;
            // RecyclerView may hand over several of them at once for one row.
            Bundle bundle = (Bundle) o;

            // Image, file, vote and audio holders all extend MessageHolder, so this block runs for
            // them as well.
            if (holder instanceof MessageHolder) {
                MessageHolder messageHolder = (MessageHolder) holder;

                if (bundle.containsKey(KEY_MESSAGE)) {
                    // The spannable and the update time travel in the same Bundle as the message
                    // key, because getChangedPayload puts all three together.
                    Spannable spannable = (Spannable) bundle.getCharSequence(KEY_SPANNABLE, "");
                    long updateAt = bundle.getLong(KEY_UPDATE_AT);
                    viewBinder.bindMessageChunk(spannable, updateAt, messageHolder.messageView);
                }

                // urlsView is optional in the layout, so the URLs are redrawn only when both the
                // key and the view exist.
                if (bundle.containsKey(KEY_URLS) && messageHolder.urlsView != null) {
                    viewBinder.bindUrls(post, messageHolder.urlsView);
                }

                if (bundle.containsKey(KEY_CHIPS)) {
                    viewBinder.bindChips(post, messageHolder.chipsView);
                }

                if (bundle.containsKey(KEY_STAR)) {
                    boolean isStar = bundle.getBoolean(KEY_STAR);
                    viewBinder.bindBookmark(isStar, messageHolder.bookmarkView);
                }

                if (bundle.containsKey(KEY_ACTIVATE)) {
                    viewBinder.bindActivated(post, messageHolder.postLayout);
                }

                if (bundle.containsKey(KEY_STATE)) {
                    // A state change triggers a full rebind through the adapter's default payload
                    // handler, which ignores the payloads and calls the two-argument bind.
                    super.onBindViewHolder(holder, position, payloads);
                }

                if (bundle.containsKey(KEY_USERS_CHANGE)) {
                    viewBinder.bindAvatar((AvatarHolder) holder, position);
                }

                if (bundle.containsKey(KEY_VOTE_CHANGE)) {
                    viewBinder.bindVote((VoteHolder) holder, position);
                }

                if (bundle.containsKey(KEY_COMMENT_CHANGE)) {
                    viewBinder.bindComment(post, messageHolder);
                }

                // unsafeUrlLayout is also optional and stays null in layouts that lack it.
                if (bundle.containsKey(KEY_SAFE_URL_CHANGE) && messageHolder.unsafeUrlLayout != null) {
                    viewBinder.bindUnsafeUrl(post, messageHolder.unsafeUrlLayout);
                }

                if (bundle.containsKey(KEY_ATTACHMENT_CHANGE)) {
                    viewBinder.bindAttachments(messageHolder, post);
                }
            }

            if (holder instanceof SystemHolder) {
                if (bundle.containsKey(KEY_SYSTEM_CHANGE)) {
                    viewBinder.bindSystem((SystemHolder) holder, position);
                }
            }

            // Sticker rows act only on the state key, which rebinds them in full; any other key
            // leaves them unchanged.
            if (holder instanceof StickerHolder) {
                if (bundle.containsKey(KEY_STATE)) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }

            if (holder instanceof AudioMessageHolder) {
                if (bundle.containsKey(KEY_MESSAGE)) {
                    Spannable spannable = (Spannable) bundle.getCharSequence(KEY_SPANNABLE, "");
                    long updateAt = bundle.getLong(KEY_UPDATE_AT);
                    viewBinder.bindMessageChunk(spannable, updateAt, ((AudioMessageHolder) holder).messageView);
                }
                if (bundle.containsKey(KEY_STAR)) {
                    boolean isStar = bundle.getBoolean(KEY_STAR);
                    viewBinder.bindBookmark(isStar, ((AudioMessageHolder) holder).bookmarkView);
                }
            }
        }
        // Applied after partial binds too, so rows refreshed only by payload still follow the
        // current action flag.
        checkEnableAction(holder.itemView);
    }

    /**
     * update view of single thread
     *
     * @param postId the root post of thread
     */
    public void viewSingleThread(long postId) {
        // Linear search for the first row with this postId; that row gets a full rebind, and
        // nothing happens if no row has the id.
        int target = -1;
        for (int i = 0; i < mPosts.size(); i++) {
            Post post = mPosts.get(i);
            if (post.postId() == postId) {
                target = i;
                break;
            }
        }

        if (target != -1) {
            notifyItemChanged(target);
        }
    }

    public void viewAllThreads() {
        notifyDataSetChanged();
    }

    /**
     * Applied to the row's root view, so turning actions off also stops the row from taking focus,
     * taps and long presses.
     */
    private void checkEnableAction(View view) {
        view.setFocusable(mEnableAction);
        view.setClickable(mEnableAction);
        view.setLongClickable(mEnableAction);
    }

    /**
     * Hands editing over to the host; the list is left as is.
     */
    private void editPost(Post post) {
        if (mCallbacks != null) {
            mCallbacks.onEditPost(post);
        }
    }

    /**
     * Hands the resend over to the host only; the post stays in the list until a later update
     * changes it.
     */
    private void resendTemp(Post post) {
        if (mCallbacks != null) {
            mCallbacks.onResendTemp(post);
        }
    }

    /**
     * Tells the host first, then removes the post locally. After notifyItemRemoved, the row that
     * slid into the same index is rebound too, when one exists. Example: removing index 4 of 10
     * rebinds the post now at 4; removing index 9 leaves 9 rows, so 9 < 9 fails and nothing is
     * rebound.
     */
    private void deleteTemp(Post post) {
        if (mCallbacks != null) {
            mCallbacks.onDeleteTemp(post);
        }

        int index = mPosts.indexOf(post);
        if (index != -1) {
            mPosts.remove(post);
            notifyItemRemoved(index);
            if (index < getItemCount()) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Builds the Bundle that tells the payload bind what to redraw. An empty Bundle redraws
     * nothing apart from reapplying the action flags.
     */
    private Bundle getChangedPayload(Post oldPost, Post newPost) {
        Bundle bundle = new Bundle();

        // TextUtils.equals treats two nulls as equal; the spannable and the update time are sent
        // along for bindMessageChunk.
        if (!TextUtils.equals(oldPost.message(), newPost.message())) {
            bundle.putString(KEY_MESSAGE, newPost.message());
            bundle.putCharSequence(KEY_SPANNABLE, newPost.spannable());
            bundle.putLong(KEY_UPDATE_AT, newPost.updateAt());
        }

        // EqualsBuilder gives a null-safe comparison, so two null URL values count as equal.
        boolean urlsChanged = !new EqualsBuilder()
                .append(oldPost.urls(), newPost.urls())
                .isEquals();
        if (urlsChanged) {
            bundle.putBoolean(KEY_URLS, true);
        }

        boolean isChipsEquals = new EqualsBuilder()
                .append(oldPost.hashtagsAdditional(), newPost.hashtagsAdditional())
                .append(oldPost.reactions(), newPost.reactions())
                .isEquals();

        // The chips key is set when the lists differ or whenever the new post has either list
        // non-null, so a post with hashtags or reactions always gets its chips redrawn.
        boolean hasChips = newPost.hashtagsAdditional() != null || newPost.reactions() != null;
        if (!isChipsEquals || hasChips) {
            bundle.putBoolean(KEY_CHIPS, true);
        }

        if (oldPost.isStar() != newPost.isStar()) {
            bundle.putBoolean(KEY_STAR, newPost.isStar());
        }

        if (oldPost.activated() != newPost.activated()) {
            bundle.putBoolean(KEY_ACTIVATE, newPost.activated());
        }

        // Only a pair of state-0 posts skips the state key; any other state, old or new, forces
        // the full rebind that KEY_STATE triggers.
        if (oldPost.state() != 0 || newPost.state() != 0 || oldPost.state() != newPost.state()) {
            bundle.putInt(KEY_STATE, newPost.state());
        }

        Prop oldProp = oldPost.prop();
        Prop newProp = newPost.prop();
        // isSafeUrl, vote and attachment changes are checked only when both posts carry a prop.
        // For votes and attachments, both inner values must also be non-null.
        if (oldProp != null && newProp != null) {
            if (oldProp.isSafeUrl() != newProp.isSafeUrl()) {
                bundle.putBoolean(KEY_SAFE_URL_CHANGE, true);
            }

            Vote oldVote = oldProp.vote();
            Vote newVote = newProp.vote();
            if (oldVote != null && newVote != null) {
                if (!oldVote.equals(newVote)) {
                    bundle.putBoolean(KEY_VOTE_CHANGE, true);
                }
            }

            List<Attachment> attachments = oldProp.attachments();
            List<Attachment> newAttachments = newProp.attachments();
            if (attachments != null && newAttachments != null) {
                if (!attachments.equals(newAttachments)) {
                    bundle.putBoolean(KEY_ATTACHMENT_CHANGE, true);
                }
            }
        }

        // Carries the new count, although the payload bind only checks that the key is present.
        if (oldPost.commentCount() != newPost.commentCount()) {
            bundle.putInt(KEY_COMMENT_CHANGE, newPost.commentCount());
        }

        // Compares references, so a new but equal SystemProp object also sets the flag.
        if (oldPost.system() != newPost.system()) {
            bundle.putBoolean(KEY_SYSTEM_CHANGE, true);
        }

        return bundle;
    }

    /**
     * DiffUtil callback over two post lists; getChangePayload makes the diff deliver the same
     * Bundles that update sends.
     */
    class DiffCallback extends DiffUtil.Callback {

        private List<Post> oldPosts;
        private List<Post> newPosts;

        DiffCallback(List<Post> oldPosts, List<Post> newPosts) {
            // Copies both lists so that later changes to the live mPosts cannot shift positions
            // while the diff runs.
            this.oldPosts = new ArrayList<>(oldPosts);
            this.newPosts = new ArrayList<>(newPosts);
        }

        @Override
        public int getOldListSize() {
            return oldPosts.size();
        }

        @Override
        public int getNewListSize() {
            return newPosts.size();
        }

        /**
         * Posts that are both in state 0 are matched by postId; if either is in another state,
         * they are matched by tmpPostId.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Post oldPost = oldPosts.get(oldItemPosition);
            Post newPost = newPosts.get(newItemPosition);

            if (oldPost.state() == 0 && newPost.state() == 0) {
                return new EqualsBuilder()
                        .append(oldPost.postId(), newPost.postId())
                        .isEquals();
            }

            return new EqualsBuilder()
                    .append(oldPost.tmpPostId(), newPost.tmpPostId())
                    .isEquals();
        }

        /**
         * Lists the fields that count as visible content; any difference makes DiffUtil ask
         * getChangePayload for this pair.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Post oldPost = oldPosts.get(oldItemPosition);
            Post newPost = newPosts.get(newItemPosition);
            return new EqualsBuilder()
                    .append(oldPost.message(), newPost.message())
                    .append(oldPost.commentCount(), newPost.commentCount())
                    .append(oldPost.spannable(), newPost.spannable())
                    .append(oldPost.updateAt(), newPost.updateAt())
                    .append(oldPost.urls(), newPost.urls())
                    .append(oldPost.file(), newPost.file())
                    .append(oldPost.system(), newPost.system())
                    .append(oldPost.hashtagsAdditional(), newPost.hashtagsAdditional())
                    .append(oldPost.reactions(), newPost.reactions())
                    .append(oldPost.isStar(), newPost.isStar())
                    .append(oldPost.prop(), newPost.prop())
                    .append(oldPost.state(), newPost.state())
                    .append(oldPost.activated(), newPost.activated())
                    .append(oldPost.state(), newPost.state())
                    .isEquals();
        }

        /**
         * Called for pairs that are the same item but have different content; the Bundle it
         * returns reaches the payload onBindViewHolder.
         */
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            Post oldPost = oldPosts.get(oldItemPosition);
            Post newPost = newPosts.get(newItemPosition);
            return getChangedPayload(oldPost, newPost);
        }
    }

    /**
     * Implemented by the hosting fragment to act on what the user chooses in rows; the adapter
     * reaches it only through mCallbacks.
     */
    public interface Callbacks {
        void onOpen(long postId, long threadId, String fileName, boolean isSnippet);

        void onShowOption(Post post, View view);

        void onSetReaction(long postId, Reaction reaction, int myUserId);

        void onDeleteReaction(long postId, Reaction reaction, int myUserId);

        void onLongClickReaction(Reaction reaction);

        void onDeleteHashtag(long postId, Hashtag hashtag);

        void onEditPost(Post post);

        void onResendTemp(Post post);

        void onDeleteTemp(Post post);

        void onShowVote(Post post);

        void onSelectAvatar(int userId);

        void onClickUnsafeUrl(Post post);

        void onAddComment(Post post, boolean focus);

        void onDeleteVote(Post post);

        void onEditVote(Post post);

        void onCloseVote(Post post);
    }

    /**
     * Base of every row holder; as an inner class it reads the adapter's post list through
     * getPositionPost.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Uses the adapter position and returns null when it is NO_POSITION or falls outside
         * mPosts, e.g. during a removal animation.
         */
        Post getPositionPost() {
            int position = getAdapterPosition();
            if (position < 0 || position >= mPosts.size()) {
                return null;
            }
            return mPosts.get(position);
        }
    }

    class DateHolder extends ViewHolder {
        @Bind(R.id.date)
        TextView dateView;

        public DateHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class WelcomeMessageHolder extends ViewHolder {
        @Bind(R.id.title)
        TextView title;

        WelcomeMessageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shared base for rows that show an avatar, sender name and creation time. Subclasses add
     * their own views, and their binders run this holder's binder first.
     */
    abstract class AvatarHolder extends ViewHolder {
        @Bind(R.id.post_layout)
        View rootLayout;
        @Bind(R.id.avatar_layout)
        FrameLayout avatarLayout;
        @Bind(R.id.avatar)
        ImageView avatarView;
        @Bind(R.id.initial)
        TextView initialView;
        @Bind(R.id.name)
        TextView nameView;
        @Bind(R.id.create_time)
        TextView createTimeView;
        @Bind(R.id.name_layout2)
        LinearLayout nameLayout2;

        Subscription sub;

        AvatarHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Caps the name width. On a tablet with SearchChannelFragment as host, a third of the
            // width is used: for example 900 becomes 300. A result that is not positive leaves the
            // view's own limit in place.
            int maxWidth = PixelUtil.getNameViewMaxWidth(nameView.getContext(), false);
            if (mCallbacks instanceof SearchChannelFragment && DeviceUtil.isTablet(nameView.getContext())) {
                maxWidth /= 3;
            }
            if (maxWidth > 0) {
                nameView.setMaxWidth(maxWidth);
            }
        }

        /**
         * Opens a user's profile through onSelectAvatar after an avatar tap. The normal, sticker,
         * file and vote post types use the post's own user, and only a human user who is not
         * disabled; post types not listed do nothing.
         */
        @OnClick(R.id.avatar_layout)
        void onClickAvatar() {
            if (!mEnableAction) {
                return;
            }
            Post post = getPositionPost();
            if (post == null) {
                return;
            }
            switch (post.type()) {
                case "normal":
                case "sticker":
                case "file":
                case "vote":
                    User user = post.user();
                    if (user != null && TextUtils.equals(user.type(), "human") && !user.isDisabled()) {
                        if (mCallbacks != null) {
                            mCallbacks.onSelectAvatar(user.userId());
                        }
                    }
                    break;

                case "system":
                    // For system posts the user is chosen in this order: effectiveUserId unless it
                    // is -1, else the first target user id, else triggerUserId. Example:
                    // effectiveUserId -1 and targets [7, 9] pick 7.
                    SystemProp prop = post.system();
                    int userId;
                    if (prop.effectiveUserId() != -1) {
                        userId = prop.effectiveUserId();
                    } else {
                        List<Integer> targetUserIds = prop.targetUserIds();
                        if (targetUserIds != null && !targetUserIds.isEmpty()) {
                            userId = targetUserIds.get(0);
                        } else {
                            userId = prop.triggerUserId();
                        }
                    }
                    // Blocks the tapping thread until the account manager's query emits its first
                    // user, or yields null if it completes empty. The profile opens only for a
                    // user that was found, is enabled and human and has a non-zero id, and never
                    // for comment.create events.
                    User targetUser = mAccountManager.queryUser(userId).toBlocking().firstOrDefault(null);

                    // if the target user is not active (deleted), we don't jump to profile dialog
                    if (mCallbacks != null && userId != 0 && targetUser != null && !targetUser.isDisabled() &&
                            TextUtils.equals(targetUser.type(), "human") && !TextUtils.equals(prop.event(), "comment.create")) {
                        mCallbacks.onSelectAvatar(userId);
                    }
                    break;
            }
        }
    }

    class ForwardHolder extends AvatarHolder {
        @Bind(R.id.origin_name)
        TextView originNameView;
        @Bind(R.id.origin_create_time)
        TextView originCreateTimeView;
        @Bind(R.id.message)
        TextView messageView;
        @Bind(R.id.sub_layout)
        LinearLayout subLayout;

        Subscription sub;

        public ForwardHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Span click listeners are set once, from the flag's value when the holder is built;
            // later changes to mEnableAction neither add nor remove them.
            if (mEnableAction) {
                SpanUtil.setClickSpanListener(nameView);
                SpanUtil.setClickSpanListener(messageView);
            }
        }
    }

    class SystemHolder extends AvatarHolder {
        @Bind(R.id.message)
        TextView messageView;
        @Bind(R.id.sub_section)
        LinearLayout subSection;
        @Bind(R.id.starter)
        View starterView;
        @Bind(R.id.sub_layout)
        LinearLayout subLayout;

        List<Subscription> subs = new ArrayList<>();

        public SystemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Same one-time rule as in ForwardHolder: the sender name and the message both get
            // span listeners.
            if (mEnableAction) {
                SpanUtil.setClickSpanListener(nameView);
                SpanUtil.setClickSpanListener(messageView);
            }
        }
    }

    class MessageHolder extends AvatarHolder {
        @Bind(R.id.post_layout)
        RelativeLayout postLayout;

        @Bind(R.id.bookmark)
        ImageView bookmarkView;

        @Bind(R.id.exclamation)
        @Nullable
        ImageView exclamationView;

        @Bind(R.id.message)
        TextView messageView;

        @Bind(R.id.unsafe_url_layout)
        @Nullable
        View unsafeUrlLayout;

        @Bind(R.id.urls)
        @Nullable
        UrlsView urlsView;

        @Bind(R.id.chips)
        ChipsView chipsView;

        @Bind(R.id.comment)
        TextView commentView;

        @Bind(R.id.recycler_view)
        @Nullable
        RecyclerView recyclerView;

        /**
         * True for the with-comments view types 113, 115, 116, 117 and 119, as passed in by
         * onCreateViewHolder.
         */
        private boolean showComment;

        MessageHolder(View view, boolean showComment) {
            super(view);
            ButterKnife.bind(this, view);
            if (mEnableAction) {
                SpanUtil.setClickSpanListener(messageView);
            }
            this.showComment = showComment;
        }

        /**
         * Adding a comment is offered only for posts in state 0, and the host is called with focus
         * false.
         */
        @OnClick(R.id.comment)
        public void onClickComment() {
            if (!mEnableAction) {
                return;
            }
            Post post = getPositionPost();
            if (post != null && post.state() == 0) {
                if (mCallbacks != null) {
                    mCallbacks.onAddComment(post, false);
                }
            }
        }

        /**
         * Always returns true, even when actions are off, so the press is consumed and no click
         * follows it. The options are anchored at the message text, not at the pressed row.
         */
        @OnLongClick(R.id.post_layout)
        boolean onLongClick(View ignored) {
            if (!mEnableAction) {
                return true;
            }
            Post post = getPositionPost();
            if (post != null && post.state() == 0) {
                showOption(post, messageView);
            }
            return true;
        }

        /**
         * Only posts in state 2 or 3 react to a tap, by showing the temp options; posts in any
         * other state ignore it.
         */
        @OnClick(R.id.post_layout)
        public void onClick(final View view) {
            if (!mEnableAction) {
                return;
            }
            final Context context = view.getContext();
            final Post post = getPositionPost();
            if (post == null) {
                return;
            }

            // temp post states
            switch (post.state()) {
                case 2:
                case 3:
                    showTempOption(context, post, view);
                    break;
            }
        }

        boolean showComment() {
            return showComment;
        }

        private void showOption(final Post post, final View view) {
            // system messages have no options
            if (TextUtils.equals(post.type(), "system")) {
                return;
            }

            if (mCallbacks != null) {
                mCallbacks.onShowOption(post, view);
            }
        }

        /**
         * For a normal-type post, offers resend, edit and delete in an action sheet anchored at
         * the tapped view; each button runs its action and then dismisses the sheet. Other post
         * types get no sheet.
         */
        private void showTempOption(final Context context, final Post post, final View view) {
            if (TextUtils.equals(post.type(), "normal")) {
                final SynoActionSheet sheet = new SynoActionSheet(context);
                List<List<SynoActionSheet.TextButton>> groups = new ArrayList<>();
                List<SynoActionSheet.TextButton> buttons = new ArrayList<>();
                ActionSheetStyle.TextButton.Custom style = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);
                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.resend), style, v -> {
                    resendTemp(post);
                    sheet.dismiss();
                }));
                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.edit), style, v -> {
                    editPost(post);
                    sheet.dismiss();
                }));
                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.delete), style, v -> {
                    deleteTemp(post);
                    sheet.dismiss();
                }));
                groups.add(buttons);

                sheet.setTextButtonGroups(groups);
                ActionSheetUtil.show(sheet, view);
            }
        }
    }

    class StickerHolder extends AvatarHolder {
        @Bind(R.id.post_layout)
        RelativeLayout postLayout;
        @Bind(R.id.exclamation)
        ImageView exclamationView;
        @Bind(R.id.sticker)
        ImageView stickerView;

        public StickerHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * As in MessageHolder.onClick, only posts in state 2 or 3 respond, here with a dialog
         * meant for stickers.
         */
        @OnClick(R.id.post_layout)
        public void onClick(View view) {
            if (!mEnableAction) {
                return;
            }
            Context context = view.getContext();
            Post post = getPositionPost();
            if (post == null) {
                return;
            }

            if (post.state() == 2 || post.state() == 3) {
                showTempOption(context, post);
            }
        }

        /**
         * Applies to sticker-type posts only. It lists the items of
         * R.array.temp_sticker_operation: index 0 resends, index 1 deletes, and any other index
         * does nothing.
         */
        private void showTempOption(final Context context, final Post post) {
            if (TextUtils.equals(post.type(), "sticker")) {
                new AlertDialog.Builder(context)
                        .setItems(R.array.temp_sticker_operation, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case 0:
                                        resendTemp(post);
                                        break;
                                    case 1:
                                        deleteTemp(post);
                                        break;
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Adds an image content holder built over the same row view that the inherited fields were
     * bound from.
     */
    class ImageHolder extends MessageHolder {
        ImageContentHolder imageContentHolder;

        ImageHolder(View view, boolean showComment) {
            super(view, showComment);
            ButterKnife.bind(this, view);
            imageContentHolder = new ImageContentHolder(view);
        }
    }

    /**
     * Same pattern as ImageHolder, with a file content holder over the row view.
     */
    class FileHolder extends MessageHolder {
        FileContentHolder fileContentHolder;

        FileHolder(View view, boolean showComment) {
            super(view, showComment);
            ButterKnife.bind(this, view);
            fileContentHolder = new FileContentHolder(view);
        }
    }

    class VoteHolder extends MessageHolder {
        VoteContentHolder voteContentHolder;

        public VoteHolder(View view, boolean showComment) {
            super(view, showComment);
            ButterKnife.bind(this, view);
            voteContentHolder = new VoteContentHolder(view);
        }
    }

    class AudioMessageHolder extends MessageHolder{
        AudioMessageContentHolder audioMessageContentHolder;
        public AudioMessageHolder(View view, boolean showComment){
            super(view, showComment);
            ButterKnife.bind(this, view);
            audioMessageContentHolder = new AudioMessageContentHolder(view);
        }
    }
}
