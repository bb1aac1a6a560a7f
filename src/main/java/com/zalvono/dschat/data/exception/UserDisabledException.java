/*
 * Checked exception, being an IOException, that carries a User for handlers to read through
 * getUser().
 */
package com.zalvono.dschat.data.exception;

import com.zalvono.dschat.data.model.User;

import java.io.IOException;

public class UserDisabledException extends IOException {

    private User user;

    public UserDisabledException(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
