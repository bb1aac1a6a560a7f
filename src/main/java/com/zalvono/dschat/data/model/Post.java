/*
 * Holds one chat post in mostly final fields, assembled through the nested Builder either setter
 * by setter or by create(), which maps a PostVo and its nested url, file, system, hashtag,
 * reaction and prop value objects into model objects. newBuilder() copies a built post back into a
 * builder, so callers can change a few fields and build a fresh post. Identity depends on the
 * local state: equals() compares server ids when both posts are CREATED and temporary ids
 * otherwise, while distinct() returns whichever id is set. isSupportedType() and viewType() branch
 * on the type string, and activated is the one flag that changes after build().
 */
package com.zalvono.dschat.data.model;

import android.text.Spannable;
import android.text.TextUtils;

import com.zalvono.dschat.data.vo.chat.ActionVo;
import com.zalvono.dschat.data.vo.chat.AttachmentVo;
import com.zalvono.dschat.data.vo.chat.ExtraVo;
import com.zalvono.dschat.data.vo.chat.FileVo;
import com.zalvono.dschat.data.vo.chat.ForwardVo;
import com.zalvono.dschat.data.vo.chat.HashtagVo;
import com.zalvono.dschat.data.vo.chat.PostVo;
import com.zalvono.dschat.data.vo.chat.PropVo;
import com.zalvono.dschat.data.vo.chat.ReactionVo;
import com.zalvono.dschat.data.vo.chat.SystemVo;
import com.zalvono.dschat.data.vo.chat.UpdateInfoVo;
import com.zalvono.dschat.data.vo.chat.UrlVo;
import com.zalvono.dschat.data.vo.chat.VoteVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class Post implements Comment, TypeChecker {
    /**
     * Type strings that isVote(), isSupportedType() and viewType() compare against type;
     * TYPE_FILE_TEXT is declared here, yet isSupportedType() returns false for it.
     */
    public static final String TYPE_WELCOME_MESSAGE = "welcome_message";
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_REMINDER = "reminder";
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_FILE_TEXT = "file_text";
    public static final String TYPE_VOTE = "vote";

    /**
     * Values for state; equals() tests only CREATED, and a builder that never calls state() leaves
     * state at 0, which is CREATED.
     */
    public static final int CREATED = 0;
    public static final int TEMP    = 1;
    public static final int FAILED  = 2;
    public static final int OUTDATED= 3;

    /**
     * Marker placed on the builder's state field and setter; it declares no members, so any int
     * still passes through.
     */
    public @interface State {

    }

    /**
     * Server id, 0 when never set; equals() compares it only when both posts are CREATED.
     */
    private final long postId;
    /**
     * Local id; create() never sets it, distinct() prefers it when nonzero, and equals() compares
     * it whenever either post is not CREATED.
     */
    private final long tmpPostId;
    /**
     * Stays 0 when create() saw a null or empty token string.
     */
    private final long mobileToken;
    private final int channelId;
    /**
     * 0, or a value equal to postId, marks a parent post; any other value makes this post a
     * comment in that thread.
     */
    private final long threadId;
    private final String type;
    private final String message;
    /**
     * Not filled by create(); only an explicit builder call sets it.
     */
    private final Spannable spannable;
    private final int[] mentions;
    private final int creatorId;
    /**
     * Not filled by create(); only an explicit builder call sets it.
     */
    private final User user;
    private final int commentCount;
    private final Bot bot;
    private final long createAt;
    private final long updateAt;
    private final long lastPinAt;
    /**
     * Null after create() on a fresh builder when the value object had no url entries, because
     * create() writes it only for a non-empty array.
     */
    private final List<Url> urlProps;
    /**
     * Null unless the file value object carried a name.
     */
    private final FileProp fileProp;
    private final SystemProp systemProp;
    /**
     * After create() this and reactions are never null; a missing array gives an empty list.
     */
    private final List<Hashtag> hashtagsAdditional;
    private final List<Reaction> reactions;
    private final boolean isStar;
    private final boolean isSticky;
    private final int state;
    /**
     * Null when the value object had no props.
     */
    private final Prop prop;
    /**
     * Not a builder field, so newBuilder() leaves it out and a rebuilt post starts with false.
     */
    private boolean activated;
    private List<String> hashtags;

    public long postId() {
        return postId;
    }

    public long mobileToken() {
        return mobileToken;
    }

    public long tmpPostId() {
        return tmpPostId;
    }

    public int channelId() { return channelId; }

    public long threadId() { return threadId; }

    public String type() { return type; }

    public String message() {
        return message;
    }

    public Spannable spannable() { return spannable; }

    /**
     * Returns the stored array itself, so a caller's change to it shows in this post.
     */
    public int[] mentions() { return mentions; }

    public int creatorId() {
        return creatorId;
    }

    public User user() {
        return user;
    }

    public int commentCount() { return commentCount; }

    public Bot bot() { return bot; }

    public long createAt() {
        return createAt;
    }

    public long updateAt() {
        return updateAt;
    }

    public long lastPinAt() { return lastPinAt; }

    /**
     * Lists come back as stored, with no copy, so callers share them with this post and with any
     * post built from newBuilder().
     */
    public List<Url> urls() {
        return urlProps;
    }

    public FileProp file() {
        return fileProp;
    }

    public SystemProp system() { return systemProp; }

    public List<Hashtag> hashtagsAdditional() {
        return hashtagsAdditional;
    }

    public List<Reaction> reactions() { return reactions; }

    public boolean isStar() { return isStar; }

    public boolean isSticky() { return isSticky; }

    public Prop prop() { return prop; }

    public boolean isVote() {
        return TYPE_VOTE.equals(type);
    }

    /**
     * Inverse of isParent(); the boxed result is never null here.
     */
    public Boolean isComment() { return !isParent(); }

    /**
     * Example: threadId 0 gives true; threadId 42 with postId 42 gives true; threadId 42 with
     * postId 50 gives false, so that post is a comment.
     */
    public Boolean isParent() { return threadId() == 0 || threadId() == postId(); }

    public int state() { return state; }

    @Override
    public boolean isSupportedType() {
        // Requires a non-null type, since a switch on a null String throws NullPointerException;
        // any type not listed below, such as file_text, yields false.
        switch (type) {
            case TYPE_NORMAL:
            case TYPE_FILE:
            case TYPE_STICKER:
            case TYPE_SYSTEM:
            case TYPE_VOTE:
            case TYPE_WELCOME_MESSAGE:
            case TYPE_REMINDER:
                return true;
        }
        return false;
    }

    public boolean activated() {
        return activated;
    }

    public void activated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Copies references as they are, so lists and the mentions array are shared with the builder
     * and with later mutation through either.
     */
    private Post(Builder builder) {
        postId = builder.postId;
        tmpPostId = builder.tmpPostId;
        mobileToken = builder.mobileToken;
        channelId = builder.channelId;
        threadId = builder.threadId;
        type = builder.type;
        message = builder.message;
        spannable = builder.spannable;
        mentions = builder.mentions;
        creatorId = builder.creatorId;
        user = builder.user;
        bot = builder.bot;
        commentCount = builder.commentCount;
        createAt = builder.createAt;
        updateAt = builder.updateAt;
        lastPinAt = builder.lastPinAt;
        urlProps = builder.urlProps;
        fileProp = builder.fileProp;
        systemProp = builder.systemProp;
        hashtagsAdditional = builder.hashtagsAdditional;
        reactions = builder.reactions;
        isStar = builder.isStar;
        isSticky = builder.isSticky;
        state = builder.state;
        prop = builder.prop;
    }

    /**
     * Copies every builder field, so a post rebuilt from newBuilder() keeps lastPinAt and isSticky.
     */
    public Builder newBuilder() {
        // Passes the same list and array references, so the rebuilt post shares them with this
        // one; activated is not carried over.
        return new Builder()
                .postId(postId)
                .tmpPostId(tmpPostId)
                .mobileToken(mobileToken)
                .channelId(channelId)
                .threadId(threadId)
                .type(type)
                .message(message)
                .spannable(spannable)
                .mentions(mentions)
                .creatorId(creatorId)
                .user(user)
                .bot(bot)
                .commentCount(commentCount)
                .createAt(createAt)
                .updateAt(updateAt)
                .lastPinAt(lastPinAt)
                .urls(urlProps)
                .file(fileProp)
                .system(systemProp)
                .hashtagsAdditional(hashtagsAdditional)
                .reactions(reactions)
                .isStar(isStar)
                .isSticky(isSticky)
                .state(state)
                .prop(prop);
    }

    @Override
    public boolean equals(Object object) {
        // The identity check comes after the type check, so null and non-Post objects still return
        // false first.
        if (object instanceof Post) {
            Post post = (Post) object;
            if (object == this) {
                return true;
            }
            // Example: two CREATED posts with postId 12 are equal whatever their tmpPostId; a TEMP
            // post and a CREATED post, both with tmpPostId 7, are equal even when their postIds
            // differ. No hashCode() is declared in this class.
            if (state == CREATED && post.state == CREATED) {
                return new EqualsBuilder()
                        .append(postId, post.postId)
                        .isEquals();
            } else {
                return new EqualsBuilder()
                        .append(tmpPostId, post.tmpPostId)
                        .isEquals();
            }

        }
        return false;
    }

    /**
     * Example: tmpPostId 0 and postId 12 give 12; tmpPostId 7 gives 7 whatever postId is.
     */
    public long distinct() {
        return tmpPostId == 0 ? postId : tmpPostId;
    }

    /**
     * Fields left unset keep Java defaults of 0, false or null; state therefore defaults to
     * CREATED.
     */
    public static class Builder {
        private long postId;
        private long mobileToken;
        private long tmpPostId;
        private int channelId;
        private long threadId;
        private String type;
        private String message;
        private Spannable spannable;
        private int[] mentions;
        private int creatorId;
        private User user;
        private int commentCount;
        private Bot bot;
        private long createAt;
        private long updateAt;
        private long lastPinAt;
        private List<Url> urlProps;
        private FileProp fileProp;
        private SystemProp systemProp;
        private List<Hashtag> hashtagsAdditional;
        private List<Reaction> reactions;
        private boolean isStar;
        private Prop prop;
        private boolean isSticky;

        @State private int state;

        public Builder postId(long postId) {
            this.postId = postId;
            return this;
        }

        public Builder mobileToken(long mobileToken) {
            this.mobileToken = mobileToken;
            return this;
        }

        public Builder tmpPostId(long tmpPostId) {
            this.tmpPostId = tmpPostId;
            return this;
        }

        public Builder channelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder threadId(long threadId) {
            this.threadId = threadId;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder spannable(Spannable spannable) {
            this.spannable = spannable;
            return this;
        }

        public Builder mentions(int[] mentions) {
            this.mentions = mentions;
            return this;
        }

        public Builder creatorId(int creatorId) {
            this.creatorId = creatorId;
            return this;
        }

        public Builder user(User creator) {
            this.user = creator;
            return this;
        }

        public Builder commentCount(int commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public Builder bot(Bot bot) {
            this.bot = bot;
            return this;
        }

        public Builder createAt(long createdAt) {
            this.createAt = createdAt;
            return this;
        }

        public Builder updateAt(long updateAt) {
            this.updateAt = updateAt;
            return this;
        }

        public Builder lastPinAt(long lastPinAt) {
            this.lastPinAt = lastPinAt;
            return this;
        }

        public Builder urls(List<Url> urls) {
            this.urlProps = urls;
            return this;
        }

        public Builder file(FileProp fileProp) {
            this.fileProp = fileProp;
            return this;
        }

        public Builder system(SystemProp system) {
            this.systemProp = system;
            return this;
        }

        public Builder hashtagsAdditional(List<Hashtag> hashtags) {
            this.hashtagsAdditional = hashtags;
            return this;
        }

        public Builder reactions(List<Reaction> reactions) {
            this.reactions = reactions;
            return this;
        }

        public Builder isStar(boolean isStar) {
            this.isStar = isStar;
            return this;
        }

        public Builder isSticky(boolean isSticky) {
            this.isSticky = isSticky;
            return this;
        }

        public Builder state(@State int state) {
            this.state = state;
            return this;
        }

        public Builder prop(Prop prop) {
            this.prop = prop;
            return this;
        }

        /**
         * Overwrites most fields from the value object and returns this, so build() can be
         * chained. tmpPostId, spannable, user and state are never touched, and urls, file, bot,
         * system and prop are written only when the value object carries them, so on a reused
         * builder earlier values of those survive.
         */
        public Builder create(PostVo postVo) {
            postId(postVo.postId);

            // Example: "123" becomes 123L; a non-numeric string makes Long.parseLong throw
            // NumberFormatException; null or empty leaves mobileToken unchanged.
            if (!TextUtils.isEmpty(postVo.mobileToken)) {
                mobileToken(Long.parseLong(postVo.mobileToken));
            }

            channelId(postVo.channelId);

            threadId(postVo.threadId);

            type(postVo.type);

            message(postVo.message);

            mentions(postVo.mentions);

            creatorId(postVo.creatorId);

            // Only id and nickname are carried into the model Bot.
            if (postVo.bot != null) {
                bot(new Bot.Builder().botId(postVo.bot.botId).nickname(postVo.bot.nickname).build());
            }

            commentCount(postVo.commentCount);

            createAt(postVo.createAt);

            updateAt(postVo.updateAt);

            lastPinAt(postVo.lastPinAt);

            UrlVo[] urlVoList = postVo.urlProps;
            // A null or zero-length array leaves urls untouched rather than setting an empty list.
            if (urlVoList != null && urlVoList.length > 0) {
                List<Url> list = new ArrayList<>();
                for (UrlVo vo : urlVoList) {
                    Url.Builder builder = new Url.Builder()
                            .description(vo.description)
                            .image(vo.image)
                            .mimeType(vo.mimeType)
                            .title(vo.title)
                            .url(vo.url)
                            .hidden(vo.hidden);
                    // The favicon is tied to imageProp being present, so a url that carries a
                    // favicon but no image size is built without its favicon.
                    if (vo.imageProp != null) {
                        builder.favIcon(vo.favicon)
                                .imageWidth(vo.imageProp.width)
                                .imageHeight(vo.imageProp.height);
                    }
                    list.add(builder.build());
                }
                urls(list);
            }

            FileVo fileVo = postVo.fileProps;

            // A file value object with a null name is treated as no file at all.
            if (fileVo != null && fileVo.name != null) {
                FileProp.Builder builder = new FileProp.Builder()
                        .isImage(fileVo.isImage)
                        .isVoiceMessage(fileVo.isVoiceMessage)
                        .mtime(fileVo.mtime)
                        .name(fileVo.name)
                        .size(fileVo.size)
                        .source(fileVo.source)
                        .type(fileVo.type)
                        .isSnippet(fileVo.isSnippet);

                // Image width and height are set only when image data exists; otherwise the
                // FileProp builder keeps its own defaults.
                if (fileVo.image != null) {
                    builder.imageWidth(fileVo.image.width).imageHeight(fileVo.image.height);
                }

                file(builder.build());
            }

            SystemVo systemVo = postVo.systemProps;
            if (systemVo != null) {
                SystemProp.Builder builder = new SystemProp.Builder()
                        .event(systemVo.event)
                        .triggerUserId(systemVo.triggerUserId)
                        .targetUserIds(systemVo.targetUserId)
                        .channelId(systemVo.channelId)
                        .postId(systemVo.postId)
                        .threadId(systemVo.threadId)
                        .channelName(systemVo.channelName)
                        .effectiveUserId(systemVo.effectiveUserId);
                ExtraVo extraVo = systemVo.extra;
                if (extraVo != null) {
                    Extra.Builder builderExtra = new Extra.Builder();
                    // Each update entry keeps attr, old and new values in the order received.
                    if (extraVo.updateInfo != null) {
                        List<UpdateInfo> list = new ArrayList<>();
                        for (UpdateInfoVo item : extraVo.updateInfo) {
                            list.add(new UpdateInfo.Builder()
                                    .attr(item.attr)
                                    .new_(item.new_)
                                    .old(item.old)
                                    .build());
                        }
                        builderExtra.updateInfo(list);
                    }

                    // A full channel object wins; channelId is used only when no channel came and
                    // the id is nonzero.
                    if (extraVo.channel != null) {
                        builderExtra.channel(new Channel.Builder().fetchFromChannelVo(extraVo.channel).build());
                    } else if (extraVo.channelId != 0) {
                        builderExtra.channelId(extraVo.channelId);
                    }

                    builderExtra.reason(extraVo.reason);
                    builderExtra.username(extraVo.username);
                    builderExtra.email(extraVo.email);

                    if (extraVo.post != null) {
                        // Recurses through the same mapping for the embedded post, which gets its
                        // own defaults, including state CREATED.
                        builderExtra.post(new Post.Builder().create(extraVo.post).build());
                    }

                    builderExtra.disabled(extraVo.isDisabled);
                    builderExtra.nickname(extraVo.nickname);
                    builderExtra.name(extraVo.name);
                    builderExtra.members(extraVo.members);

                    builder.extra(builderExtra.build());
                }
                system(builder.build());
            }

            // Always assigned, even when empty, so hashtagsAdditional is not null after create().
            List<Hashtag> hashtagList = new ArrayList<>();
            HashtagVo[] hashtagVos = postVo.hashtagsAdditional;
            if (hashtagVos != null) {
                for (HashtagVo vo : hashtagVos) {
                    hashtagList.add(new Hashtag(vo.hashtag, vo.userId));
                }
            }
            hashtagsAdditional(hashtagList);

            List<Reaction> reactionList = new ArrayList<>();
            ReactionVo[] reactionVos = postVo.reactions;
            if (reactionVos != null) {
                for (ReactionVo vo : reactionVos) {
                    // A null sticker name becomes an empty string, and userIds is copied into a
                    // new list so later changes to the value object do not reach the Reaction.
                    String stickerName = vo.stickerName == null ? "" : vo.stickerName;
                    List<Integer> userIds = vo.userIds == null ? new ArrayList<>() : new ArrayList<Integer>(vo.userIds);
                    reactionList.add(new Reaction(vo.stickerId, stickerName, userIds));
                }
            }
            reactions(reactionList);

            isStar(postVo.isStar);

            isSticky(postVo.isSticky);

            // Prop stays null when the value object has no props; everything below runs only
            // inside that case.
            PropVo propVo = postVo.props;
            if (propVo != null) {
                Forward forward = null;
                ForwardVo forwardVo = propVo.forward;
                if (forwardVo != null) {
                    forward = new Forward.Builder()
                            .originChannelId(forwardVo.originChannelId)
                            .originCreateAt(forwardVo.originCreateAt)
                            .originPostId(forwardVo.originPostId)
                            .originThreadId(forwardVo.originThreadId)
                            .originUserId(forwardVo.originUserId)
                            .type(forwardVo.type)
                            .build();
                }

                Vote vote = null;
                VoteVo voteVo = propVo.vote;
                if (voteVo != null) {
                    // The vote title is taken from the post message, not from the vote value
                    // object.
                    vote = new Vote.Builder()
                            .title(postVo.message)
                            .state(voteVo.state)
                            .voteChoices(voteVo.choices)
                            .voteOptions(voteVo.options)
                            .build();
                }

                // Attachments, and each attachment's action list, are always lists, empty when
                // their arrays are null.
                List<Attachment> attachmentList = new ArrayList<>();
                List<AttachmentVo> attachmentVos = propVo.attachments;
                if (attachmentVos != null) {
                    Action.Builder actionBuilder;
                    for (AttachmentVo attachmentVo : attachmentVos) {
                        List<Action> actionList = new ArrayList<>();
                        if (attachmentVo.actions != null) {
                            for (ActionVo actionVo : attachmentVo.actions) {
                                actionBuilder = new Action.Builder()
                                        .name(actionVo.name)
                                        .style(actionVo.style)
                                        .text(actionVo.text)
                                        .type(actionVo.type)
                                        .value(actionVo.value);
                                actionList.add(actionBuilder.build());
                            }
                        }
                        attachmentList.add(new Attachment.Builder()
                                .actions(actionList)
                                .callbackId(attachmentVo.callbackId)
                                .text(attachmentVo.text)
                                .build());
                    }
                }

                // isSafeUrl is always written here from safeUrl, replacing the builder's default
                // of true.
                Prop prop = new Prop.Builder()
                        .encrypted(propVo.encrypted)
                        .forward(forward)
                        .remindAt(propVo.remindAt)
                        .vote(vote)
                        .isSafeUrl(propVo.safeUrl)
                        .attachments(attachmentList)
                        .build();
                this.prop(prop);
            }

            return this;
        }

        /**
         * Performs no checks; a null type is only noticed later by isSupportedType() or
         * viewType().
         */
        public Post build() {
            return new Post(this);
        }

    }

    @Override
    public int viewType() {
        // A forward of reminder type decides first, so such a post gets 110 whatever its own type
        // is; prop and its forward must both be non-null to reach that check.
        if (prop != null && prop.forward() != null && TYPE_REMINDER.equals(prop.forward().type())) {
            return 110;
        }
        // Requires a non-null type, since a switch on a null String throws NullPointerException.
        switch (type) {
            case Post.TYPE_STICKER:
                return 101;
            case Post.TYPE_FILE:
                // The image check runs before the voice check, so a file flagged as both gets 103;
                // a null fileProp falls through to 102.
                if (fileProp != null && fileProp.isImage()) {
                    return 103;
                }
                if (fileProp != null && fileProp.isVoiceMessage()) {
                    return 118;
                }
                return 102;
            case Post.TYPE_VOTE:
                return 111;

            case Post.TYPE_SYSTEM:
                return 104;

            case Post.TYPE_WELCOME_MESSAGE:
                return 112;

            // Normal, reminder, file_text and any unknown type all get 100.
            default:
                return 100;
        }
    }
}
