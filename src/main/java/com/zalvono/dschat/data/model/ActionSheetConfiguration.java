/*
 * Builds the header, the row of icon buttons and the grouped text buttons of an action sheet for a
 * single chat post, according to which actions the caller has enabled. The caller sets the public
 * isAllow flags first, then calls setHeader, setImageButtons and setTextButtons, and finally reads
 * the results through the getters. Flags changed after a set method has run do not affect buttons
 * already built. Each button's click handler records a usage event through UDCHelper, passes the
 * post or its id to the matching Callbacks method, and then calls onDismissActionSheet. Whether
 * the channel is disabled or encrypted decides whether bookmark and pin actions appear as icons or
 * as text entries.
 */
package com.zalvono.dschat.data.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.util.ChannelUtil;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetConfiguration {
    /**
     * Permission flags read by setImageButtons and setTextButtons. They default to false, so a
     * button appears only when its flag was set before the matching set method runs.
     */
    public boolean isAllowHashTag;
    public boolean isAllowReaction;
    public boolean isAllowComment;
    public boolean isAllowBookmark;
    public boolean isAllowRemoveBookmark;
    public boolean isAllowPin;
    public boolean isAllowUnPin;
    public boolean isAllowCopy;
    public boolean isAllowForward;
    public boolean isAllowShowReadStatus;
    public boolean isAllowReminder;
    public boolean isAllowDownload;
    public boolean isAllowEdit;

    /**
     * May be null; in that case the pin and unpin labels always come from ChannelUtil.
     */
    private final ApiManager mApiManager;
    private final CommonViewBinder mCommonViewBinder;
    private final Channel mChannel;
    private final Post mPost;
    private final Callbacks mCallbacks;
    /**
     * Filled by setImageButtons in the order of its checks. Nothing clears it, so calling
     * setImageButtons twice appends a second copy of every button.
     */
    private final List<SynoActionSheet.ImageButton> imageButtons;
    /**
     * Each inner list is one visual group. Empty groups are never added, so this holds between
     * zero and four groups after one setTextButtons call.
     */
    private final List<List<SynoActionSheet.TextButton>> textButtons;
    /**
     * Stays null until setHeader finds a post type it can render.
     */
    private SynoActionSheet.Header header;
    /**
     * Boxed, but assigned from a primitive in the constructor, so it is never null and the
     * unboxing in the checks cannot throw.
     */
    private final Boolean mIsChannelDisable;
    private final Context context;

    /**
     * Receives the user's choice. Every handler here calls the action method first and
     * onDismissActionSheet second.
     */
    public interface Callbacks {
        void onShowHashtag(long postId);

        void onShowEmoji(long postId);

        void onAddComment(Post post, boolean scrollToLast);

        void onAddBookmark(Post post);

        void onRemoveBookmark(Post post);

        void onSetReminder(Post post);

        void onDownload(Post post);

        void onEditPost(Post post);

        void onForward(Post post);

        void onShowReadStatus(Post post, boolean showReadUsers);

        void onDismissActionSheet();

        /**
         * The handlers pass mPost.postId() as this argument.
         */
        void onPinPost(long pinId);

        void onUnpinPost(long pinId);
    }

    /**
     * Only stores references and creates the empty button lists; nothing is built until the set
     * methods are called.
     */
    public ActionSheetConfiguration(Context context,
                                    ApiManager apiManager,
                                    CommonViewBinder commonViewBinder,
                                    Post post, Channel channel,
                                    boolean isChannelDisable,
                                    Callbacks callbacks) {
        this.context = context;
        mApiManager = apiManager;
        mCommonViewBinder = commonViewBinder;
        mPost = post;
        mChannel = channel;
        mIsChannelDisable = isChannelDisable;
        mCallbacks = callbacks;

        imageButtons = new ArrayList<>();
        textButtons = new ArrayList<>();
    }

    private void addImageButton(SynoActionSheet.ImageButton imageButton) {
        imageButtons.add(imageButton);
    }

    private void addTextButtonList(List<SynoActionSheet.TextButton> textButtonList) {
        textButtons.add(textButtonList);
    }

    /**
     * Renders a header for the post into one or two new TextViews. Returns without building
     * anything when the post or the view binder is null, leaving header null.
     */
    public void setHeader() {
        if (mPost == null || mCommonViewBinder == null)
            return;

        TextView text1 = new TextView(context);
        TextView text2 = new TextView(context);
        // Works on a copy whose updateAt is 0, so every bindMessage call below receives 0 instead
        // of the post's real update time; mPost itself is left as it was.
        Post targetPost = mPost.newBuilder().updateAt(0L).build();
        // The cases fall through on purpose. A "normal" post without a message is tried as a file
        // post, a file post without a file is tried as a vote, and any other type leaves header
        // null.
        switch (targetPost.type()) {
            case "normal":
                if (targetPost.message() != null) {
                    mCommonViewBinder.bindMessage(targetPost.spannable(), targetPost.updateAt(), text1, true);
                    header = new SynoActionSheet.Header(text1);
                    break;
                }
                // no message: fall through to the file and vote checks
            case "file":
                if (targetPost.file() != null) {
                    // The file's display name is made bold and given the primary font colour over
                    // its full length.
                    SpannableStringBuilder text = new SpannableStringBuilder(targetPost.file().displayName());
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c1_font_primary)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCommonViewBinder.bindMessage(text, targetPost.updateAt(), text1, true);
                    // A non-empty message becomes a second header line below the file name. For
                    // example, a file post with the caption "see this" gets a two-line header,
                    // while one with an empty or null caption gets only the name.
                    if (!TextUtils.isEmpty(targetPost.message())) {
                        mCommonViewBinder.bindMessage(targetPost.spannable(), targetPost.updateAt(), text2, true);
                        header = new SynoActionSheet.Header(text1, text2);
                    } else {
                        header = new SynoActionSheet.Header(text1);
                    }
                    break;
                }
                // no file: fall through to the vote check
            case "vote": {
                // Without vote properties the switch ends here and header stays null.
                if (targetPost.prop() == null || targetPost.prop().vote() == null) {
                    break;
                }
                // Bold and the primary colour are applied across the whole length of the Spannable
                // returned by spannable().
                Spannable content = targetPost.spannable();
                content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c1_font_primary)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCommonViewBinder.bindMessage(content, targetPost.updateAt(), text1, true);
                header = new SynoActionSheet.Header(text1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds one icon button per enabled action, in the order hashtag, reaction, comment, bookmark,
     * remove bookmark, pin, unpin. Returns without adding anything when the post or the channel is
     * null.
     */
    public void setImageButtons() {
        if (mPost == null || mChannel == null)
            return;

        // One style object shared by every icon button created in this call.
        ActionSheetStyle.ImageButton.Custom customImageBtnStyle = new ActionSheetStyle.ImageButton.Custom(
                R.style.ActionSheetTextButtonFontBlack,
                R.color.c7_icon_primary);
        if (isAllowHashTag) {
            ImageView hashTagIcon = new ImageView(context);
            hashTagIcon.setImageResource(R.drawable.action_sheet_hashtag);
            addImageButton(new SynoActionSheet.ImageButton(
                    hashTagIcon,
                    context.getString(R.string.add_hashtag),
                    customImageBtnStyle,
                    v -> {
                        if (mCallbacks != null && mPost != null) {
                            UDCHelper.recordMoreOptions("hashtag");
                            mCallbacks.onShowHashtag(mPost.postId());
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        if (isAllowReaction) {
            ImageView emojiIcon = new ImageView(context);
            emojiIcon.setImageResource(R.drawable.action_sheet_reaction);
            addImageButton(new SynoActionSheet.ImageButton(
                    emojiIcon,
                    context.getString(R.string.add_reaction),
                    customImageBtnStyle,
                    v -> {
                        if (mCallbacks != null && mPost != null) {
                            UDCHelper.recordMoreOptions("reaction");
                            mCallbacks.onShowEmoji(mPost.postId());
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        if (isAllowComment) {
            ImageView commentIcon = new ImageView(context);
            commentIcon.setImageResource(R.drawable.action_sheet_comment);
            addImageButton(new SynoActionSheet.ImageButton(
                    commentIcon,
                    context.getString(R.string.comment),
                    customImageBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("comment");
                            mCallbacks.onAddComment(mPost, true);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        // Bookmark icons are shown only in channels that are not disabled. In disabled channels
        // setTextButtons offers the same action as a text entry, so each flag yields at most one
        // bookmark button.
        if (isAllowBookmark && !mIsChannelDisable) {
            ImageView bookmarkIcon = new ImageView(context);
            bookmarkIcon.setImageResource(R.drawable.action_sheet_bookmark);
            addImageButton(new SynoActionSheet.ImageButton(
                    bookmarkIcon,
                    context.getString(R.string.add_bookmark),
                    customImageBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("bookmark");
                            mCallbacks.onAddBookmark(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        if (isAllowRemoveBookmark && !mIsChannelDisable) {
            ImageView bookmarkOnIcon = new ImageView(context);
            bookmarkOnIcon.setImageResource(R.drawable.action_sheet_bookmark_on);
            addImageButton(new SynoActionSheet.ImageButton(
                    bookmarkOnIcon,
                    context.getString(R.string.remove_bookmark),
                    customImageBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("bookmark");
                            mCallbacks.onRemoveBookmark(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        // Pin is an icon only in encrypted channels. Unencrypted channels get it as a text entry
        // in the third group instead.
        if (isAllowPin && mChannel.encrypted()) {
            ImageView notPinIcon = new ImageView(context);
            notPinIcon.setImageResource(R.drawable.action_sheet_pin_to_top);
            String pinString = ChannelUtil.getPinMessageText(context, mChannel);
            // If the manager reports no support for "SYNO.Chat.Post.Subscribe" at version 1, the
            // generic pin_post string replaces the ChannelUtil text. A null manager keeps the
            // ChannelUtil text.
            if (mApiManager != null && !mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
                pinString = context.getString(R.string.pin_post);
            }
            addImageButton(new SynoActionSheet.ImageButton(
                    notPinIcon,
                    pinString,
                    customImageBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("pin");
                            mCallbacks.onPinPost(mPost.postId());
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        // Mirrors the pin branch: an icon only for encrypted channels, with the same fallback to
        // the generic unpin string.
        if (isAllowUnPin && mChannel.encrypted()) {
            ImageView pinToTopOnIcon = new ImageView(context);
            pinToTopOnIcon.setImageResource(R.drawable.action_sheet_pin_to_top_on);
            String unpinString = ChannelUtil.getUnPinMessageText(context, mChannel);
            if (mApiManager != null && !mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
                unpinString = context.getString(R.string.unpin_post);
            }
            addImageButton(new SynoActionSheet.ImageButton(
                    pinToTopOnIcon,
                    unpinString,
                    customImageBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("pin");
                            mCallbacks.onUnpinPost(mPost.postId());
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
    }

    /**
     * Builds up to four text groups, each added only when it is non-empty: bookmarks, copy and
     * forward; read and unread lists; reminder and pin; download and edit. Returns early when the
     * post or the channel is null.
     */
    public void setTextButtons() {
        if (mPost == null || mChannel == null)
            return;

        List<SynoActionSheet.TextButton> group1 = new ArrayList<>();
        ActionSheetStyle.TextButton.Custom customTextBtnStyle = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);

        // These entries are the disabled-channel counterpart of the bookmark icons, so the icon
        // and text forms never both appear.
        if (mIsChannelDisable && isAllowBookmark) {
            group1.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.add_bookmark),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("bookmark");
                            mCallbacks.onAddBookmark(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        if (mIsChannelDisable && isAllowRemoveBookmark) {
            group1.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.remove_bookmark),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("bookmark");
                            mCallbacks.onRemoveBookmark(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        if (isAllowCopy) {
            String buttonName;
            // type() must not be null here. File posts get the "copy description" label and all
            // other types get "copy text". Both copy mPost.spannable() as plain text.
            if (mPost.type().equals("file")) {
                buttonName = context.getString(R.string.copy_desc);
            } else {
                buttonName = context.getString(R.string.copy_text);
            }
            group1.add(new SynoActionSheet.TextButton(
                    buttonName,
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null) {
                            UDCHelper.recordMoreOptions("copy");
                            // When the clipboard service is unavailable, nothing is copied but the
                            // sheet is still dismissed.
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("copyToClipboard", mPost.spannable());
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                            }
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }

        if (isAllowForward) {
            group1.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.forward_message),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("forward");
                            mCallbacks.onForward(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }

        // An empty first group is not added, so the remaining groups move up rather than leaving a
        // gap.
        if (group1.size() > 0) {
            addTextButtonList(group1);
        }

        List<SynoActionSheet.TextButton> group2 = new ArrayList<>();
        // The read and unread entries share one flag and always appear together. The boolean tells
        // the callback which list to show: true for read users, false for unread users.
        if (isAllowShowReadStatus && !mIsChannelDisable) {
            group2.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.show_read_list),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("read_users");
                            mCallbacks.onShowReadStatus(mPost, true);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
            group2.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.show_unread_list),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("unread_users");
                            mCallbacks.onShowReadStatus(mPost, false);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }

        if (group2.size() > 0) {
            addTextButtonList(group2);
        }

        List<SynoActionSheet.TextButton> group3 = new ArrayList<>();
        if (isAllowReminder) {
            group3.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.button_remind_me),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("reminder");
                            mCallbacks.onSetReminder(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        // Text pin entries exist only for unencrypted channels, the opposite of the icon check, so
        // each flag produces at most one pin button.
        if (isAllowPin && !mChannel.encrypted()) {
            String pinString = ChannelUtil.getPinMessageText(context, mChannel);
            if (mApiManager != null && !mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
                pinString = context.getString(R.string.pin_post);
            }
            group3.add(new SynoActionSheet.TextButton(
                    pinString,
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("pin");
                            mCallbacks.onPinPost(mPost.postId());
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        // Same split as pin: the text entry is used only when the channel is not encrypted.
        if (isAllowUnPin && !mChannel.encrypted()) {
            String unpinString = ChannelUtil.getUnPinMessageText(context, mChannel);
            if (mApiManager != null && !mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
                unpinString = context.getString(R.string.unpin_post);
            }
            group3.add(new SynoActionSheet.TextButton(
                    unpinString,
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("pin");
                            mCallbacks.onUnpinPost(mPost.postId());
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        if (group3.size() > 0) {
            addTextButtonList(group3);
        }

        List<SynoActionSheet.TextButton> group4 = new ArrayList<>();
        // Hidden in disabled channels. Its handler also requires the post to have a file before it
        // calls onDownload; otherwise a tap does nothing.
        if (isAllowDownload && !mIsChannelDisable) {
            group4.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.download),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mPost.file() != null && mCallbacks != null) {
                            UDCHelper.recordMoreOptions("download");
                            mCallbacks.onDownload(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        // Edit is the only action here that records no UDCHelper usage event.
        if (isAllowEdit) {
            group4.add(new SynoActionSheet.TextButton(
                    context.getString(R.string.edit),
                    customTextBtnStyle,
                    v -> {
                        if (mPost != null && mCallbacks != null) {
                            mCallbacks.onEditPost(mPost);
                            mCallbacks.onDismissActionSheet();
                        }
                    }));
        }
        if (group4.size() > 0) {
            addTextButtonList(group4);
        }
    }

    /**
     * Returns the list held by this object, so later setImageButtons calls change what the caller
     * already has.
     */
    public List<SynoActionSheet.ImageButton> getImageButtons() {
        return imageButtons;
    }

    /**
     * Groups in display order; the list is empty if setTextButtons was never called or no flag
     * matched.
     */
    public List<List<SynoActionSheet.TextButton>> getTextButtons() {
        return textButtons;
    }

    /**
     * Null until setHeader has built a header.
     */
    public SynoActionSheet.Header getHeader() {
        return header;
    }
}
