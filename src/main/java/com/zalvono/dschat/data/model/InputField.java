/*
 * Holds the four values of a connection entry (address text, account, an HTTPS flag and a guest
 * flag), fixed at build time through the nested Builder.
 */
package com.zalvono.dschat.data.model;

public class InputField {

    /**
     * One string constant is declared per field, each spelled after the field it names.
     */
    public static final String INPUT_IS_GUEST = "inputIsGuest";
    public static final String INPUT_IS_HTTPS = "inputIsHttps";
    public static final String INPUT_ACCOUNT = "inputAccount";
    public static final String INPUT_ADDRESS = "inputAddress";

    public final String address;

    public final String account;

    public final boolean isHttps;

    public final boolean isGuest;

    private InputField(Builder builder) {
        this.address = builder.address;
        this.account = builder.account;
        this.isHttps = builder.isHttps;
        this.isGuest = builder.isGuest;
    }

    /**
     * Setters chain by returning the builder; flags left unset default to false and strings to
     * null.
     */
    public static class Builder {

        private String address;

        private String account;

        private boolean isHttps;

        private boolean isGuest;

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder account(String account) {
            this.account = account;
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            this.isHttps = isHttps;
            return this;
        }

        public Builder isGuest(boolean isGuest) {
            this.isGuest = isGuest;
            return this;
        }

        public InputField build() {
            return new InputField(this);
        }
    }
}
