/*
 * Immutable record of one attribute change, holding its name, new value and old value, and filled
 * only through the Builder.
 */
package com.zalvono.dschat.data.model;

public class UpdateInfo {

    /**
     * The public final fields are read directly. new_ carries a trailing underscore because new is
     * a reserved word in Java.
     */
    public final String attr;
    public final String new_;
    public final String old;

    private UpdateInfo(Builder builder) {
        this.attr = builder.attr;
        this.new_ = builder.new_;
        this.old = builder.old;
    }

    public static class Builder {
        private String attr;
        private String new_;
        private String old;

        public Builder attr(String attr) {
            this.attr = attr;
            return this;
        }

        public Builder new_(String new_) {
            this.new_ = new_;
            return this;
        }

        public Builder old(String old) {
            this.old = old;
            return this;
        }

        public UpdateInfo build() {
            return new UpdateInfo(this);
        }
    }
}
