/*
 * Fills the views of a chat post row: sender name, time, message text with an edited marker, file
 * attachments and thumbnails, the first link preview, a vote summary, stickers, thread reply
 * counts and avatars. One instance is bound to a single fragment, and that fragment's activity is
 * captured as the context when the binder is built. Image work goes through Glide requests tied to
 * that fragment. Most loading methods return early when the fragment is not added, so no load
 * starts for a detached screen. Views are reused across rows, so most methods set visibility in
 * both branches and a reused view does not keep an earlier row's state.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Bot;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.injection.module.glide.GlideChat;
import com.zalvono.dschat.injection.module.glide.GlideRequest;
import com.zalvono.dschat.loader.AvatarLoader;
import com.zalvono.dschat.loader.ImageFileLoader;
import com.zalvono.dschat.loader.StickerLoader;
import com.zalvono.dschat.loader.ThumbnailLoader;
import com.zalvono.dschat.util.AvatarTarget;
import com.zalvono.dschat.util.AvatarUtil;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.FileIconMap;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.dschat.viewtarget.ImageViewTarget;
import com.zalvono.dschat.widget.EditSpan;
import com.zalvono.dschat.widget.UrlsView;
import com.zalvono.sylib.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class CommonViewBinder {
    private final static String TAG = CommonViewBinder.class.getSimpleName();
    /**
     * Set by field injection after the constructor runs, so it is null until then; only the link
     * preview click handler reads it.
     */
    @Inject
    DatabaseHelper mDatabaseHelper;
    Fragment mFragment;
    Context context;
    AccountManager mAccountManager;
    PreferencesHelper mPreferencesHelper;

    @Inject
    public CommonViewBinder(Fragment fragment, AccountManager am,
                            PreferencesHelper preferencesHelper) {
        mFragment = fragment;
        mAccountManager = am;
        mPreferencesHelper = preferencesHelper;
        // getActivity() is read only once, here. If the fragment is not attached yet this stays
        // null, and the methods that call context.getString would then throw, so the binder has to
        // be built while the fragment is attached.
        context = fragment.getActivity();
    }


    /**
     * A bot name overrides the user name when both exist and is shown in full. A null user with
     * no bot leaves the old text in a recycled view.
     */
    public void bindName(Post post, TextView name) {
        User user = post.user();
        if (user != null) {
            String usetName = user.username();
            String nickName = user.nickname();
            // The nickname wins when it is non-empty; otherwise the username is shown, even if it
            // is empty or null.
            name.setText(!TextUtils.isEmpty(nickName) ? nickName : usetName);
        }
        Bot bot = post.bot();
        if (bot != null) {
            String botName = bot.nickname();
            if (!TextUtils.isEmpty(botName)) {
                name.setText(botName);
            }
        }
    }


    public void bindCreateTime(Post post, TextView time) {
        // Only a post with state 0 shows its time; a null post or any other state clears the text,
        // so a reused view does not show a stale time.
        if (post != null && post.state() == 0) {
            time.setText(TimeUtil.getDateTime(post.createAt()));
        } else {
            time.setText("");
        }
    }

    public void bindMessage(Spannable message, long updateAt, TextView textView) {
        bindMessage(message, updateAt, textView, false);
    }

    public void bindMessage(Spannable message, long updateAt, TextView textView,
                            boolean showJumbo) {
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // A nonzero updateAt marks the post as edited. Example: for message "hello" (length 5)
            // the text becomes "hello (label)", editIndex is 6 (just past the added space), and
            // the EditSpan covers from 6 to the end, which is the parenthesized label only.
            if (updateAt != 0) {
                String isEdit = "(" + context.getString(R.string.is_edited) + ")";
                int editIndex = message.length() + 1;
                SpannableString editMessage = new SpannableString(TextUtils.concat(message, " ", isEdit));
                editMessage.setSpan(new EditSpan(isEdit, context), editIndex, editMessage.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                message = editMessage;
            }
            showStickers(message, textView, showJumbo);
        }
    }

    public void bindFile(Post post, FileLayoutHolder holder) {
        bindFile(post, holder.fileLayout, holder.imageView, holder.titleView, holder.sizeView);
    }


    /**
     * Hides the whole attachment block when the post has no file, which also keeps bindFileIcon
     * from being reached with a null file.
     */
    public void bindFile(Post post, View fileLayout, ImageView imageView, TextView titleView,
                         TextView sizeView) {
        FileProp fileProp = post.file();
        if (fileProp == null) {
            fileLayout.setVisibility(View.GONE);
            return;
        }
        fileLayout.setVisibility(View.VISIBLE);
        bindFileIcon(post, imageView);
        titleView.setText(fileProp.displayName());
        sizeView.setText(FileUtils.byteCountToDisplaySize(fileProp.size(), 3));
    }


    /**
     * Expects post.file() to be non-null, because fileProp.isImage() is called without a check. An
     * image gets a small "S" thumbnail at original size with a placeholder, a code file gets a
     * fixed icon, and any other file gets an icon looked up by its type.
     */
    public void bindFileIcon(Post post, ImageView imageView) {
        if (!mFragment.isAdded()) {
            return;
        }
        FileProp fileProp = post.file();
        int resId;
        if (fileProp.isImage()) {
            bindImageWithSize(mFragment, post, imageView, "S", 0, 0);
        } else if (fileProp.isCode()) {
            resId = R.drawable.icon_code;
            Glide.with(mFragment).load(resId).into(imageView);
        } else {
            resId = FileIconMap.getResIdByExt(fileProp.type());
            Glide.with(mFragment).load(resId).into(imageView);
        }

    }

    /**
     * Same as the full overload, with the placeholder turned on.
     */
    public void bindImageWithSize(Fragment fragment, Post post, ImageView imageView, String s, int i, int i2) {
        bindImageWithSize(fragment, post, imageView, s, i, i2, true);
    }

    public void bindImageWithSize(Fragment fragment, Post post, ImageView imageView, String size,
                                  int width, int height, boolean usePlaceHolder) {
        if (!fragment.isAdded()) {
            return;
        }
        ImageViewTarget target = new ImageViewTarget(imageView);
        ThumbnailLoader.ThumbnailModel thumbnailModel =
                new ThumbnailLoader.ThumbnailModel(post.postId(), size, mAccountManager);
        // Zero or negative sizes become Target.SIZE_ORIGINAL, which asks Glide for the source
        // dimensions. Example: width 0 and height 200 give override(SIZE_ORIGINAL, 200).
        int widthPx = (width <= 0) ? Target.SIZE_ORIGINAL : width;

        try {
            int heightPx = (height <= 0) ? Target.SIZE_ORIGINAL : height;

            GlideRequest<Drawable> request = GlideChat.with(fragment)
                    .load(thumbnailModel)
                    .override(widthPx, heightPx)
                    .fitCenter()
                    .error(R.drawable.loading_photo);

            // The error drawable is set in every case; the loading placeholder is set only when
            // usePlaceHolder is true.
            if (usePlaceHolder) {
                request = request.placeholder(R.drawable.loading_photo);
            }

            request.into(target);
        } catch (IllegalStateException e) {
            LoggerUtil.e(TAG + "::bindImageWithSize failed", e);
        }

    }

    /**
     * Loads the full image through ImageFileModel rather than a thumbnail, and sets no size
     * override, unlike bindImageWithSize.
     */
    public void bindOriginImage(Fragment fragment, Post post, ImageView imageView) {
        if (!fragment.isAdded()) {
            return;
        }

        ImageViewTarget target = new ImageViewTarget(imageView);
        ImageFileLoader.ImageFileModel model = new ImageFileLoader.ImageFileModel(post.postId(), mAccountManager);

        try {
            GlideChat.with(fragment)
                    .load(model)
                    .fitCenter()
                    .error(R.drawable.loading_photo)
                    .placeholder(R.drawable.loading_photo)
                    .into(target);
        } catch (IllegalStateException e) {
            LoggerUtil.e(TAG + "::bindOriginImage failed", e);
        }
    }

    public void bindFirstUrlOg(Post post, UrlsView urlsView, boolean urlPresent) {
        if (!mFragment.isAdded()) {
            return;
        }

        // A post with a file never shows a link preview, even if it also carries URLs.
        if (post.file() != null) {
            urlsView.setVisibility(View.GONE);
            return;
        }

        Url firstUrl = null;
        List<Url> urls = post.urls();
        if (urls != null && !urls.isEmpty()) {
            // Picks the first URL that is not hidden. A null list, an empty list or a list of only
            // hidden URLs hides the view.
            for (Url url : urls) {
                if (!url.isHidden()) {
                    firstUrl = url;
                    break;
                }
            }
        }
        if (firstUrl == null) {
            urlsView.setVisibility(View.GONE);
        } else {
            // A new adapter is built on each bind and given only the one chosen URL. The click
            // handler reads the URL back from it by position and opens it with the database
            // helper.
            UrlAdapter adapter = new UrlAdapter(context, mAccountManager, Glide.with(mFragment),
                    post.postId(), true, urlPresent);
            urlsView.setAdapter(adapter);
            urlsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Url url = (Url) adapter.getItem(position);
                    UrlUtil.viewUrlOrJumpChannel(context, url, mDatabaseHelper);
                }
            });
            adapter.addAll(firstUrl);
            urlsView.setVisibility(View.VISIBLE);
        }
    }

    public void bindFirstUrlOg(Post post, UrlsView urlsView) {
        bindFirstUrlOg(post, urlsView, false);
    }


    public void bindUnsafeUrl(Post post, View container) {
        if (container == null) {
            return;
        }
        // The warning shows only when the post has props that are not marked safe; a post without
        // props counts as safe and hides it. A null container is allowed and ignored.
        if (post.prop() != null && !post.prop().isSafeUrl()) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so it needs no fragment. The raw URL stands in for a missing title, and the
     * description view is hidden when the description is empty.
     */
    public static void bindPartialUrlView(Url url, TextView titleView, TextView siteView,
                                          TextView descriptionView) {
        titleView.setText(!TextUtils.isEmpty(url.title()) ? url.title() : url.url());

        siteView.setText(UrlUtil.getDomainFromUrl(url.url()));


        if (!TextUtils.isEmpty(url.description())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(url.description());
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    public void bindVote(Post post, VoteOutlineHolder holder) {
        if (post.prop() == null || post.prop().vote() == null) {
            holder.voteLayout.setVisibility(View.GONE);
            return;
        }
        holder.voteLayout.setVisibility(View.VISIBLE);
        // The vote title is the post's own text, rendered with stickers.
        showStickers(post.spannable(), holder.voteTitle);
        Vote vote = post.prop().vote();
        // A deleted vote shows the no-longer-exists text and stops there, so no expiry is shown
        // for it.
        if (vote.isDelete()) {
            holder.voteDescription.setVisibility(View.VISIBLE);
            holder.voteDescription.setText(R.string.vote_nolonger_exist);
            return;
        }
        long expireTime = vote.options().expireAt();
        // Only a positive expireAt is shown; 0 or less hides the line. The long is boxed and
        // formatted by DateFormat as epoch milliseconds, then put in place of [_SUBST_1_] in the
        // terminate_at string.
        if (expireTime > 0) {
            holder.voteDescription.setVisibility(View.VISIBLE);
            String bestDateTimePattern = TimeUtil.getBestDateTimePattern();
            SimpleDateFormat sdf = new SimpleDateFormat(bestDateTimePattern, Locale.getDefault());
            String expireTimeStr = sdf.format(expireTime);
            String fullExpireTime =
                    context.getString(R.string.terminate_at).replace("[_SUBST_1_]", expireTimeStr);
            holder.voteDescription.setText(fullExpireTime);
        } else {
            holder.voteDescription.setVisibility(View.GONE);
        }
    }


    public void bindSticker(Post post, ImageView imageView) {
        if (!mFragment.isAdded()) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        // The sticker is sized to a 150 dp square converted to pixels for this device.
        // post.message() goes to the loader as its first argument, with the "2x" variant.
        int sizePx = (int) PixelUtil.convertDpToPixel(150, context);
        StickerLoader.StickerModel stickerModel = new StickerLoader.StickerModel(post.message(), "2x",
                mAccountManager);
        GlideChat.with(mFragment)
                .load(stickerModel)
                .override(sizePx, sizePx)
                .fitCenter()
                .into(imageView);
    }

    public void bindComments(Post post, Map<Long, Integer> threadRepliesNewCountMap,
                             Map<Long, Integer> threadHeadIdToExtraCountMap, TextView comments) {
        Context ctx = comments.getContext();
        comments.setText(ctx.getString(R.string.thread_comment_cnts)
                .replace("[_SUBST_1_]",
                        String.valueOf(getCommentCount(post, threadHeadIdToExtraCountMap))));
        // The count text is always set; the styling below is changed only when the new-replies map
        // is given.
        if (threadRepliesNewCountMap == null) {
            return;
        }
        // A post counts as having new activity when either map holds a nonzero value for its id.
        // Otherwise plain styling is used, with only the left thread icon.
        if ((threadRepliesNewCountMap.containsKey(post.postId())
                && threadRepliesNewCountMap.get(post.postId()) != 0)
                || (threadHeadIdToExtraCountMap != null &&
                threadHeadIdToExtraCountMap.containsKey(post.postId())
                && threadHeadIdToExtraCountMap.get(post.postId()) != 0)) {
            // if this post is a thread and it has new reply
            comments.setTypeface(null, Typeface.BOLD);
            comments.setTextColor(ContextCompat.getColor(ctx, R.color.c1_font_primary));
            comments.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(ctx, R.drawable.indicator_thread_colored), null,
                    ContextCompat.getDrawable(ctx, R.drawable.notification_badge), null);
        } else {
            comments.setTypeface(null, Typeface.NORMAL);
            comments.setTextColor(
                    ContextCompat.getColor(ctx, R.color.cc4_for_better_text_reading_experience));
            comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.indicator_thread_colored, 0,
                    0, 0);
        }
    }

    /**
     * Adds any extra count stored for the post to its own commentCount. Example: commentCount 3
     * with a map entry of 2 gives 5; with no entry or a null map it stays 3, and a null post gives
     * 0.
     */
    public int getCommentCount(Post post, Map<Long, Integer> threadHeadIdToExtraCountMap) {
        if (post == null) {
            return 0;
        }
        int commentCount = post.commentCount();
        if (threadHeadIdToExtraCountMap != null && threadHeadIdToExtraCountMap.containsKey(post.postId())) {
            // add the extra count recorded for this thread head
            commentCount += threadHeadIdToExtraCountMap.get(post.postId());
        }
        return commentCount;
    }

    /**
     * Both overloads only forward to ChatUtil, together with this binder's account manager and
     * fragment.
     */
    public void showStickers(Spannable spannable, TextView textView) {
        ChatUtil.showEmojiInTextView(spannable, textView, mAccountManager, mFragment);
    }

    public void showStickers(Spannable spannable, TextView textView, boolean showJumbo) {
        ChatUtil.showEmojiInTextView(spannable, textView, mAccountManager, mFragment, showJumbo);
    }

    public void bindAvatar(Post post, TextView avatarText, FrameLayout avatarLayout) {
        // Does nothing for a null post or a post without a user, so the old avatar stays in place.
        if (post == null || post.user() == null) {
            return;
        }
        User user = post.user();
        bindAvatar(user, avatarText, avatarLayout);
    }

    public void bindAvatar(User user, TextView avatarText, FrameLayout avatarLayout) {
        if (user == null) {
            return;
        }

        String name = ChatUtil.displayUserName(user);
        // drop the guest prefix from the name
        if (user.isGuest()) {
            // The guest marker is removed from the name before the first letter is taken, so a
            // guest's first character comes from the plain name.
            name = name.replace(ChatUtil.GUEST, "");
        }
        // Takes the first character of the display name, uppercased. The name must not be empty at
        // this point, or substring throws.
        avatarText.setText(name.substring(0, 1).toUpperCase());

        bindAvatar(mFragment, user, null, avatarLayout);
    }


    public void bindAvatar(
            Fragment fragment,
            User user,
            ImageView statusImg,
            FrameLayout avatarLayout) {

        // Chooses the avatar color before loading. A disabled user gets its own fixed color, even
        // when it is the current user, because that check comes first; everyone other than the
        // current user keeps their stored color.
        int userId = user.userId();
        String avatarColorStr = user.avatarColor();
        if (user.isDisabled()) {
            avatarColorStr = "#C2C7CC";
        } else if (userId == mPreferencesHelper.getMyUserId()) {
            // own avatar always uses a fixed color
            avatarColorStr = "#3D82D1";
        }
        try {
            // The color drawable serves as Glide's placeholder and is also handed to AvatarTarget.
            // The image is requested as the "S" variant at a 40 dp square.
            ColorDrawable placeHolder = AvatarUtil.getAvatarColorDrawable(avatarColorStr);
            AvatarTarget target = new AvatarTarget(avatarLayout, placeHolder);
            AvatarLoader.AvatarModel avatarModel = new AvatarLoader.AvatarModel(user, "S", mAccountManager);
            int sizePx = (int) PixelUtil.convertDpToPixel(40, fragment.getContext());

            GlideChat.with(fragment)
                    .load(avatarModel)
                    .placeholder(placeHolder)
                    .override(sizePx, sizePx)
                    .into(target);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
            LoggerUtil.e(TAG + "::bindAvatar failed", e);
        }
    }


}
