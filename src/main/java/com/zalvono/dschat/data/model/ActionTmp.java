/*
 * Value holder for a name, an index, a type and a value, set once through the nested Builder.
 * There are no setters after build(), and idx is 0 if it was never set. Unlike Action, it does not
 * override equals or hashCode, so instances compare by identity.
 */
package com.zalvono.dschat.data.model;

public class ActionTmp {
    private String name;
    private int idx;
    private String type;
    private String value;

    public String name() {
        return name;
    }

    public int idx() {
        return idx;
    }

    public String type() {
        return type;
    }

    public String value() {
        return value;
    }

    private ActionTmp(Builder builder) {
        name = builder.name;
        idx = builder.idx;
        type = builder.type;
        value = builder.value;
    }

    /**
     * Setters return the builder for chaining, and each build() call creates a separate instance
     * from the current values.
     */
    public static class Builder {
        private String name;
        private int idx;
        private String type;
        private String value;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder idx(int idx) {
            this.idx = idx;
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

        public ActionTmp build() {
            return new ActionTmp(this);
        }
    }

}
