/*
 * Value type for a slash command entry offered through the Autocomplete interface, pairing a
 * command name with a user id. Instances come only from Builder. Equality and hashing both use
 * exactly the command and user id, so the two stay consistent for sets and maps. toString renders
 * the command with a leading slash.
 */
package com.zalvono.dschat.data.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SlashCommand implements Autocomplete {

    public static final String JIITSI = "jitsi";
    public static final String JUMPCHAT = "jumpchat";

    private String cmd;
    private int userId;

    private SlashCommand(Builder builder) {
        cmd = builder.cmd;
        userId = builder.userId;
    }

    public static class Builder {
        private String cmd;
        private int userId;

        /**
         * The setter is named slashCmd but fills the cmd field.
         */
        public Builder slashCmd(String slashCmd) {
            this.cmd = slashCmd;
            return this;
        }

        public Builder userId(int userId) {
            this.userId = userId;
            return this;
        }

        public SlashCommand build() {
            return new SlashCommand(this);
        }
    }

    public String getCmd() {
        return cmd;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof SlashCommand)) {
            return false;
        }

        if (object == this) {
            return true;
        }

        SlashCommand slashCmd = (SlashCommand) object;
        return new EqualsBuilder()
                .append(this.cmd, slashCmd.cmd)
                .append(this.userId, slashCmd.userId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(cmd)
                .append(userId)
                .toHashCode();
    }

    /**
     * For cmd "jitsi" this yields "/jitsi"; a null cmd yields "/null".
     */
    @Override
    public String toString() {
        return "/" + cmd;
    }
}
