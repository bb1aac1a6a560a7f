/*
 * Bot record with a nickname and a numeric id, created through the nested Builder. An unset id
 * stays 0, an unset nickname stays null, and there are no setters after build().
 */
package com.zalvono.dschat.data.model;

public class Bot {
    private String nickname;
    private int botId;

    public String nickname() {
        return nickname;
    }

    public int botId() {
        return botId;
    }

    private Bot(Builder builder) {
        nickname = builder.nickname;
        botId = builder.botId;
    }

    public static class Builder {
        private String nickname;
        private int botId;

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder botId(int botId) {
            this.botId = botId;
            return this;
        }

        public Bot build() {
            return new Bot(this);
        }
    }
}
