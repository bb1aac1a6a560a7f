/*
 * Immutable description of a system event attached to a post: an event key from the string
 * constants below, the user who triggered it, any target users, the channel, post and thread ids,
 * a channel name, an effective user id and an Extra payload. A Builder gathers the values and
 * build() copies them in. Nothing is checked, so unset ids are 0 and unset references are null.
 * Equality and hashing cover every field except extra.
 */
package com.zalvono.dschat.data.model;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SystemProp {

    /**
     * The Builder does not apply this value by itself. An unset triggerUserId is 0, so -1 appears
     * only when it is passed explicitly to triggerUserId().
     */
    public static final int DEFAULT_TRIGGER_USER_ID = -1;

    /**
     * Event keys are dotted strings grouped by subject and stored as they are in the event field.
     * equals compares that field with String.equals, so case and spelling must match exactly.
     */
    public static final String EVENT_WELCOME_MESSAGE = "welcome.message";
    public static final String EVENT_USER_FORGOT_PASSWORD = "user.forgot_password";
    public static final String EVENT_ENCRYPT_ENABLED = "encrypt.enabled";
    public static final String EVENT_ENCRYPT_DISABLED = "encrypt.disabled";
    public static final String EVENT_ENCRYPT_NOTIFY = "encrypt.notify";

    // thread
    public static final String EVENT_THREAD_CREATE = "thread.create";

    // post
    public static final String EVENT_COMMAND_ERROR = "command.error";
    public static final String EVENT_COMMENT_CREATE = "comment.create";
    public static final String EVENT_POST_PIN = "post.pin";
    public static final String EVENT_POST_DELETE = "post.delete";
    public static final String EVENT_POST_VOTE_CLOSE = "post.vote.close";
    public static final String EVENT_POST_VOTE_DELETE = "post.vote.delete";
    public static final String EVENT_POST_VOTE_UPDATE = "post.vote.update";

    // channel
    public static final String EVENT_CHANNEL_CLOSE = "channel.close";
    public static final String EVENT_CHANNEL_GUEST_KICKED = "channel.guest.kicked";
    public static final String EVENT_CHANNEL_GUEST_INVITED = "channel.guest.invited";
    public static final String EVENT_CHANNEL_ARCHIVE = "channel.archive";
    public static final String EVENT_CHANNEL_ARCHIVE_SYNOBOT = "channel.archive.synobot";
    public static final String EVENT_CHANNEL_REVIVE = "channel.revive";
    public static final String EVENT_CHANNEL_RESCUE = "channel.rescue";
    public static final String EVENT_CHANNEL_JOIN = "channel.join";
    public static final String EVENT_CHANNEL_DISJOIN = "channel.disjoin";
    public static final String EVENT_CHANNEL_KICK = "channel.kick";
    public static final String EVENT_CHANNEL_UPDATE = "channel.update";

    // user
    public static final String EVENT_USER_DELETE = "user.delete";
    public static final String EVENT_USER_BROKEN = "user.broken";

    // bot
    public static final String EVENT_BOT_ADD = "bot.add";
    public static final String EVENT_BOT_SET_DISABLED = "bot.set_disabled";
    public static final String EVENT_BOT_DELETE = "bot.delete";
    public static final String EVENT_BOT_RESET = "bot.reset";

    private String event;
    private int triggerUserId;
    /**
     * equals compares this field with List.equals, so the same ids in a different order make two
     * props unequal.
     */
    private List<Integer> targetUserIds;
    private int channelId;
    /**
     * Post and thread ids are long, while channel and user ids are int, and the Builder setters
     * take the matching types.
     */
    private long postId;
    private long threadId;
    private String channelName;
    private int effectiveUserId;
    /**
     * Left out of equals and hashCode, so two props that differ only in extra compare equal.
     */
    private Extra extra;

    /**
     * Only reachable via Builder.build(). Field values, including the target list reference, are
     * copied as they stand.
     */
    private SystemProp(Builder builder) {
        event = builder.event;
        triggerUserId = builder.triggerUserId;
        targetUserIds = builder.targetUserIds;
        channelId = builder.channelId;
        postId = builder.postId;
        threadId = builder.threadId;
        channelName = builder.channelName;
        effectiveUserId = builder.effectiveUserId;
        extra = builder.extra;
    }

    public static class Builder {
        private String event;
        private int triggerUserId;
        private List<Integer> targetUserIds;
        private int channelId;
        private long postId;
        private long threadId;
        private String channelName;
        private int effectiveUserId;
        private Extra extra;

        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder triggerUserId(int triggerUserId) {
            this.triggerUserId = triggerUserId;
            return this;
        }

        /**
         * No copy of the list is made, so a later change to the passed list shows through
         * targetUserIds() and alters equality and the hash.
         */
        public Builder targetUserIds(List<Integer> targetUserIds) {
            this.targetUserIds = targetUserIds;
            return this;
        }

        public Builder channelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder postId(long postId) {
            this.postId = postId;
            return this;
        }

        public Builder threadId(long threadId) {
            this.threadId = threadId;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder effectiveUserId(int effectiveUserId) {
            this.effectiveUserId = effectiveUserId;
            return this;
        }

        public Builder extra(Extra extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call makes a fresh SystemProp, so one Builder can produce several props that share
         * the same list reference.
         */
        public SystemProp build() {
            return new SystemProp(this);
        }
    }

    public String event() {
        return event;
    }

    public int triggerUserId() {
        return triggerUserId;
    }

    public List<Integer> targetUserIds() {
        return targetUserIds;
    }

    public int channelId() {
        return channelId;
    }

    public long postId() {
        return postId;
    }

    public long threadId() {
        return threadId;
    }

    public String channelName() {
        return channelName;
    }

    public int effectiveUserId() {
        return effectiveUserId;
    }

    public Extra extra() {
        return extra;
    }

    /**
     * Compares the eight fields listed below, field by field and null-safely, through
     * EqualsBuilder. event and channelName may be null on both sides and still match.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof SystemProp)) {
            return false;
        }

        if (object == this) {
            return true;
        }

        SystemProp systemProp = (SystemProp) object;
        return new EqualsBuilder()
                .append(this.event, systemProp.event)
                .append(this.triggerUserId, systemProp.triggerUserId)
                .append(this.targetUserIds, systemProp.targetUserIds)
                .append(this.channelId, systemProp.channelId)
                .append(this.postId, systemProp.postId)
                .append(this.threadId, systemProp.threadId)
                .append(this.channelName, systemProp.channelName)
                .append(this.effectiveUserId, systemProp.effectiveUserId)
                        //add more fields here if required
                .isEquals();
    }

    /**
     * Hashes the same eight fields as equals, with seeds 17 and 31, so equal props keep equal hash
     * codes. Any field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(event)
                .append(triggerUserId)
                .append(targetUserIds)
                .append(channelId)
                .append(postId)
                .append(threadId)
                .append(channelName)
                .append(effectiveUserId)
                        //add more fields here if required
                .toHashCode();
    }
}
