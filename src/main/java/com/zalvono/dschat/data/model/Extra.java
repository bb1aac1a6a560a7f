/*
 * Carries a set of optional details (update entries, a channel or its id, a reason, username,
 * email, nickname, name, a post, a disabled flag and member ids) assembled through the nested
 * Builder. Callers set only the values they need and call build(), which copies each builder field
 * into the instance once. Anything left unset stays null, 0 or false.
 */
package com.zalvono.dschat.data.model;

import java.util.List;

public class Extra {
    public final List<UpdateInfo> updateInfo;
    public final Channel channel;
    public final int channelId;
    public final String reason;
    public final String username;
    public final String email;
    public final String nickname;
    public final boolean isDisabled;
    public final Post post;
    public final String name;
    /**
     * Unlike the other fields this one is not final, so code holding an Extra can replace the
     * member list after construction.
     */
    public List<Integer> members;

    /**
     * References are copied, not contents: the lists handed to the builder are the same objects
     * this Extra exposes, so later changes to them show through here.
     */
    private Extra(Builder builder) {
        this.updateInfo = builder.updateInfo;
        this.channel = builder.channel;
        this.channelId = builder.channelId;
        this.reason = builder.reason;
        this.username = builder.username;
        this.email = builder.email;
        this.post = builder.post;
        this.isDisabled = builder.isDisabled;
        this.nickname = builder.nickname;
        this.name = builder.name;
        this.members = builder.members;
    }

    /**
     * Each setter overwrites its field and returns the same builder for chaining; calling one
     * twice keeps the last value.
     */
    public static class Builder {
        private List<UpdateInfo> updateInfo;
        private Channel channel;
        private int channelId;
        private String reason;
        private String username;
        private String email;
        private String name;
        private Post post;
        private boolean isDisabled;
        private String nickname;
        private List<Integer> members;

        public Builder updateInfo(List<UpdateInfo> updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        public Builder channel(Channel channel) {
            this.channel = channel;
            return this;
        }

        public Builder channelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder post(Post post) {
            this.post = post;
            return this;
        }

        public Builder disabled(boolean isDisabled) {
            this.isDisabled = isDisabled;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder members(List<Integer> members) {
            this.members = members;
            return this;
        }

        /**
         * Every call makes a new Extra from the builder's current values, so one builder can
         * produce several instances.
         */
        public Extra build() {
            return new Extra(this);
        }
    }
}
