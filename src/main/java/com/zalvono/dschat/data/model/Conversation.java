/*
 * Wraps the members of an existing conversation as seen by myUserId and derives from them a label
 * and whether it can still be used. toString joins the other members' display names in sorted
 * order, and isDisabled is true as soon as any other member is disabled. It is built once through
 * Builder, and a missing user list becomes an empty one, so both loops run without a null check.
 */
package com.zalvono.dschat.data.model;

import android.text.TextUtils;

import com.zalvono.dschat.util.ChatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An existing conversation offered when starting a new one; it names the other members and is
 * disabled when one of them has been disabled.
 */
public class Conversation implements Anonymous {

    private final int myUserId;
    private final List<User> users;
    private final boolean isEncrypted;

    private Conversation(Builder builder) {
        myUserId = builder.myUserId;
        // Collections.emptyList() is immutable, which is fine because the list is only read.
        users = builder.users != null ? builder.users : Collections.<User>emptyList();
        isEncrypted = builder.isEncrypted;
    }

    public List<User> users() {
        return users;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    /**
     * The other members that are disabled; I am never counted.
     */
    public List<User> getDisabledUsers() {
        List<User> disabledUsers = new ArrayList<>();
        for (User user : users) {
            // My own user is skipped, so being disabled myself never disables the conversation.
            if (user.userId() != myUserId && user.isDisabled()) {
                disabledUsers.add(user);
            }
        }
        return disabledUsers;
    }

    public boolean isDisabled() {
        // Recomputed on each call by scanning every user; nothing is cached.
        return !getDisabledUsers().isEmpty();
    }

    /**
     * The other members' names, sorted ignoring case, e.g. "Al, bob".
     */
    @Override
    public String toString() {
        List<String> names = new ArrayList<>();
        for (User user : users) {
            // With only my own user in the list the result is the empty string.
            if (user.userId() != myUserId) {
                names.add(ChatUtil.displayUserName(user));
            }
        }
        names.sort(String::compareToIgnoreCase);
        return TextUtils.join(", ", names);
    }

    public static class Builder {

        private int myUserId;
        private List<User> users;
        private boolean isEncrypted;

        public Builder() {
        }

        public Conversation.Builder myUserId(int myUserId) {
            this.myUserId = myUserId;
            return this;
        }

        public Conversation.Builder users(List<User> users) {
            this.users = users;
            return this;
        }

        public Conversation.Builder isEncrypted(boolean isEncrypted) {
            this.isEncrypted = isEncrypted;
            return this;
        }

        public Conversation build() {
            return new Conversation(this);
        }
    }
}
