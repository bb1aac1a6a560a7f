/*
 * Holds a list of Actions, a callback id and text, built once through the nested Builder. It also
 * carries a rendered Spannable, which the Builder does not set and which is attached afterwards
 * through setSpannable.
 */
package com.zalvono.dschat.data.model;

import android.text.Spannable;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class Attachment {
    private List<Action> actions;
    private String callbackId;
    private String text;
    /**
     * transient keeps the rendered text out of Java serialization and out of serializers that skip
     * transient fields, such as Gson. It is null until setSpannable is called.
     */
    private transient Spannable spannable;

    public List<Action> actions() {
        return actions;
    }

    public String callbackId() {
        return callbackId;
    }

    public String text() {
        return text;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public Spannable spannable() {
        return spannable;
    }

    private Attachment(Builder builder) {
        actions = builder.actions;
        callbackId = builder.callbackId;
        text = builder.text;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || (!(obj instanceof Attachment)))
            return false;
        if (obj == this)
            return true;
        Attachment a = (Attachment) obj;
        return new EqualsBuilder()
                .append(actions, a.actions)
                .append(text, a.text)
                .isEquals();
    }

    public static class Builder {
        private List<Action> actions;
        private String callbackId;
        private String text;

        /**
         * Stores the given list reference as it is; null is accepted.
         */
        public Builder actions(List<Action> actions) {
            this.actions = actions;
            return this;
        }

        public Builder callbackId(String callbackId) {
            this.callbackId = callbackId;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Attachment build() {
            return new Attachment(this);
        }
    }

}
