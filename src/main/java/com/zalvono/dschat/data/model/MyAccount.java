package com.zalvono.dschat.data.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.HttpUrl;

/**
 * The account being linked or logged in. The fields stay public and writable because the login
 * screens fill in the password, otp code and trust flag on the stored account before retrying.
 * Serializable so it can ride along in an Intent; HttpUrl is not, so it travels as its text.
 */
public class MyAccount implements Serializable {

    /**
     * Kept fixed so that a stream written by this class still reads back after compatible changes
     * to its fields.
     */
    private static final long serialVersionUID = 1L;

    public String account;
    public String password;
    public String otpCode;
    public boolean trustDevice;
    /**
     * Marked transient so the default serialization skips it; writeObject and readObject carry it
     * as text instead.
     */
    public transient HttpUrl baseUrl;

    private MyAccount(Builder builder) {
        account = builder.account;
        password = builder.password;
        otpCode = builder.otpCode;
        trustDevice = builder.trustDevice;
        baseUrl = builder.baseUrl;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // This is written after the default fields, and readObject must read it back in the same
        // order.
        out.writeObject(baseUrl != null ? baseUrl.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String url = (String) in.readObject();
        // HttpUrl.parse gives null for text it cannot parse, so baseUrl may come back null.
        baseUrl = url != null ? HttpUrl.parse(url) : null;
    }

    public static class Builder {

        private String account;
        private String password;
        private String otpCode;
        private boolean trustDevice;
        private HttpUrl baseUrl;

        public Builder() {
        }

        public MyAccount.Builder account(String account) {
            this.account = account;
            return this;
        }

        public MyAccount.Builder password(String password) {
            this.password = password;
            return this;
        }

        public MyAccount.Builder otpCode(String otpCode) {
            this.otpCode = otpCode;
            return this;
        }

        public MyAccount.Builder trustDevice(boolean trustDevice) {
            this.trustDevice = trustDevice;
            return this;
        }

        public MyAccount.Builder baseUrl(HttpUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public MyAccount build() {
            return new MyAccount(this);
        }
    }
}
