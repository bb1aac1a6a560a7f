/*
 * Value object holding five optional strings, filled in once through the nested Builder and
 * compared by content. The private constructor copies every Builder field, so build() is the only
 * way to get an instance. equals and hashCode both cover all five fields in the same order, so
 * instances behave consistently as set members, map keys and list elements.
 */
package com.zalvono.dschat.data.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * No setters exist after construction, and any field may be null because the Builder does not
 * check its inputs.
 */
public class Action {
    private String name;
    private String style;
    private String text;
    private String type;
    private String value;

    public String name() {
        return name;
    }

    public String style() {
        return style;
    }

    public String text() {
        return text;
    }

    public String type() {
        return type;
    }

    public String value() {
        return value;
    }

    private Action(Builder builder) {
        name = builder.name;
        style = builder.style;
        text = builder.text;
        type = builder.type;
        value = builder.value;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test already rejects null, so the separate null check only returns
        // earlier.
        if ((obj == null) || (!(obj instanceof Action)))
            return false;
        if (obj == this)
            return true;
        Action a = (Action) obj;
        // EqualsBuilder compares each pair with null-safe equals, so two Actions whose five fields
        // are all null are equal.
        return new EqualsBuilder()
                .append(name, a.name)
                .append(style, a.style)
                .append(text, a.text)
                .append(type, a.type)
                .append(value, a.value)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal Actions always produce the same hash
        // code.
        return new HashCodeBuilder()
                .append(name)
                .append(style)
                .append(text)
                .append(type)
                .append(value)
                .toHashCode();
    }

    /**
     * Each setter returns the builder for chaining; setting a field twice keeps the last value,
     * and unset fields stay null.
     */
    public static class Builder {
        private String name;
        private String style;
        private String text;
        private String type;
        private String value;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder style(String style) {
            this.style = style;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        /**
         * Each call creates a new Action from the builder's current values, so one builder can
         * produce several independent instances.
         */
        public Action build() {
            return new Action(this);
        }
    }

}
