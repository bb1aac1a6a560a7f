/*
 * Describes a change to users. update and disable carry a single User, while create carries a
 * list.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.User;

import java.util.List;

public class UserEvent {

    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DISABLED = "disabled";
    public static final String ACTION_UPDATE = "update";

    private String action;
    private User user;
    private List<User> users;

    public String action() {
        return action;
    }

    public User user() {
        return user;
    }

    public List<User> users() {
        return users;
    }

    /**
     * Leaves users null, so readers of update or disable events must use user(), not users().
     */
    private UserEvent(String action, User user) {
        this.action = action;
        this.user = user;
    }

    /**
     * Leaves user null, so only users() is filled for create events. The list reference is stored
     * as passed, so later changes to that list show through users().
     */
    private UserEvent(String action, List<User> users) {
        this.action = action;
        this.users = users;
    }

    public static UserEvent update(User user) {
        return new UserEvent(ACTION_UPDATE, user);
    }

    public static UserEvent create(List<User> users) {
        return new UserEvent(ACTION_CREATE, users);
    }

    public static UserEvent disable(User user) {
        return new UserEvent(ACTION_DISABLED, user);
    }
}
