/*
 * Holds the optional extras of a post: an encryption flag, forward data, a reminder time, a vote,
 * a url safety flag and action attachments. Values are set once through Builder and read through
 * accessors, with no setters on the built object. equals() compares all six fields, while
 * hashCode() uses five of them.
 */
package com.zalvono.dschat.data.model;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Prop {

    private boolean encrypted;
    private Forward forward;
    private long remindAt;
    private Vote vote;
    /**
     * Defaults to true both here and in the builder, so a Prop built without calling isSafeUrl()
     * reports true.
     */
    private boolean isSafeUrl = true;
    private List<Attachment> attachments;

    private Prop(Builder builder) {
        encrypted = builder.encrypted;
        forward = builder.forward;
        remindAt = builder.remindAt;
        vote = builder.vote;
        isSafeUrl = builder.isSafeUrl;
        attachments = builder.attachments;
    }

    public boolean encrypted() {
        return encrypted;
    }

    public Forward forward() { return forward; }

    public long remindAt() { return remindAt; }

    public Vote vote() { return vote; }

    public boolean isSafeUrl() { return isSafeUrl; }

    public List<Attachment> attachments() { return attachments; }

    public static class Builder {
        private boolean encrypted;
        private Forward forward;
        private long remindAt;
        private Vote vote;
        private boolean isSafeUrl = true;
        private List<Attachment> attachments;

        public Builder encrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder forward(Forward forward) {
            this.forward = forward;
            return this;
        }

        public Builder remindAt(long remindAt) {
            this.remindAt = remindAt;
            return this;
        }

        public Builder vote(Vote vote) {
            this.vote = vote;
            return this;
        }

        public Builder isSafeUrl(boolean isSafeUrl) {
            this.isSafeUrl = isSafeUrl;
            return this;
        }

        public Builder attachments(List<Attachment> attachments) {
            this.attachments = attachments;
            return this;
        }

        public Prop build() {
            return new Prop(this);
        }
    }

    /**
     * Lists and nested objects are compared with their own equals(), so attachment lists match
     * element by element in order.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Prop)) { return false; }
        if (obj == this) { return true; }
        Prop rhs = (Prop) obj;
        return new EqualsBuilder()
                .append(encrypted, rhs.encrypted)
                .append(forward, rhs.forward)
                .append(remindAt, rhs.remindAt)
                .append(vote, rhs.vote)
                .append(isSafeUrl, rhs.isSafeUrl)
                .append(attachments, rhs.attachments)
                .isEquals();
    }

    /**
     * Leaves out isSafeUrl; equal Props still get equal hashes, and two Props differing only in
     * that flag simply share a hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(encrypted)
                .append(forward)
                .append(remindAt)
                .append(vote)
                .append(attachments)
                .toHashCode();
    }
}
