/*
 * Immutable holder for a post scheduled to be sent later. A Builder collects the message text,
 * cronjob id, send time and a Spannable, and build() copies them into a SchedulePost that is read
 * through fluent accessors. Nothing is validated, so unset fields stay null or 0.
 */
package com.zalvono.dschat.data.model;

import android.text.Spannable;

public class SchedulePost {

    private String message;

    private int cronjobId;
    private long sendAt;
    private Spannable spannable;

    /**
     * Only reachable through Builder.build(). The Spannable reference is shared with the builder,
     * not copied.
     */
    private SchedulePost(Builder builder) {
        message = builder.message;
        cronjobId = builder.cronjobId;
        sendAt = builder.sendAt;
        spannable = builder.spannable;
    }

    public static class Builder {
        private String message;
        private int cronjobId;
        private long sendAt;
        private Spannable spannable;

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder cronjobId(int cronjobId) {
            this.cronjobId = cronjobId;
            return this;
        }

        public Builder sendAt(long sendAt) {
            this.sendAt = sendAt;
            return this;
        }

        public Builder spannable(Spannable spannable) {
            this.spannable = spannable;
            return this;
        }

        public SchedulePost build() {
            return new SchedulePost(this);
        }
    }

    public String message() {
        return message;
    }

    public int cronjobId() {
        return cronjobId;
    }

    public long sendAt() {
        return sendAt;
    }

    public Spannable spannable() {
        return spannable;
    }
}
