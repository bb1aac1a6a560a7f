/*
 * Names a mentioned user by username and numeric id, built through the nested Builder; both fields
 * are public and non-final, so they can still be changed after build().
 */
package com.zalvono.dschat.data.model;

public class Mention {
    public String username;
    public int userId;

    private Mention(Builder builder) {
        this.username = builder.username;
        this.userId = builder.userId;
    }

    public static class Builder {

        private String username;

        private int userId;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder userId(int userId) {
            this.userId = userId;
            return this;
        }

        public Mention build() {
            return new Mention(this);
        }
    }
}
