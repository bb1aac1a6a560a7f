/*
 * Immutable model of a web link and its metadata: description, image, MIME type, title and URL,
 * plus a favicon, image width and height, and a hidden flag. Values go into a Builder, and build()
 * copies them over unchanged; they are read back through the accessors. Only the first five fields
 * take part in equals and hashCode.
 */
package com.zalvono.dschat.data.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Url {

    private String description;
    private String image;
    private String mimeType;
    private String title;
    private String url;

    /**
     * These four fields are left out of equals and hashCode. Two Urls that differ only in favicon,
     * image size or hidden therefore compare equal and hash alike.
     */
    private String favIcon;
    private int imageWidth;
    private int imageHeight;
    private boolean hidden;

    public String description() {
        return description;
    }

    public String image() {
        return image;
    }

    public String mimeType() {
        return mimeType;
    }

    public String title() {
        return title;
    }

    public String url() {
        return url;
    }

    public String favIcon() {
        return favIcon;
    }

    /**
     * Is 0 when the builder never set a width.
     */
    public int imageWidth() {
        return imageWidth;
    }

    public int imageHeight() {
        return imageHeight;
    }

    /**
     * False unless the builder was given hidden(true).
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Only reachable via Builder.build(). Strings are copied by reference, and unset ones stay
     * null.
     */
    private Url(Builder builder) {
        this.description = builder.description;
        this.image = builder.image;
        this.mimeType = builder.mimeType;
        this.title = builder.title;
        this.url = builder.url;
        this.favIcon = builder.favIcon;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.hidden = builder.hidden;
    }

    /**
     * Compares description, image, mimeType, title and url null-safely with String.equals. Two
     * Urls with every one of those fields null are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof Url)) {
            return false;
        }

        if (object == this) {
            return true;
        }

        Url that = (Url) object;
        return new EqualsBuilder()
                .append(this.description, that.description)
                .append(this.image, that.image)
                .append(this.mimeType, that.mimeType)
                .append(this.title, that.title)
                .append(this.url, that.url)
                .isEquals();
    }

    /**
     * Uses the same five fields as equals, with seeds 17 and 31, so equal Urls always share a
     * hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(description)
                .append(image)
                .append(mimeType)
                .append(title)
                .append(url)
                .toHashCode();
    }

    public static class Builder {
        private String description;
        private String image;
        private String mimeType;
        private String title;
        private String url;
        private String favIcon;
        private int imageWidth;
        private int imageHeight;
        private boolean hidden;

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder favIcon(String favIcon) {
            this.favIcon = favIcon;
            return this;
        }

        public Builder imageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder imageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Builder hidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        /**
         * Each call returns a new Url, so one Builder can be reused to make variants after
         * changing a setter.
         */
        public Url build() {
            return new Url(this);
        }
    }
}
