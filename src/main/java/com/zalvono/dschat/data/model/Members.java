/*
 * Stores two lists of user ids given at construction; only userIds has an accessor, and it may
 * return null.
 */
package com.zalvono.dschat.data.model;

import java.util.List;

import javax.annotation.Nullable;

public class Members {

    List<Integer> userIds;
    List<Integer> brokenUserIds;

    public Members(List<Integer> userIds, List<Integer> brokenUserIds) {
        this.userIds = userIds;
        this.brokenUserIds = brokenUserIds;
    }

    @Nullable
    public List<Integer> userIds() {
        return this.userIds;
    }
}
