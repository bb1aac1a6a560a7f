/*
 * Holds one chat channel's server state plus two values filled in locally, and derives from them
 * what the drawer needs: its group, badge number, hidden state and display name. Instances come
 * only from Builder, either fresh or from newBuilder() to change a copy; fetchFromChannelVo lets a
 * ChannelVo write its fields into a builder first. The type string drives every kind check, and a
 * null or unknown type makes isSupportedType false. Equality and hash use only the channel id, so
 * two snapshots of one channel with different counters count as the same item.
 */
package com.zalvono.dschat.data.model;

import android.text.TextUtils;

import com.zalvono.dschat.data.vo.chat.ChannelVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A chat channel as stored in ChatChannel and shown in the drawer. The server fields come from
 * ChannelVo; users and the failed-post flag are filled in locally.
 */
public class Channel implements Drawer, Recipient, TypeChecker {

    /**
     * Matched with equals against the type field; isSupportedType accepts exactly these five
     * strings and nothing else.
     */
    public static final String TYPE_PUBLIC = "public";
    public static final String TYPE_PRIVATE = "private";
    public static final String TYPE_ANONYMOUS = "anonymous";
    public static final String TYPE_SYNOBOT = "synobot";
    public static final String TYPE_CHATBOT = "chatbot";

    /**
     * Drawer rows, in the order the drawer shows them; the header rows between them are
     * DrawerFields.
     */
    public static final int VIEW_TYPE_UNREAD = 103;
    public static final int VIEW_TYPE_FAVORITE = 105;
    public static final int VIEW_TYPE_CHANNEL = 107;
    public static final int VIEW_TYPE_CONVERSATION = 110;
    public static final int VIEW_TYPE_CHATBOT = 112;

    /**
     * The only value equals() and hashCode() look at.
     */
    private int channelId;
    private int creatorId;
    private String name;
    private String type;
    private String purpose;
    /**
     * Compared with lastHideAt in isHidden, so a post newer than the hide shows the channel again.
     */
    private long lastPostAt;
    /**
     * Added to unreadComment in totalUnread; it reaches the badge only for conversations and bots
     * that are not muted.
     */
    private int unread;
    private int unreadMention;
    /**
     * Zero means never hidden; isHidden checks for a positive value before comparing times.
     */
    private long lastHideAt;
    private long lastViewAt;
    private int totalMemberCount;
    private boolean isJoined;
    private boolean isStar;
    /**
     * conversationDisplayName uses only its size: more than two entries puts my own name at the
     * end, and null counts as not more than two.
     */
    private List<Integer> members;
    private List<Integer> brokenUsers;
    private boolean encrypted;
    private String channelKeyEnc;
    private int unreadComment;
    private int unreadMentionComment;
    private long lastViewCommentAt;
    private List<Long> subscribes;
    /**
     * May be null; getBadgeNumber then treats the channel as not muted.
     */
    private ChannelPreference channelPreference;
    private HashMap<Long, Integer> unreadThreadMap;
    /**
     * Any positive value hides the channel whatever its post times are.
     */
    private long hideGlobalAt;
    private long channelOrderTime;

    // local
    private List<User> users;
    /**
     * Sends the channel to the unread group even when its badge number is zero.
     */
    private boolean hasFailedPost;

    public int channelId() {
        return channelId;
    }

    public int creatorId() {
        return creatorId;
    }

    public String name() {
        return name;
    }

    public String type() {
        return type;
    }

    public String purpose() {
        return purpose;
    }

    public long lastPostAt() {
        return lastPostAt;
    }

    public int unread() {
        return unread;
    }

    public int unreadMention() {
        return unreadMention;
    }

    public long lastHideAt() {
        return lastHideAt;
    }

    public long lastViewAt() {
        return lastViewAt;
    }

