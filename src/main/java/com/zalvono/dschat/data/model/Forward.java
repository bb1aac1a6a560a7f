/*
 * Records where a forwarded item came from: a type string plus the origin channel, creation time,
 * post, thread and user values. It is built once through the nested Builder and afterwards offers
 * only read accessors. equals and hashCode are defined over all six fields, so identical forward
 * records compare and hash alike.
 */
package com.zalvono.dschat.data.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Forward {
    
    public String type() {
        return type;
    }
    private String type;

    public int originChannelId() {
        return originChannelId;
    }
    private int originChannelId;

    public long originCreateAt() {
        return originCreateAt;
    }
    private long originCreateAt;

    public long originPostId() {
        return originPostId;
    }
    private long originPostId;

    public long originThreadId() {
        return originThreadId;
    }
    private long originThreadId;

    public int originUserId() {
        return originUserId;
    }
    private int originUserId;

    /**
     * Only the Builder calls this; fields are copied once and nothing in the class changes them
     * later.
     */
    private Forward(Builder builder) {
        this.type = builder.type;
        this.originChannelId = builder.originChannelId;
        this.originCreateAt = builder.originCreateAt;
        this.originPostId = builder.originPostId;
        this.originThreadId = builder.originThreadId;
        this.originUserId = builder.originUserId;
    }

    @Override
    public boolean equals(Object obj) {
        // Rejects null and other types before the cast below, so that cast cannot throw.
        if (obj == null || !(obj instanceof Forward)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        Forward rhs = (Forward) obj;
        // Equal only when the type strings match (two nulls count as a match) and the timestamp
        // and all four origin ids are identical.
        return new EqualsBuilder()
                .append(type, rhs.type)
                .append(originChannelId, rhs.originChannelId)
                .append(originCreateAt, rhs.originCreateAt)
                .append(originPostId, rhs.originPostId)
                .append(originThreadId, rhs.originThreadId)
                .append(originUserId, rhs.originUserId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same six fields in the same order as equals, so equal objects always land on
        // equal hash codes.
        return new HashCodeBuilder(17, 31)
                .append(type)
                .append(originChannelId)
                .append(originCreateAt)
                .append(originPostId)
                .append(originThreadId)
                .append(originUserId)
                .toHashCode();
    }

    /**
     * Ids and the timestamp left unset stay 0 and type stays null; build() may be called
     * repeatedly, each time giving a new Forward from the current values.
     */
    public static class Builder {

        private String type;

        private int originChannelId;

        private long originCreateAt;

        private long originPostId;

        private long originThreadId;

        private int originUserId;

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder originChannelId(int originChannelId) {
            this.originChannelId = originChannelId;
            return this;
        }

        public Builder originCreateAt(long originCreateAt) {
            this.originCreateAt = originCreateAt;
            return this;
        }

        public Builder originPostId(long originPostId) {
            this.originPostId = originPostId;
            return this;
        }

        public Builder originThreadId(long originThreadId) {
            this.originThreadId = originThreadId;
            return this;
        }

        public Builder originUserId(int originUserId) {
            this.originUserId = originUserId;
            return this;
        }

        public Forward build() {
            return new Forward(this);
        }
    }
}
