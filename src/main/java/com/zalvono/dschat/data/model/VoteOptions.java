/*
 * Holds a poll's settings: the flags multiple, anonymous and addOption, plus a long expireAt, all
 * set once through the Builder. Vote.voteFor reads isMultiple to decide whether an earlier vote is
 * withdrawn before a new one is added.
 */
package com.zalvono.dschat.data.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VoteOptions {

    private boolean multiple;
    private boolean anonymous;
    /**
     * Gson maps the JSON key add_option to this field, and expire_at to expireAt, when this class
     * is serialized or parsed directly; the Builder path does not use these names.
     */
    @SerializedName("add_option")
    private boolean addOption;
    @SerializedName("expire_at")
    private long expireAt;

    /**
     * Copies the builder's values; flags never set stay false and expireAt stays 0.
     */
    public VoteOptions(Builder builder) {
        multiple = builder.multiple;
        anonymous = builder.anonymous;
        addOption = builder.addOption;
        expireAt = builder.expireAt;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isAddOption() {
        return addOption;
    }

    public long expireAt() {
        return expireAt;
    }


    public static class Builder {

        private boolean multiple;
        private boolean anonymous;
        private boolean addOption;
        private long expireAt;

        public Builder() {

        }

        public Builder multiple(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        public Builder anonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public Builder addOption(boolean addOption) {
            this.addOption = addOption;
            return this;
        }

        public Builder expireAt(long expireAt) {
            this.expireAt = expireAt;
            return this;
        }

        public VoteOptions build() {
            return new VoteOptions(this);
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof VoteOptions)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        VoteOptions rhs = (VoteOptions) obj;
        // All four settings must match for two options to be equal.
        return new EqualsBuilder()
                .append(multiple, rhs.multiple)
                .append(anonymous, rhs.anonymous)
                .append(addOption, rhs.addOption)
                .append(expireAt, rhs.expireAt)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping equal options in one hash
        // bucket.
        return new HashCodeBuilder(17, 31) // two prime numbers
                .append(multiple)
                .append(anonymous)
                .append(addOption)
                .append(expireAt)
                .toHashCode();
    }

}
