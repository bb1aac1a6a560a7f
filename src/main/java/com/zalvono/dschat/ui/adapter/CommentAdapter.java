/*
 * Feeds a RecyclerView with a thread: a parent post at index 0, an optional "load more" row at
 * index 1, then comment posts that sortComments keeps in order. The public mutators (add, addAll,
 * update, remove, addParent, addViewMore) edit mComments and then issue the matching notify call.
 * onCreateViewHolder picks a holder class per view type, and onBindViewHolder dispatches to one
 * bind method per post kind; these share bindAvatar, bindChips and bindNormal. Row actions reach
 * the host fragment through the Callbacks interface, and every such call is skipped when the
 * fragment does not implement it. Audio rows share one VoicePlayerController, which detachView
 * releases.
 */
package com.zalvono.dschat.ui.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.data.model.Bot;
import com.zalvono.dschat.data.model.Chip;
import com.zalvono.dschat.data.model.Comment;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;
import com.zalvono.dschat.util.ActionSheetUtil;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.FileIconMap;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.dschat.util.VoicePlayerController;
import com.zalvono.dschat.widget.ChipsView;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.dschat.widget.VoicePlayerView;
import com.zalvono.sylib.util.FileUtils;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rows are Comment objects. Only Post rows carry content, and any other Comment is treated as the
 * "more comments" row.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private static final String TAG = "CommentAdapter";

    /**
     * The injected fields are not set by the constructor, so they can be used only after injection
     * has run. Every bind path reads mCommonViewBinder.
     */
    @Inject
    CommonViewBinder mCommonViewBinder;

    @Inject
    DatabaseHelper mDatabaseHelper;

    @Inject
    AccountManager mAccountManager;

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Inject
    DownloadPresenter mDownloadPresenter;

    private Fragment mFragment;
    private List<Comment> mComments;
    private Callbacks mCallbacks;
    private RequestManager mRequestManager;
    /**
     * Passed with each post to CommonViewBinder.getCommentCount in bindNormal.
     * setOutDatedCommentsMap replaces it as a whole; nothing here edits its entries.
     */
    private Map<Long, Integer> mOutdatedCommentsMap = new HashMap<>();

    /**
     * Shared by all audio rows. bindAudioMessageChunk removes a recycled row's player and adds it
     * back once the new file is downloaded, and detachView releases every registered player.
     */
    private VoicePlayerController mVoicePlayerController = new VoicePlayerController();

    /**
     * Glide requests are tied to the fragment. mCallbacks is set only when the fragment implements
     * Callbacks; otherwise it stays null, and every user action that needs it does nothing.
     */
    @Inject
    public CommentAdapter(Fragment fragment) {
        mRequestManager = Glide.with(fragment);
        mFragment = fragment;
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
        mComments = new ArrayList<>();
    }

    /**
     * Releases every player the controller holds; the row list is left as it is.
     */
    public void detachView() {
        mVoicePlayerController.releaseAll();
    }

    /**
     * Inserts or replaces a single post. A post with a non-zero tmpPostId is matched on tmpPostId,
     * so it replaces the entry carrying the same temporary id; otherwise postId is matched. Runs
     * under the adapter's lock, like the other synchronized mutators.
     */
    synchronized public void add(Post post) {

        // Observable.from with toBlocking runs the search synchronously on the calling thread and
        // yields the first matching Post, or null when none matches.
        Comment original = Observable.from(mComments)
                                     .filter(comment -> {
                                         if (comment instanceof Post) {
                                             Post _post = (Post) comment;
                                             if (post.tmpPostId() != 0) {
                                                 return (post.tmpPostId() == _post.tmpPostId());
                                             } else {
                                                 return (post.postId() == _post.postId());
                                             }
                                         }
                                         return false;
                                     })
                                     .toBlocking().firstOrDefault(null);

        if (original != null) {
            int position = mComments.indexOf(original);
            // Replacing in place keeps the row's index until sortComments reorders it below.
            mComments.set(position, post);
        } else {
            mComments.add(post);
        }

        // The new or changed post may belong elsewhere in the order, so the comment rows are
        // resorted before notifying.
        sortComments();

        // The whole list is refreshed because sorting may have moved any row, so no
        // single-position notify would be correct.
        notifyDataSetChanged();
    }

    /**
     * Index 0 holds the parent and is excluded; sorting the subList reorders mComments in place.
     * Non-Post rows (the "more" row) go first, then posts with state 0, then the rest, each group
     * ordered by oldest createAt. Example: [parent, more, A(state 2, t=1), B(state 0, t=5),
     * C(state 0, t=3)] becomes [parent, more, C, B, A].
     */
    synchronized private void sortComments() {
        // Set state[normal] to top of state[error]
        if (mComments.size() <= 1) {
            return;
        }

        Collections.sort(mComments.subList(1, mComments.size()), (lhs, rhs) -> {

                        if (!(lhs instanceof Post)) {
                            return -1;
                        }

                        if (!(rhs instanceof Post)) {
                            return 1;
                        }

                        Post lhsPost = (Post) lhs;
                        Post rhsPost = (Post) rhs;

                        if (lhsPost.state() == 0 && rhsPost.state() != 0) {
                            return -1;
                        }

                        if (lhsPost.state() != 0 && rhsPost.state() == 0) {
                            return 1;
                        }

                        // Long.compare avoids the overflow that subtracting two createAt values
                        // could cause.
                        return Long.compare(lhsPost.createAt(), rhsPost.createAt());
                    }
        );
    }

    /**
     * Keeps the parent at the head of the thread. A post already present (by equals) is replaced
     * where it stands and only that row is rebound; otherwise the parent goes in at index 0 and
     * every other row shifts down by one.
     */
    synchronized public void addParent(Post parent) {
        if (mComments.contains(parent)) {
            int position = mComments.indexOf(parent);
            mComments.set(position, parent);
            notifyItemChanged(position);
        } else {
            mComments.add(0, parent);
            notifyItemInserted(0);
        }
    }

    /**
     * Puts an anonymous Comment whose viewType is MORE at index 1, right after the parent. The
     * list needs at least one row, because ArrayList.add(1, …) on an empty list throws
     * IndexOutOfBoundsException.
     */
    synchronized public void addViewMore() {
        mComments.add(1, new Comment() {
            @Override
            public int viewType() {
                return MORE;
            }
        });
        notifyItemInserted(1);
    }

    /**
     * Merges a page of posts. Posts already present (by equals) are dropped, and the rest are
     * deduplicated by their Post::distinct key. No scheduler is given, so the chain runs
     * synchronously inside this synchronized call.
     */
    synchronized public void addAll(List<Post> posts) {
        Observable.from(posts)
                .filter(p -> !mComments.contains(p))
                .distinct(Post::distinct)
                .toList()
                .subscribe(items -> {
                    // An empty result means the page brought nothing new, so the "more" row is
                    // taken away and no further load is offered.
                    if (items == null || items.isEmpty()) {
                        removeViewMore();
                        return;
                    }
                    // On an empty list the first item lands at index 0, where sortComments never
                    // moves it, so it is treated as the parent row.
                    if (mComments.isEmpty()) {
                        mComments.addAll(items);
                        sortComments();
                        notifyDataSetChanged();
                    } else {
                        // The insertion start is one past the last non-Post row or the last post
                        // older than the first new item. For example, with [parent, more, c(5),
                        // c(9)] and a first new createAt of 7, start becomes 3. The list is then
                        // resorted anyway, so the whole list is refreshed rather than notified by
                        // range.
                        Post first = items.get(0);
                        // Index 0 is skipped because the parent never takes part in ordering.
                        int start = 1;
                        for (int i = 1; i < mComments.size(); i++) {
                            Comment comment = mComments.get(i);
                            if (!(comment instanceof Post) || ((Post) comment).createAt() < first.createAt()) {
                                start = i + 1;
                            }
                        }
                        mComments.addAll(start, items);
                        sortComments();
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Replaces every Post whose postId matches _post and rebinds each of those rows. Unlike add,
     * this never inserts: with no match nothing happens. The list is not resorted, even when the
     * new post's state or createAt differs.
     */
    synchronized public void update(final Post _post) {
        Observable.from(mComments)
                  .filter(comment -> {
                      if (comment instanceof Post) {
                          Post post = (Post) comment;
                          return post.postId() == _post.postId();
                      }
                      return false;
                  })
                  .subscribe(comment -> {
                      int position = mComments.indexOf(comment);
                      mComments.set(position, _post);
                      notifyItemChanged(position);
                  });
    }

    /**
     * Removes the first Post with this postId and notifies its old position. Unknown ids and the
     * MORE row are left alone.
     */
    synchronized public void remove(final long postId) {
        Comment original = Observable.from(mComments)
                .filter(comment -> {
                    if (comment instanceof Post) {
                        Post _post = (Post) comment;
                        return (postId == _post.postId());

                    }
                    return false;
                })
                .toBlocking().firstOrDefault(null);

        if (original != null) {
            int position = mComments.indexOf(original);
            if (position != -1) {
                mComments.remove(original);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Returns the Post nearest the end of the list, or null when there is none (an empty list, or
     * only the MORE row). In the order sortComments keeps, posts with a non-zero state sit after
     * sent ones, so one of those is returned when present.
     */
    public Post getLatest() {
        if (mComments.isEmpty()) {
            return null;
        }
        for (int i = mComments.size() - 1; i >= 0; --i) {
            Comment comment = mComments.get(i);
            if (comment instanceof Post) {
                return (Post) comment;
            }
        }
        return null;
    }

    /**
     * Drops every row, including the parent and the "more" row.
     */
    synchronized public void clear() {
        mComments.clear();
        notifyDataSetChanged();
    }

    /**
     * Acts only when index 1 holds a MORE row; with no such row, calling it does nothing.
     */
    public void removeViewMore() {
        if (mComments.size() > 1 && mComments.get(1).viewType() == MORE) {
            mComments.remove(1);
            notifyItemRemoved(1);
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it send no notify calls.
     */
    public List<Comment> getComments() {
        return mComments;
    }

    /**
     * A null map keeps the current one, and an equal map skips the full refresh. The map is stored
     * as passed, so later changes the caller makes to it are seen on the next bind.
     */
    public void setOutDatedCommentsMap(Map<Long, Integer> map) {
        if (map == null) {
            return;
        }
        if (!map.equals(mOutdatedCommentsMap)) {
            mOutdatedCommentsMap = map;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the post's activated flag and rebinds only that row, so bindNormal runs its highlight
     * fade. Comments that are not in the list or are not Posts are ignored; sticker and vote rows
     * do not read the flag.
     */
    public void activate(Comment comment) {
        int position = mComments.indexOf(comment);
        if (position >= 0 && comment instanceof Post) {
            Post post = (Post) comment;
            post.activated(true);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    /**
     * Row 0 (the parent) gets the base type and later rows get the _L type. onCreateViewHolder
     * turns this into showComment being true only for row 0. Any non-Post row is MORE, and
     * unlisted post kinds fall back to NORMAL or NORMAL_L.
     */
    @Override
    public int getItemViewType(int position) {
        Comment comment = mComments.get(position);
        if (comment instanceof Post) {
            Post post = (Post) comment;
            switch (post.viewType()) {
                case STICKER:
                    return position == 0 ? STICKER : STICKER_L;
                case FILE:
                    return position == 0 ? FILE : FILE_L;
                case IMAGE:
                    return position == 0 ? IMAGE : IMAGE_L;
                case VOTE:
                    // A vote shows its comment count only when it has comments
                    return post.commentCount() != 0 ? VOTE_L : VOTE;
                case AUDIO_MESSAGE:
                    return position == 0 ? AUDIO_MESSAGE : AUDIO_MESSAGE_L;
                default:
                    return position == 0 ? NORMAL : NORMAL_L;
            }
        }
        return MORE;
    }

    /**
     * Posts are identified by postId, and the MORE row by its object hash.
     */
    @Override
    public long getItemId(int position) {
        Comment comment = mComments.get(position);
        if (comment instanceof Post) {
            return ((Post) comment).postId();
        }
        return comment.hashCode();
    }

    /**
     * Each base/_L pair shares one layout and one holder class. The boolean passed is showComment:
     * true for the base types, which only row 0 gets. Votes are the exception: VOTE_L, chosen when
     * the vote has comments, turns it on.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case STICKER:
            case STICKER_L:
                view = inflater.inflate(R.layout.item_post_sticker, parent, false);
                return new StickerHolder(view);
            case FILE:
            case FILE_L:
                view = inflater.inflate(R.layout.item_post_file, parent, false);
                return new FileHolder(view, viewType == FILE);
            case IMAGE:
            case IMAGE_L:
                view = inflater.inflate(R.layout.item_post_image, parent, false);
                return new ImageHolder(view, viewType == IMAGE);
            case VOTE:
            case VOTE_L:
                view = inflater.inflate(R.layout.item_post_vote, parent, false);
                return new VoteHolder(view, viewType == VOTE_L);
            case AUDIO_MESSAGE:
            case AUDIO_MESSAGE_L:
                view = inflater.inflate(R.layout.item_post_audio_message, parent, false);
                return new AudioMessageHolder(view, viewType == AUDIO_MESSAGE);
            case MORE:
                view = inflater.inflate(R.layout.item_more_comment, parent, false);
                return new MoreHolder(view);
            // Any other type, NORMAL and NORMAL_L included, uses the plain post layout and
            // MessageHolder.
            default:
                view = inflater.inflate(R.layout.item_post, parent, false);
                return new MessageHolder(view, viewType == NORMAL);
        }
    }

    /**
     * Switches on the post's own viewType rather than the row type, and binds only when the holder
     * has the matching class. The MORE row and unlisted post kinds are left unbound.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment comment = mComments.get(position);
        if (!(comment instanceof Post)) {
            return;
        }
        Post post = (Post) comment;
        switch (post.viewType()) {
            case STICKER:
            case STICKER_L:
                if (holder instanceof StickerHolder) {
                    bindSticker((StickerHolder) holder, post);
                }
                break;
            case FILE:
            case FILE_L:
                if (holder instanceof FileHolder) {
                    bindFile((FileHolder) holder, post);
                }
                break;
            case IMAGE:
            case IMAGE_L:
                if (holder instanceof ImageHolder) {
                    bindImage((ImageHolder) holder, post);
                }
                break;
            case NORMAL:
            case NORMAL_L:
                if (holder instanceof MessageHolder) {
                    bindNormal((MessageHolder) holder, post);
                }
                break;
            case VOTE:
            case VOTE_L:
                if (holder instanceof VoteHolder) {
                    bindVote((VoteHolder) holder, post);
                }
                break;
            case AUDIO_MESSAGE:
            case AUDIO_MESSAGE_L:
                if (holder instanceof AudioMessageHolder) {
                    bindAudioMessage((AudioMessageHolder) holder, post);
                }
                break;
            default:
                break;
        }
    }

    /**
     * System posts skip the name and avatar. A nickname wins over the username, and chat bots get
     * the bot label appended: a chat bot with nickname "ann" shows "ann [<bot label>]" with
     * initial "A".
     */
    private void bindAvatar(final AvatarHolder holder, final Post post) {
        User user = post.user();
        String type = post.type();
        if (user != null && !TextUtils.equals(type, "system")) {
            String username = user.username();
            String nickname = user.nickname();
            Context context = holder.nameView.getContext();

            if (!TextUtils.isEmpty(nickname)) {
                if (user.isChatBot()) {
                    nickname = nickname + " [" + context.getString(R.string.bot_name) + "]";
                }
                holder.nameView.setText(nickname);
                String initial = nickname.substring(0, 1);
                holder.initialView.setText(initial.toUpperCase());
            } else {
                if (user.isChatBot()) {
                    username = username + " [" + context.getString(R.string.bot_name) + "]";
                }
                holder.nameView.setText(username);
                // The username branch has no emptiness check, so username must be non-empty here
                // for substring(0, 1).
                String initial = username.substring(0, 1);
                holder.initialView.setText(initial.toUpperCase());
            }
            showAvatar(user, holder);
        }

        // A bot attached to the post overrides the initial and the avatar set above, whether or
        // not a user was shown.
        Bot bot = post.bot();
        if (bot != null) {
            String botName = bot.nickname();
            if (!TextUtils.isEmpty(botName)) {
                String initial = botName.substring(0, 1);
                holder.initialView.setText(initial.toUpperCase());
            }
            holder.avatarView.setImageResource(R.drawable.synobot_mini);
        }

        // Creation time is bound for every post, system posts included.
        mCommonViewBinder.bindCreateTime(post, holder.createTimeView);
    }

    /**
     * A null view means this row's layout has no unsafe-url block. A click on the block passes the
     * post to onClickUnsafeUrl when callbacks exist.
     */
    private void bindUnsafeUrl(final Post post, View unsafeUrlLayout) {
        if (unsafeUrlLayout == null) {
            return;
        }

        mCommonViewBinder.bindUnsafeUrl(post, unsafeUrlLayout);

        unsafeUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onClickUnsafeUrl(post);
                }

            }
        });
    }

    /**
     * A null urlsView means the layout has no url list. A new UrlAdapter is built on every bind,
     * so a recycled row starts from an empty url list.
     */
    private void bindUrls(MessageHolder holder, final Post post) {
        if (holder.urlsView == null) {
            return;
        }

        List<Url> urls = post.urls();
        if (urls == null || urls.isEmpty()) {
            holder.urlsView.setVisibility(View.GONE);
            return;
        }

        // This list collects the urls that are not hidden, and only those are shown.
        List<Url> visibleUrls = new ArrayList<>();

        for (Url url : urls) {
            if (!url.isHidden()) {
                visibleUrls.add(url);
            }
        }
        if (visibleUrls.isEmpty()) {
            holder.urlsView.setVisibility(View.GONE);
            return;
        }

        final Context context = holder.itemView.getContext();

        final UrlAdapter adapter = new UrlAdapter(context, mAccountManager, mRequestManager, post.postId(), false, false);
        holder.urlsView.setAdapter(adapter);
        // A click resolves the Url through the adapter and passes it, along with the database
        // helper, to UrlUtil.viewUrlOrJumpChannel.
        holder.urlsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Url url = adapter.getItem(position);
                UrlUtil.viewUrlOrJumpChannel(context, url, mDatabaseHelper);
            }
        });

        adapter.addAll(visibleUrls);

        holder.urlsView.setVisibility(View.VISIBLE);
    }

    /**
     * Hashtag chips come first, then reactions, in one ChipAdapter that is rebuilt on every bind.
     * The chip row is hidden when both lists are null or empty.
     */
    private void bindChips(MessageHolder holder, final Post post) {
        if (holder.chipsView == null) {
            return;
        }

        Context context = holder.itemView.getContext();

        final ChipAdapter adapter = new ChipAdapter(context, mAccountManager, mPreferencesHelper, mRequestManager);
        holder.chipsView.setAdapter(adapter);
        // A tap on a hashtag opens its action sheet. A tap on a reaction adds the current user to,
        // or removes them from, that reaction.
        holder.chipsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chip chip = adapter.getItem(position);
                if (chip instanceof Hashtag) {
                    onHashTagClick(adapter, post, chip, view);
                } else if (chip instanceof Reaction) {
                    toggleReaction(adapter, post.postId(), (Reaction) chip);
                }
            }
        });
        // A long press on a hashtag behaves like a tap, and on a reaction it goes to
        // onLongClickReaction. Returning false reports the long press as not consumed.
        holder.chipsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Chip chip = adapter.getItem(position);
                if (chip instanceof Hashtag) {
                    onHashTagClick(adapter, post, chip, view);
                } else if (chip instanceof Reaction) {
                    Reaction reaction = (Reaction) chip;
                    if (mCallbacks != null) {
                        mCallbacks.onLongClickReaction(reaction);
                    }
                }
                return false;
            }
        });

        List<Hashtag> hashtags = post.hashtagsAdditional();
        if (hashtags != null) {
            adapter.addAll(hashtags);
        }

        List<Reaction> reactions = post.reactions();
        if (reactions != null) {
            adapter.addAll(reactions);
        }

        if (adapter.isEmpty()) {
            holder.chipsView.setVisibility(View.GONE);
        } else {
            holder.chipsView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Attachments are read from post.prop(), which must be non-null here. A null recyclerView
     * means the layout has none, and an empty or null list hides it.
     */
    private void bindAttachments(MessageHolder holder, final Post post) {
        if (holder.recyclerView == null) {
            return;
        }

        List<Attachment> attachments = post.prop().attachments();
        if (attachments == null || attachments.size() == 0) {
            holder.recyclerView.setVisibility(View.GONE);
            return;
        }

        holder.recyclerView.setVisibility(View.VISIBLE);
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));

        // The previous adapter is unregistered from the default EventBus before a new one replaces
        // it, so a recycled row's old adapter stops receiving events.
        if (holder.recyclerView.getAdapter() != null) {
            EventBus.getDefault().unregister(holder.recyclerView.getAdapter());
        }
        // A fresh AttachmentAdapter per bind carries this post's postId and updateAt.
        AttachmentAdapter adapter = new AttachmentAdapter(mFragment, mAccountManager, post.postId(), post.updateAt());
        holder.recyclerView.setAdapter(adapter);

        adapter.addAll(attachments);
    }

    /**
     * Shared by plain, file, image and audio rows. It binds, in order: avatar, unsafe url, urls,
     * chips, attachments, comment count, bookmark, message text, the send-state look, and the
     * activation highlight.
     */
    private void bindNormal(final MessageHolder holder, final Post post) {
        Context context = holder.messageView.getContext();
        bindAvatar(holder, post);
        bindUnsafeUrl(post, holder.unsafeUrlLayout);
        bindUrls(holder, post);
        bindChips(holder, post);
        bindAttachments(holder, post);

        // The count shows only on holders created with showComment, though the text is set either
        // way.
        holder.commentView.setVisibility(holder.showComment() ? View.VISIBLE : View.GONE);
        // The [_SUBST_1_] placeholder in the resource string is replaced by the count. For
        // example, a template "[_SUBST_1_] comments" with a count of 3 reads "3 comments".
        String myText = context.getString(R.string.thread_comment_cnts)
                .replace("[_SUBST_1_]", String.valueOf(mCommonViewBinder.getCommentCount(post, mOutdatedCommentsMap)));
        holder.commentView.setText(myText);

        holder.bookmarkView.setVisibility(post.isStar() ? View.VISIBLE : View.GONE);

        // The message text is bound together with updateAt.
        mCommonViewBinder.bindMessage(post.spannable(), post.updateAt(), holder.messageView);

        // State 0 is sent, 1 is sending, 2 and 3 are failed
        switch (post.state()) {
            case 0:
                holder.postLayout.setBackgroundResource(R.drawable.message_bg);
                holder.postLayout.setAlpha(ALPHA_NORMAL);
                if (holder.exclamationView != null) {
                    holder.exclamationView.setVisibility(View.GONE);
                }
                break;
            // A sending post is dimmed to ALPHA_UPLOADING (0.2) and shows no warning icon.
            case 1:
                if (holder.exclamationView != null) {
                    holder.exclamationView.setVisibility(View.GONE);
                }
                holder.postLayout.setAlpha(ALPHA_UPLOADING);
                break;
            // Failed posts show the warning icon and the warning background at full opacity.
            case 2:
            case 3:
                if (holder.exclamationView != null) {
                    holder.exclamationView.setVisibility(View.VISIBLE);
                }
                holder.postLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.post_warning_bg));
                holder.postLayout.setAlpha(ALPHA_NORMAL);
                break;
        }

        boolean activated = post.activated();
        holder.postLayout.setActivated(activated);

        // An activated post fades from colorBlueAlpha to transparent over ALPHA_DURATION * 5 =
        // 5000 ms, and each frame sets the background color.
        if (activated) {
            final int fromColor = ContextCompat.getColor(context, R.color.colorBlueAlpha);
            final int toColor = ContextCompat.getColor(context, android.R.color.transparent);
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            animator.setDuration(ALPHA_DURATION * 5);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    holder.postLayout.setBackgroundColor((int) animation.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Whether the fade ends or is cancelled, the normal background returns and the
                // view is deactivated. The post's own flag is cleared only when the post sits
                // after index 0.
                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.postLayout.setBackgroundResource(R.drawable.message_bg);
                    holder.postLayout.setActivated(false);
                    int position = mComments.indexOf(post);
                    if (position > 0) {
                        post.activated(false);
                        mComments.set(position, post);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    holder.postLayout.setBackgroundResource(R.drawable.message_bg);
                    holder.postLayout.setActivated(false);
                    int position = mComments.indexOf(post);
                    if (position > 0) {
                        post.activated(false);
                        mComments.set(position, post);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Binds every message part first, then the audio player, because the player step depends on
     * the holder being fully set up.
     */
    private void bindAudioMessage(AudioMessageHolder holder, Post post) {
        bindNormal(holder, post);
        bindAudioMessageChunk(holder, post);
    }

    private void bindAudioMessageChunk(AudioMessageHolder holder, Post post) {
        int channelId = post.channelId();

        // The starter view shows only when the post has text.
        holder.starterView.setVisibility(TextUtils.isEmpty(post.spannable()) ? View.GONE : View.VISIBLE);

        // Before a new download starts, the holder's previous download is cancelled and its player
        // leaves the controller, so a recycled row cannot receive another post's audio.
        if (post.file() != null) {
            if (holder.subscription != null) {
                holder.subscription.unsubscribe();
                holder.subscription = null;
            }

            if (holder.voicePlayerView != null) {
                mVoicePlayerController.remove(holder.voicePlayerView);
            }

            String filename = post.file().displayName();
            // subscribeOn puts the download on the io scheduler wherever it sits in the chain, and
            // observeOn delivers the file on the main thread. There the player gets the file URI
            // and joins the controller. Failures are only logged.
            Subscription sub = mDownloadPresenter.downloadAudioMessage(channelId, post.postId(), filename)
                                                  .observeOn(AndroidSchedulers.mainThread())
                                                  .subscribeOn(Schedulers.io())
                                                  .subscribe(file -> {
                                                      holder.voicePlayerView.setAudio(Uri.fromFile(file).toString());
                                                      mVoicePlayerController.add(holder.voicePlayerView);
                                                  }, e -> LoggerUtil.e("downloadAudioMessage fail", e));
            // The subscription is kept on the holder so the next bind of this holder can cancel
            // it.
            if (sub != null) {
                holder.subscription = sub;
            }
        }
    }

    /**
     * After the message parts, a file row shows the display name twice (file name and title), a
     * readable size, and an icon. Code files use the code icon; others use one looked up from
     * file.type().
     */
    private void bindFile(FileHolder holder, Post post) {
        bindNormal(holder, post);
        FileProp file = post.file();
        if (file != null) {
            holder.systemView.setText(R.string.upload_file);
            holder.filenameView.setText(file.displayName());
            holder.titleView.setText(file.displayName());
            holder.sizeView.setText(FileUtils.byteCountToDisplaySize(file.size(), 3));

            int resid = file.isCode() ? R.drawable.icon_code : FileIconMap.getResIdByExt(file.type());
            Glide.with(mFragment)
                    .load(resid)
                    .into(holder.imageView);
        }
    }

    /**
     * After the message parts, an image row gets its name and a frame sized from the image's own
     * width and height, then loads the image at that pixel size.
     */
    private void bindImage(final ImageHolder holder, final Post post) {
        bindNormal(holder, post);
        final FileProp fileProp = post.file();
        if (fileProp != null) {
            holder.systemView.setText(R.string.upload_file);
            holder.filenameView.setText(fileProp.displayName());
            final Context context = holder.imageView.getContext();
            // minSize is 48 dp converted to pixels by PixelUtil.
            int minSize = (int) (PixelUtil.convertDpToPixel(48.0f, context));
            // The image is framed in a fixed minSize square with a filled background only when
            // both sides are below minSize. An image that is small on one side only takes the
            // scaling path.
            if (fileProp.imageWidth() < minSize && fileProp.imageHeight() < minSize) {
                // This cast, like the parent cast in the scaling path, needs the image view to sit
                // in a LinearLayout.
                LinearLayout.LayoutParams frameLp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                frameLp.height = minSize;
                frameLp.width = minSize;
                holder.imageView.setBackgroundResource(R.color.attachStarter);
                holder.imageView.setLayoutParams(frameLp);
                bindImageWithSize(post, holder.imageView, minSize, minSize);
            } else {
                // Posting to the view defers the sizing until after layout, because
                // parent.getMeasuredWidth() is needed.
                holder.imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams frameLp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                        LinearLayout parent = (LinearLayout) holder.imageView.getParent();
                        int newWidth;
                        int newHeight;
                        // On tablets the width is capped at 55% of the parent, e.g. 550 px in a
                        // parent 1000 px wide.
                        if (DeviceUtil.isTablet(context)) {
                            int maxWidth = parent.getMeasuredWidth() * 55 / 100;
                            newWidth = Math.min(fileProp.imageWidth(), maxWidth);
                            frameLp.width = newWidth;
                        } else {
                            newWidth = Math.min(fileProp.imageWidth(), parent.getMeasuredWidth());
                            frameLp.width = newWidth;
                        }

                        float maxHeight = context.getResources().getDimension(R.dimen.post_image_max_height);
                        newHeight = Math.min(fileProp.imageHeight(), (int) maxHeight);

                        // The aspect ratio is kept by shrinking the other side, using integer
                        // division. Tablet, parent 1000, max height 600: a 2000x1000 image gets
                        // width 550, then height min(600, 1000*550/2000=275), giving 550x275.
                        // Phone, same parent: a 400x1200 image gets height 600, then width
                        // min(400, 400*600/1200=200), giving 200x600. Square images take the
                        // second branch.
                        if (fileProp.imageWidth() > fileProp.imageHeight()) {
                            newHeight = Math.min(newHeight, (fileProp.imageHeight() * newWidth / fileProp.imageWidth()));
                        } else {
                            newWidth = Math.min(newWidth, (fileProp.imageWidth() * newHeight / fileProp.imageHeight()));
                        }

                        frameLp.width = newWidth;
                        frameLp.height = newHeight;

                        holder.imageView.setLayoutParams(frameLp);
                        // A transparent background undoes the filled background that a recycled
                        // holder may carry from the small-image branch.
                        holder.imageView.setBackgroundResource(android.R.color.transparent);

                        bindImageWithSize(post, holder.imageView, newWidth, newHeight);
                    }
                });
            }
        }
    }

    /**
     * Passes the computed pixel size to CommonViewBinder, which loads the image into the view.
     */
    private void bindImageWithSize(Post post, ImageView view, int width, int height) {
        mCommonViewBinder.bindImageWithSize(mFragment, post, view, "L", width, height);
    }

    /**
     * Sticker rows get the avatar and the same send-state handling as bindNormal, except that a
     * sent sticker keeps a transparent background instead of message_bg. No chips, urls or
     * highlight are bound.
     */
    private void bindSticker(StickerHolder holder, Post post) {
        bindAvatar(holder, post);

        Context context = holder.postLayout.getContext();
        switch (post.state()) {
            case 0:
                holder.postLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                holder.exclamationView.setVisibility(View.GONE);
                holder.postLayout.setAlpha(ALPHA_NORMAL);
                break;
            case 1:
                holder.exclamationView.setVisibility(View.GONE);
                holder.postLayout.setAlpha(ALPHA_UPLOADING);
                break;
            case 2:
            case 3:
                holder.exclamationView.setVisibility(View.VISIBLE);
                holder.postLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.post_warning_bg));
                holder.postLayout.setAlpha(ALPHA_NORMAL);
                break;
        }

        mCommonViewBinder.bindSticker(post, holder.stickerView);
    }

    /**
     * A user for whom both isBot() and isSynoBot() hold gets the bundled drawable; every other
     * user goes through CommonViewBinder.
     */
    private void showAvatar(User user, AvatarHolder holder) {
        if (user.isBot() && user.isSynoBot()) {
            holder.avatarView.setImageResource(R.drawable.synobot_mini);
        } else {
            mCommonViewBinder.bindAvatar(mFragment, user, holder.avatarView, holder.avatarLayout);
        }
    }

    /**
     * Vote rows use a MessageHolder subclass but skip bindNormal. They bind the avatar, chips and
     * bookmark, set a fixed message text and restyle the name, then fill the vote card. The bold
     * primary-color name does not spill onto other rows, because only VOTE and VOTE_L rows get
     * VoteHolders.
     */
    private void bindVote(VoteHolder holder, final Post post) {
        bindAvatar(holder, post);
        bindChips(holder, post);

        holder.bookmarkView.setVisibility(post.isStar() ? View.VISIBLE : View.GONE);

        Context context = holder.nameView.getContext();
        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c1_font_primary));
        holder.nameView.setTypeface(null, Typeface.BOLD);
        holder.messageView.setText(R.string.create_a_vote);

        bindVoteContent(holder.voteContentHolder, post);
    }

    /**
     * The title is parsed like a message and shown with its stickers, even when the vote is
     * deleted.
     */
    private void bindVoteContent(final VoteContentHolder holder, final Post post) {
        final Vote vote = post.prop().vote();
        Spannable spannable = new SpannableParser(mDatabaseHelper).parseNormal(vote.title(), false);
        mCommonViewBinder.showStickers(spannable, holder.voteTitleView);

        // A deleted vote shows only the deleted notice and loses both click listeners. It returns
        // before the info line, choices and menu are set.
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
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.voteDeleted.setVisibility(View.GONE);
            holder.voteView.setVisibility(View.VISIBLE);
        }

        Context context = holder.voteTitleView.getContext();

        // The info line joins the anonymous note and the end date with " | ". An anonymous vote
        // with an expiry reads "<anonymous text> | <end text>", and with neither the line is
        // hidden.
        StringBuilder infoBuilder = new StringBuilder();
        if (vote.options().isAnonymous()) {
            infoBuilder.append(context.getString(R.string.anonymous_vote));
        }

        long expireAt;
        // An expireAt of 0 or below means there is no end date. Otherwise it is formatted with
        // TimeUtil's best date-time pattern in the default locale.
        if ((expireAt = vote.options().expireAt()) > 0) {
            String pattern = TimeUtil.getBestDateTimePattern();
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            String endDate = format.format(expireAt);
            String myText = context.getString(R.string.terminate_at)
                    .replace("[_SUBST_1_]", endDate);
            if (infoBuilder.length() > 0) {
                infoBuilder.append(" | ");
            }
            infoBuilder.append(myText);
        }
        if (infoBuilder.length() > 0) {
            holder.voteInfoView.setText(infoBuilder.toString());
            holder.voteInfoView.setVisibility(View.VISIBLE);
        } else {
            holder.voteInfoView.setVisibility(View.GONE);
        }

        int count = vote.voteChoices().size();
        // With more than three choices, the number of choices beyond three is shown; 5 choices
        // give 2.
        if (vote.voteChoices().size() > 3) {
            String text = context.getString(R.string.other_choice_count)
                    .replace("[_SUBST_1_]", String.valueOf(count - 3));
            holder.moreOptionsView.setText(text);
            holder.moreOptionsView.setVisibility(View.VISIBLE);
        } else {
            holder.moreOptionsView.setVisibility(View.GONE);
        }

        if (vote.isOpen()) {
            holder.voteView.setText(R.string.vote_now);
        } else if (vote.isClose()) {
            holder.voteView.setText(R.string.vote_result);
        }

        // The menu button appears only for the post's creator, and only while the vote is open.
        if (post.creatorId() == mPreferencesHelper.getMyUserId() && vote.isOpen()) {
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
        }

        // A new layout manager and a new ChannelVoteAdapter per bind show this vote's choices.
        holder.recyclerView.setLayoutManager(
                new LinearLayoutManager(holder.recyclerView.getContext()));
        ChannelVoteAdapter adapter = new ChannelVoteAdapter();
        adapter.setVote(vote);
        holder.recyclerView.setAdapter(adapter);

        // One listener serves both voteLayout and recyclerViewClickListener, and it rechecks
        // isDelete when clicked.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallbacks != null && !vote.isDelete()) {
                    mCallbacks.onShowVote(post);
                }
            }
        };
        holder.voteLayout.setOnClickListener(listener);
        holder.recyclerViewClickListener.setOnClickListener(listener);

        // The menu reads the vote's state string again at click time and opens only when it is
        // "open". Each of its three buttons dismisses the sheet and forwards the post to the
        // matching callback; with no callbacks, a button does nothing and leaves the sheet
        // showing.
        holder.moreView.setOnClickListener(v -> {
                            Context ctx = holder.moreView.getContext();

                            if ("open".equals(post.prop().vote().state())) {
                                final SynoActionSheet synoActionSheet = new SynoActionSheet(holder.moreView.getContext());
                                List<List<SynoActionSheet.TextButton>> buttonGroups = new ArrayList<>();
                                List<SynoActionSheet.TextButton> buttons = new ArrayList<>();

                                ActionSheetStyle.TextButton.Custom font = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);

                                buttons.add(new SynoActionSheet.TextButton(ctx.getString(R.string.edit_vote), font,
                                        view ->  {
                                            if (mCallbacks != null) {
                                                synoActionSheet.dismiss();
                                                mCallbacks.onEditVote(post);
                                            }
                                        }
                                        ));
                                buttons.add(new SynoActionSheet.TextButton(ctx.getString(R.string.terminate_vote), font,
                                        view ->  {
                                            if (mCallbacks != null) {
                                                synoActionSheet.dismiss();
                                                mCallbacks.onCloseVote(post);
                                            }
                                        }
                                        ));
                                buttons.add(new SynoActionSheet.TextButton(ctx.getString(R.string.delete_vote), font,
                                        view ->  {
                                            if (mCallbacks != null) {
                                                synoActionSheet.dismiss();
                                                mCallbacks.onDeleteVote(post);
                                            }
                                        }
                                        ));

                                buttonGroups.add(buttons);
                                synoActionSheet.setTextButtonGroups(buttonGroups);

                                KeyboardUtil.hideKeyboard(mFragment.getActivity());
                                // Show the sheet after the keyboard has been hidden
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        synoActionSheet.showPopupWindow(v);
                                    }
                                }, 100L);
                            }
                        });
    }

    /**
     * Asks for confirmation with "#tag" as the title. On confirm, the callback runs and the chip
     * is removed from the adapter at once, without waiting for a result. Cancel does nothing.
     */
    private void deleteHashtag(Context context, final ChipAdapter adapter, final long postId, final Hashtag hashtag) {
        String title = "#" + hashtag.getHashtag();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.hashtag_del_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallbacks != null) {
                            mCallbacks.onDeleteHashtag(postId, hashtag);
                        }
                        adapter.remove(hashtag);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * Updates the reaction's user list in place before anything confirms the change, then
     * refreshes the chips. Example: with [4, 9] and my id 9, onDeleteReaction is called and [4]
     * remains; with my id 7, onSetReaction is called and the list becomes [4, 9, 7]. A null list
     * is ignored.
     */
    private void toggleReaction(ChipAdapter adapter, long postId, Reaction reaction) {
        int myUserId = mPreferencesHelper.getMyUserId();

        List<Integer> userIdList = reaction.getUserIdList();
        if (userIdList == null) {
            return;
        }

        if (userIdList.contains(myUserId)) {
            if (mCallbacks != null) {
                mCallbacks.onDeleteReaction(postId, reaction, myUserId);
            }
            // Integer.valueOf makes remove drop the value myUserId, not the element at index
            // myUserId.
            userIdList.remove(Integer.valueOf(myUserId));
            adapter.notifyDataSetChanged();
        } else {
            if (mCallbacks != null) {
                mCallbacks.onSetReaction(postId, reaction, myUserId);
            }

            userIdList.add(myUserId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The sheet's delete action comes back with a postId and goes through the confirmation dialog
     * in deleteHashtag.
     */
    private void onHashTagClick(final ChipAdapter adapter, final Post post, final Chip chip, View anchorView) {
        ActionSheetUtil.showActionSheetAfterHashTagClick(post, chip, anchorView, adapter, mAccountManager, mFragment.getActivity(),
                postId -> deleteHashtag(adapter.getContext(), adapter, postId, (Hashtag) chip));
    }

    /**
     * editPost, resendTemp and deleteTemp are reached from the holders' failed-post menus.
     */
    private void editPost(Post post) {
        if (mCallbacks != null) {
            mCallbacks.onEditPost(post);
        }
    }

    private void resendTemp(Post post) {
        if (mCallbacks != null) {
            mCallbacks.onResendTemp(post);
        }
    }

    /**
     * Unlike resend and edit, delete also removes the row here, right after the callback is
     * notified, and only if the post is still in the list.
     */
    private void deleteTemp(Post post) {
        if (mCallbacks != null) {
            mCallbacks.onDeleteTemp(post);
        }
        int position = mComments.indexOf(post);
        if (position != -1) {
            mComments.remove(post);
            notifyItemRemoved(position);
        }
    }

    /**
     * Implemented by the host fragment to receive row actions. Every method returns void, so the
     * adapter never uses a result from any of them.
     */
    public interface Callbacks {
        void onSelectAvatar(int userId);

        void onLongClickReaction(Reaction reaction);

        void onSetReaction(long postId, Reaction reaction, int myUserId);

        void onDeleteReaction(long postId, Reaction reaction, int myUserId);

        void onOpen(long postId, long threadId, String filename, boolean isSnippet, String listType);

        void onLoadMore();

        void onEditPost(Post post);

        void onResendTemp(Post post);

        void onDeleteTemp(Post post);

        void onDeleteHashtag(long postId, Hashtag hashtag);

        void onEditVote(Post post);

        void onDeleteVote(Post post);

        void onCloseVote(Post post);

        void onShowVote(Post post);

        void onShowOption(Post post, View v);

        void onClickUnsafeUrl(Post post);
    }

    // ================Static Variables=================

    private static final float
            ALPHA_NORMAL = 1.0f,
            ALPHA_UPLOADING = 0.2f;

    /**
     * ALPHA_DURATION is the millisecond base for the activation fade, which runs five times as
     * long.
     */
    private static final int
            ALPHA_DURATION = 1000;

    /**
     * Row view types. Base values are used for row 0 and _L values for later rows, votes excepted,
     * and MORE marks the load-more row. Post.viewType() is matched against the same constants, and
     * the values must stay distinct because the switches depend on them.
     */
    private static final int
            NORMAL = 100,
            STICKER = 101,
            FILE = 102,
            IMAGE = 103,
            MORE = 105,
            NORMAL_L = 106,
            STICKER_L = 107,
            FILE_L = 108,
            IMAGE_L = 109,
            VOTE = 111,
            VOTE_L = 117,
            AUDIO_MESSAGE = 118,
            AUDIO_MESSAGE_L = 119;

    // ====================View Holders===============================
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The common base lets one adapter type cover every row holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the avatar header that every post row shares, and handles taps on the avatar.
     */
    abstract class AvatarHolder extends ViewHolder {

        FrameLayout avatarLayout;
        ImageView   avatarView;
        TextView    initialView;
        TextView    nameView;
        TextView    createTimeView;

        /**
         * ButterKnife.bind looks up the binder for the runtime class, so for a subclass it also
         * binds that subclass's fields. nameView has to be bound before it is read below.
         */
        AvatarHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The name width is capped at a third of PixelUtil's value, doubled first on phones: a
            // value of 600 gives 400 on a phone and 200 on a tablet. A result of 0 or less leaves
            // the width uncapped.
            int maxWidth = PixelUtil.getNameViewMaxWidth(nameView.getContext(), false);
            if (!DeviceUtil.isTablet(nameView.getContext())) {
                maxWidth *= 2;
            }
            maxWidth = maxWidth / 3;
            if (maxWidth > 0) {
                nameView.setMaxWidth(maxWidth);
            }
        }

        /**
         * NO_POSITION means the row no longer has an adapter position, so the tap is dropped. Only
         * normal, sticker, file and vote posts by an enabled human user reach onSelectAvatar.
         */
        void onSelectAvatar() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Comment comment = mComments.get(position);
            if (comment instanceof Post) {
                Post post = (Post) comment;
                switch (post.type()) {
                    case "normal":
                    case "sticker":
                    case "file":
                    case "vote":
                        User user = post.user();
                        if (user != null && TextUtils.equals(user.type(), "human")) {
                            if (!user.isDisabled() && mCallbacks != null) {
                                mCallbacks.onSelectAvatar(user.userId());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Row holder for stickers, which offers resend or delete when a sticker failed to send.
     */
    class StickerHolder extends AvatarHolder {

        RelativeLayout postLayout;
        ImageView      exclamationView;
        ImageView      stickerView;

        StickerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Taps matter only for failed stickers (state 2 or 3), which get the resend/delete dialog.
         */
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Comment comment = mComments.get(position);
            if (comment instanceof Post) {
                Context context = v.getContext();
                final Post post = (Post) comment;
                switch (post.state()) {
                    case 2:
                    case 3:
                        showTempOption(context, post);
                        break;
                }
            }
        }

        /**
         * Only sticker posts get the dialog. Item 0 resends and item 1 deletes, so the order of
         * R.array.temp_sticker_operation must match.
         */
        private void showTempOption(Context context, final Post post) {
            String type = post.type();

            if (TextUtils.equals(type, "sticker")) {
                new AlertDialog.Builder(context)
                        .setItems(R.array.temp_sticker_operation, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        resendTemp(post);
                                        break;
                                    case 1:
                                        deleteTemp(post);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Holder for message-style rows. exclamationView, unsafeUrlLayout, urlsView and recyclerView
     * may be null when the layout lacks them.
     */
    class MessageHolder extends AvatarHolder {

        RelativeLayout postLayout;
        ImageView      bookmarkView;
        ImageView      exclamationView;
        TextView       messageView;
        View           unsafeUrlLayout;
        UrlsView       urlsView;
        ChipsView      chipsView;
        RecyclerView   recyclerView;
        TextView       commentView;
        /**
         * Fixed at creation from the row type; the value is chosen in onCreateViewHolder.
         */
        private   boolean                showComment;

        MessageHolder(View itemView, boolean showComment) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            SpanUtil.setClickSpanListener(messageView);
            this.showComment = showComment;
        }

        boolean showComment() {
            return showComment;
        }

        /**
         * Always consumes the long press. Only sent posts (state 0) open the options, through
         * onShowOption, and system posts never do.
         */
        boolean onLongClickLayout(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }
            Comment comment = mComments.get(position);
            if (comment instanceof Post) {
                final Post post = (Post) comment;
                switch (post.state()) {
                    case 0:
                        showOption(post, view);
                        break;
                }
            }
            return true;
        }

        /**
         * Taps act only on failed posts (state 2 or 3).
         */
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Comment comment = mComments.get(position);
            if (comment instanceof Post) {
                Context context = v.getContext();
                final Post post = (Post) comment;
                switch (post.state()) {
                    case 2:
                    case 3:
                        showTempOption(context, post, v);
                        break;
                }
            }
        }

        private void showOption(Post post, View v) {
            String type = post.type();
            if (TextUtils.equals(type, "system")) {
                return;
            }

            if (mCallbacks != null) {
                mCallbacks.onShowOption(post, v);
            }
        }

        /**
         * Only "normal" posts get the resend, edit and delete sheet, anchored at the tapped view.
         * Each button acts before dismissing the sheet.
         */
        private void showTempOption(Context context, final Post post, View view) {
            String type = post.type();

            if (TextUtils.equals(type, "normal")) {
                final SynoActionSheet actionSheet = new SynoActionSheet(context);
                List<List<SynoActionSheet.TextButton>> buttonGroups = new ArrayList<>();
                List<SynoActionSheet.TextButton> buttons = new ArrayList<>();

                ActionSheetStyle.TextButton.Custom font = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);

                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.resend), font,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        resendTemp(post);
                                        actionSheet.dismiss();

                                    }
                                }
                ));

                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.edit), font,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                editPost(post);
                                actionSheet.dismiss();
                            }
                        }
                ));

                buttons.add(new SynoActionSheet.TextButton(context.getString(R.string.delete), font,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteTemp(post);
                                actionSheet.dismiss();

                            }
                        }
                ));

                buttonGroups.add(buttons);
                actionSheet.setTextButtonGroups(buttonGroups);
                ActionSheetUtil.show(actionSheet, view);
            }
        }
    }

    /**
     * Adds the vote card holder, which is built over the same item view.
     */
    class VoteHolder extends MessageHolder {

        VoteContentHolder voteContentHolder;

        VoteHolder(View itemView, boolean showComment) {
            super(itemView, showComment);
            ButterKnife.bind(this, itemView);
            voteContentHolder = new VoteContentHolder(itemView);
        }
    }

    class AudioMessageHolder extends MessageHolder {
        /**
         * The pending audio download for the post last bound here. bindAudioMessageChunk cancels
         * and replaces it.
         */
        Subscription subscription;
        VoicePlayerView voicePlayerView;
        View            starterView;

        public AudioMessageHolder(View itemView, boolean showComment) {
            super(itemView, showComment);
            ButterKnife.bind(this, itemView);
        }
    }

    class ImageHolder extends MessageHolder {

        TextView         systemView;
        TextView         filenameView;
        ImageView        imageView;

        ImageHolder(View itemView, boolean showComment) {
            super(itemView, showComment);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Opens the image through onOpen. The list type is "list_one" when the post has comments
         * and "list" otherwise, and images are never passed as snippets. Nothing happens without
         * callbacks or a file.
         */
        public void open() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Comment comment = mComments.get(position);
                if (comment instanceof Post) {
                    final Post post = (Post) comment;
                    final FileProp file = post.file();
                    final String listType = (post.commentCount() != 0) ? "list_one" : "list";
                    if (file != null) {
                        mCallbacks.onOpen(post.postId(), post.threadId(), file.displayName(), false, listType);
                    }
                }
            }
        }

        /**
         * A long press on the image gives the same options and the same consumed result as a long
         * press on the post layout.
         */
        boolean onLongClickImage(View view) {
            return onLongClickLayout(view);
        }
    }

    class FileHolder extends MessageHolder {

        TextView         systemView;
        TextView         filenameView;
        ImageView        imageView;
        TextView         titleView;
        TextView         sizeView;

        FileHolder(View itemView, boolean showComment) {
            super(itemView, showComment);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Works like ImageHolder.open, but also passes whether the file is a snippet.
         */
        public void open() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Comment comment = mComments.get(position);
                if (comment instanceof Post) {
                    final Post post = (Post) comment;
                    final FileProp file = post.file();
                    final String listType = (post.commentCount() != 0) ? "list_one" : "list";
                    if (file != null) {
                        mCallbacks.onOpen(post.postId(), post.threadId(), file.displayName(), file.isSnippet(), listType);
                    }
                }
            }
        }
    }

    /**
     * Holder for the load-more row; its only behaviour is the tap handled by moreComments.
     */
    class MoreHolder extends ViewHolder {
        MoreHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only asks the host to load more. The "more" row goes away later, either through addAll
         * when a page brings nothing new or through removeViewMore.
         */
        void moreComments() {
            if (mCallbacks != null) {
                mCallbacks.onLoadMore();
            }

        }
    }
}