    public int totalMemberCount() {
        return totalMemberCount;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public boolean isStar() {
        return isStar;
    }

    /**
     * Returns the stored list itself, so a change made through it is seen by this channel and by
     * any builder or copy that shares the list.
     */
    public List<Integer> members() {
        return members;
    }

    public List<Integer> brokenUsers() {
        return brokenUsers;
    }

    public boolean encrypted() {
        return encrypted;
    }

    public String channelKeyEnc() {
        return channelKeyEnc;
    }

    public int unreadComment() {
        return unreadComment;
    }

    public int unreadMentionComment() {
        return unreadMentionComment;
    }

    public long lastViewCommentAt() {
        return lastViewCommentAt;
    }

    public List<Long> subscribes() {
        return subscribes;
    }

    public ChannelPreference channelPreference() {
        return channelPreference;
    }

    /**
     * May be null when the builder never set it; callers get the stored map, not a copy.
     */
    public HashMap<Long, Integer> unreadThreadMap() {
        return unreadThreadMap;
    }

    public long hideGlobalAt() {
        return hideGlobalAt;
    }

    public long channelOrderTime() {
        return channelOrderTime;
    }

    /**
     * Members as User rows; null until DatabaseHelper has looked them up.
     */
    public List<User> users() {
        return users;
    }

    public boolean hasFailedPost() {
        return hasFailedPost;
    }

    /**
     * A null type makes this and the other kind checks false, because the constant is the receiver
     * of equals.
     */
    public boolean isPublicOrPrivate() {
        return TYPE_PUBLIC.equals(type) || TYPE_PRIVATE.equals(type);
    }

    public boolean isConversation() {
        return TYPE_ANONYMOUS.equals(type);
    }

    public boolean isSynoBot() {
        return TYPE_SYNOBOT.equals(type);
    }

    public boolean isChatBot() {
        return TYPE_CHATBOT.equals(type);
    }

    /**
     * Hidden by this user: the hide came after the last post, so a newer post shows it again.
     */
    public boolean isHidden() {
        // Example: hidden at 500 with last post at 400 is hidden; a post at 600 makes it visible;
        // equal times still count as hidden.
        return lastHideAt > 0 && lastHideAt >= lastPostAt;
    }

    /**
     * Hidden for everyone, e.g. a conversation with a deleted user.
     */
    public boolean isGlobalHide() {
        return hideGlobalAt > 0;
    }

    public boolean hideAtSideBar() {
        // Either kind of hide keeps the channel off the sidebar.
        return isHidden() || isGlobalHide();
    }

    /**
     * Posts plus comments not read yet; makes the drawer row bold.
     */
    public int totalUnread() {
        // Example: 3 unread posts and 2 unread comments give 5.
        return unread + unreadComment;
    }

    /**
     * The number on the drawer badge. Named channels count only mentions; conversations and bots
     * count every unread post. A muted channel counts only mentions either way.
     */
    public int getBadgeNumber() {
        // A null preference counts as not muted, so the check cannot throw.
        boolean isMute = channelPreference != null && channelPreference.notificationMute();
        // Example: a private channel with 7 unread posts, 1 mention and 1 comment mention shows 2;
        // an unmuted anonymous channel with 4 unread posts and 1 unread comment shows 5, and if
        // muted only its mentions.
        if (isPublicOrPrivate() || isMute) {
            return unreadMention + unreadMentionComment;
        }
        return totalUnread();
    }

    /**
     * Never null, so it can be sorted and compared; conversations get their name from
     * DatabaseHelper, which joins the member names.
     */
    public String displayName() {
        // Replaces a null name with the empty string so sorting and comparing never meet null.
        return name != null ? name : "";
    }

    /**
     * The name of a conversation or chatbot as seen by myUserId. DatabaseHelper stores it as the
     * name once the members are known; before that it is made from the loaded users: the other
     * users' names sorted ignoring case, with mine last when there are more than two members, or
     * the bot's name. Other channels use displayName().
     */
    public String conversationDisplayName(int myUserId) {
        // Falls back to displayName for other kinds, when a name is already stored, or when no
        // users are loaded yet.
        if (!(isConversation() || isChatBot()) || !TextUtils.isEmpty(name)
                || users == null || users.isEmpty()) {
            return displayName();
        }
        List<String> names = new ArrayList<>();
        String myName = "";
        for (User user : users) {
            // Null entries in the user list are skipped, not named.
            if (user == null) {
                continue;
            }
            // My own user is kept apart so it is not sorted in with the others.
            if (user.userId() == myUserId) {
                myName = user.name();
            } else if (isChatBot()) {
                // For a chatbot the first user who is not me names the channel at once, so the
                // order of users decides the result.
                return user.name();
            } else {
                names.add(user.name());
            }
        }
        // Sorted before my name is added, so my name stays last whatever its spelling.
        names.sort(String::compareToIgnoreCase);
        // Example: members [1, 2, 3] with me as 1 and users "Bob", "al" and "Me" gives "al, Bob,
        // Me"; with two members only "Bob" is shown.
        if (members != null && members.size() > 2) {
            names.add(myName);
        }
        // With no other users the list is empty and the result is the empty string.
        return TextUtils.join(", ", names);
    }

    @Override
    public String recipientName() {
        return displayName();
    }

    /**
     * Unread or failed channels gather in the unread group; the others go by star, then kind.
     */
    @Override
    public int viewType() {
        // Checked first, so a starred channel with a badge or a failed post still lands in the
        // unread group.
        if (getBadgeNumber() > 0 || hasFailedPost) {
            return VIEW_TYPE_UNREAD;
        }
        if (isStar) {
            return VIEW_TYPE_FAVORITE;
        }
        // Synobot channels share the conversation group rather than having their own view type.
        if (isConversation() || isSynoBot()) {
            return VIEW_TYPE_CONVERSATION;
        }
        if (isChatBot()) {
            return VIEW_TYPE_CHATBOT;
        }
        return VIEW_TYPE_CHANNEL;
    }

    @Override
    public boolean isSupportedType() {
        // Needed because a switch on a null String throws NullPointerException.
        if (type == null) {
            return false;
        }
        switch (type) {
            case TYPE_PUBLIC:
            case TYPE_PRIVATE:
            case TYPE_ANONYMOUS:
            case TYPE_SYNOBOT:
            case TYPE_CHATBOT:
                return true;
        }
        return false;
    }

    /**
     * Copies the builder's references, so lists and maps are shared with the builder and with any
     * later build() from it.
     */
    private Channel(Builder builder) {
        channelId = builder.channelId;
        creatorId = builder.creatorId;
        name = builder.name;
        type = builder.type;
        purpose = builder.purpose;
        lastPostAt = builder.lastPostAt;
        unread = builder.unread;
        unreadMention = builder.unreadMention;
        lastHideAt = builder.lastHideAt;
        lastViewAt = builder.lastViewAt;
        totalMemberCount = builder.totalMemberCount;
        isJoined = builder.isJoined;
        isStar = builder.isStar;
        members = builder.members;
        brokenUsers = builder.brokenUsers;
        encrypted = builder.encrypted;
        channelKeyEnc = builder.channelKeyEnc;
        unreadComment = builder.unreadComment;
        unreadMentionComment = builder.unreadMentionComment;
        lastViewCommentAt = builder.lastViewCommentAt;
        subscribes = builder.subscribes;
        channelPreference = builder.channelPreference;
        unreadThreadMap = builder.unreadThreadMap;
        hideGlobalAt = builder.hideGlobalAt;
        channelOrderTime = builder.channelOrderTime;
        users = builder.users;
        hasFailedPost = builder.hasFailedPost;
    }

    /**
     * Copies every field into a fresh Builder; lists and maps are shared, not copied.
     */
    public Channel.Builder newBuilder() {
        // Changing a setter and calling build() yields a new Channel with the same id, which
        // equals() treats as the same channel.
        return new Builder()
                .channelId(channelId)
                .creatorId(creatorId)
                .name(name)
                .type(type)
                .purpose(purpose)
                .lastPostAt(lastPostAt)
                .unread(unread)
                .unreadMention(unreadMention)
                .lastHideAt(lastHideAt)
                .lastViewAt(lastViewAt)
                .totalMemberCount(totalMemberCount)
                .isJoined(isJoined)
                .isStar(isStar)
                .members(members)
                .brokenUsers(brokenUsers)
                .encrypted(encrypted)
                .channelKeyEnc(channelKeyEnc)
                .unreadComment(unreadComment)
                .unreadMentionComment(unreadMentionComment)
                .lastViewCommentAt(lastViewCommentAt)
                .subscribes(subscribes)
                .channelPreference(channelPreference)
                .unreadThreadMap(unreadThreadMap)
                .hideGlobalAt(hideGlobalAt)
                .channelOrderTime(channelOrderTime)
                .users(users)
                .hasFailedPost(hasFailedPost);
    }

    /**
     * Every field starts at zero, false or null until set, and build() checks nothing, so a
     * channel can be built with a null type or name.
     */
    public static class Builder {

        private int channelId;
        private int creatorId;
        private String name;
        private String type;
        private String purpose;
        private long lastPostAt;
        private int unread;
        private int unreadMention;
        private long lastHideAt;
        private long lastViewAt;
        private int totalMemberCount;
        private boolean isJoined;
        private boolean isStar;
        private List<Integer> members;
        private List<Integer> brokenUsers;
        private boolean encrypted;
        private String channelKeyEnc;
        private int unreadComment;
        private int unreadMentionComment;
        private long lastViewCommentAt;
        private List<Long> subscribes;
        private ChannelPreference channelPreference;
        private HashMap<Long, Integer> unreadThreadMap;
        private long hideGlobalAt;
        private long channelOrderTime;
        private List<User> users;
        private boolean hasFailedPost;

        public Builder() {
        }

        public Channel.Builder channelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Channel.Builder creatorId(int creatorId) {
            this.creatorId = creatorId;
            return this;
        }

        public Channel.Builder name(String name) {
            this.name = name;
            return this;
        }

        public Channel.Builder type(String type) {
            this.type = type;
            return this;
        }

        public Channel.Builder purpose(String purpose) {
            this.purpose = purpose;
            return this;
        }

        public Channel.Builder lastPostAt(long lastPostAt) {
            this.lastPostAt = lastPostAt;
            return this;
        }

        public Channel.Builder unread(int unread) {
            this.unread = unread;
            return this;
        }

        public Channel.Builder unreadMention(int unreadMention) {
            this.unreadMention = unreadMention;
            return this;
        }

        public Channel.Builder lastHideAt(long lastHideAt) {
            this.lastHideAt = lastHideAt;
            return this;
        }

        public Channel.Builder lastViewAt(long lastViewAt) {
            this.lastViewAt = lastViewAt;
            return this;
        }

        public Channel.Builder totalMemberCount(int totalMemberCount) {
            this.totalMemberCount = totalMemberCount;
            return this;
        }

        public Channel.Builder isJoined(boolean isJoined) {
            this.isJoined = isJoined;
            return this;
        }

        public Channel.Builder isStar(boolean isStar) {
            this.isStar = isStar;
            return this;
        }

        public Channel.Builder members(List<Integer> members) {
            this.members = members;
            return this;
        }

        public Channel.Builder brokenUsers(List<Integer> brokenUsers) {
            this.brokenUsers = brokenUsers;
            return this;
        }

        public Channel.Builder encrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Channel.Builder channelKeyEnc(String channelKeyEnc) {
            this.channelKeyEnc = channelKeyEnc;
            return this;
        }

        public Channel.Builder unreadComment(int unreadComment) {
            this.unreadComment = unreadComment;
            return this;
        }

        public Channel.Builder unreadMentionComment(int unreadMentionComment) {
            this.unreadMentionComment = unreadMentionComment;
            return this;
        }

        public Channel.Builder lastViewCommentAt(long lastViewCommentAt) {
            this.lastViewCommentAt = lastViewCommentAt;
            return this;
        }

        public Channel.Builder subscribes(List<Long> subscribes) {
            this.subscribes = subscribes;
            return this;
        }

        public Channel.Builder channelPreference(ChannelPreference channelPreference) {
            this.channelPreference = channelPreference;
            return this;
        }

        public Channel.Builder unreadThreadMap(HashMap<Long, Integer> unreadThreadMap) {
            this.unreadThreadMap = unreadThreadMap;
            return this;
        }

        public Channel.Builder hideGlobalAt(long hideGlobalAt) {
            this.hideGlobalAt = hideGlobalAt;
            return this;
        }

        public Channel.Builder channelOrderTime(long channelOrderTime) {
            this.channelOrderTime = channelOrderTime;
            return this;
        }

        public Channel.Builder users(List<User> users) {
            this.users = users;
            return this;
        }

        public Channel.Builder hasFailedPost(boolean hasFailedPost) {
            this.hasFailedPost = hasFailedPost;
            return this;
        }

        /**
         * Overwrites only the fields the server sent; a null vo leaves the builder as it is.
         */
        public Channel.Builder fetchFromChannelVo(ChannelVo vo) {
            // Whichever runs later wins for a field the vo writes: setters called after this
            // overwrite server values, and setters called before are overwritten.
            if (vo != null) {
                vo.attachToBuilder(this);
            }
            return this;
        }

        /**
         * Can be called more than once; each call makes a new Channel that shares the builder's
         * lists and maps.
         */
        public Channel build() {
            return new Channel(this);
        }
    }

    @Override
    public String toString() {
        // Never null, because displayName replaces a missing name with the empty string.
        return displayName();
    }

    /**
     * Identity is the channel id, so a channel stays the same item (selection, indexOf) when its
     * counters change.
     */
    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since null is never an instance of Channel.
        if (!(obj instanceof Channel)) {
            return false;
        }
        // Shortcut for the same object; the result would be the same through the id comparison.
        if (obj == this) {
            return true;
        }
        Channel rhs = (Channel) obj;
        // Only channelId is compared; name, counters and users are ignored.
        return new EqualsBuilder()
                .append(channelId, rhs.channelId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Built from channelId alone, matching equals, so equal channels always share a hash; 17
        // and 31 are the builder's start and multiplier values.
        return new HashCodeBuilder(17, 31)
                .append(channelId)
                .toHashCode();
    }
}
