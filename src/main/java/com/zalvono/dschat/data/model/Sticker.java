/*
 * Model for an emoji or sticker entry with a category, keywords, skin-tone support, a list
 * position and a recent value. Instances come from the Builder, or from newBuilder() on an
 * existing sticker to derive a modified copy. Two constructors also build instances; they always
 * mark the entry as an emoji and set a resource id. Identity for equals and hashCode rests only on
 * stickerId plus name.
 */
package com.zalvono.dschat.data.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Sticker {

    public static final int TYPE_EMOJI = 0;
    public static final int TYPE_STICKER = 1;

    private int categoryId;
    private boolean isEmoji;
    private String categoryName;
    private int stickerId;
    private String name;
    private String[] keywords;
    private boolean supportSkin;
    /**
     * Set only by the two public constructors. The Builder has no field for it, so builder-made
     * stickers hold 0 here.
     */
    private int emojiResId;
    private int position;
    private long recent;

    public int categoryId() {
        return categoryId;
    }

    public boolean isEmoji() {
        return isEmoji;
    }

    public String categoryName() {
        return categoryName;
    }

    public int stickerId() {
        return stickerId;
    }

    public String name() {
        return name;
    }

    public String[] keywords() {
        return keywords;
    }

    public boolean supportSkin() {
        return supportSkin;
    }

    /**
     * Package-private, so only classes in this model package can read the resource id.
     */
    int emojiResId() {
        return emojiResId;
    }

    public int position() {
        return position;
    }

    public long recent() {
        return recent;
    }

    private Sticker(Builder builder) {
        categoryId = builder.categoryId;
        isEmoji = builder.isEmoji;
        categoryName = builder.categoryName;
        stickerId = builder.stickerId;
        name = builder.name;
        keywords = builder.keywords;
        supportSkin = builder.supportSkin;
        position = builder.position;
        recent = builder.recent;
    }

    /**
     * Emoji with no stickerId, so stickerId is 0 and equality then rests on name alone.
     * supportSkin stays false and position stays 0.
     */
    public Sticker(String name, int categoryId, int resId) {
        this.name = name;
        this.categoryId = categoryId;
        this.emojiResId = resId;
        this.isEmoji = true;
    }

    /**
     * Like the three-argument form, but it also sets stickerId and position and marks skin-tone
     * support true.
     */
    public Sticker(int stickerId, String name, int categoryId, int resId, int position) {
        this.stickerId = stickerId;
        this.name = name;
        this.categoryId = categoryId;
        this.emojiResId = resId;
        this.position = position;
        this.isEmoji = true;
        this.supportSkin = true;
    }

    /**
     * Two stickers match when stickerId and name are equal, whatever their category, keywords or
     * recent value. For example, two emojis built with the same name and no id are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof Sticker)) {
            return false;
        }

        if (object == this) {
            return true;
        }

        Sticker sticker = (Sticker) object;
        return new EqualsBuilder()
                .append(this.stickerId, sticker.stickerId)
                .append(this.name, sticker.name)
                .isEquals();
    }

    /**
     * Hashes the same two fields as equals, so equal stickers always share a hash code.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(stickerId)
                .append(name)
                .toHashCode();
    }

    /**
     * Copies every builder field from this sticker, so a caller can change one value such as
     * recent and build a new instance. The keywords array is shared by reference, and emojiResId
     * is not carried over.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.categoryId = categoryId;
        builder.isEmoji =  isEmoji;
        builder.categoryName = categoryName;
        builder.stickerId =  stickerId;
        builder.name = name;
        builder.keywords = keywords;
        builder.supportSkin = supportSkin;
        builder.position = position;
        builder.recent = recent;
        return builder;
    }

    public static class Builder {
        private int categoryId;
        private boolean isEmoji;
        private String categoryName;
        private int stickerId;
        private String name;
        private String[] keywords;
        private boolean supportSkin;
        private int position;
        private long recent;

        public Builder categoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder isEmoji(boolean isEmoji) {
            this.isEmoji = isEmoji;
            return this;
        }

        public Builder categoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public Builder stickerId(int stickerId) {
            this.stickerId = stickerId;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder keywords(String[] keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder supportSkin(boolean supportSkin) {
            this.supportSkin = supportSkin;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder recent(long recent) {
            this.recent = recent;
            return this;
        }

        public Sticker build() {
            return new Sticker(this);
        }
    }
}
