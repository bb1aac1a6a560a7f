/*
 * Describes an attached file as a fixed value: image dimensions, image and voice-message flags,
 * modification time, stored and display names, size, source, type and a snippet flag. Instances
 * come only from Builder.build(), since the constructor is private. newBuilder() copies an
 * existing instance back into a builder so a variant can be made without changing the original.
 * equals and hashCode use the same eleven fields, so two FileProps built from identical values are
 * interchangeable as map keys or set members.
 */
package com.zalvono.dschat.data.model;

import com.zalvono.dschat.util.FileUtil;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class FileProp {

    private int imageWidth;

    private int imageHeight;

    private boolean isImage;

    private boolean isVoiceMessage;

    private long mtime;

    private String name;

    private String displayName;

    private long size;

    private String source;

    private String type;

    private boolean isSnippet;

    public int imageWidth() {
        return this.imageWidth;
    }

    public int imageHeight() {
        return this.imageHeight;
    }

    public boolean isImage() {
        return this.isImage;
    }

    public boolean isVoiceMessage() {
        return this.isVoiceMessage;
    }

    public long mtime() {
        return this.mtime;
    }

    public String name() {
        return this.name;
    }

    public String displayName() {
        return this.displayName;
    }

    public long size() {
        return this.size;
    }

    public String source() {
        return this.source;
    }

    public String type() {
        return this.type;
    }

    public boolean isSnippet() {
        return isSnippet;
    }

    /**
     * A file counts as code only when it is a snippet and the extension FileUtil derives from
     * displayName is not exactly "html" or "htm". The comparison is case-sensitive, and a null
     * extension fails both equals checks, so it does not block a true result. For example, a
     * snippet whose extension comes back as "py" returns true, one returning "htm" gives false,
     * and any non-snippet gives false whatever its name.
     */
    public boolean isCode() {
        String suffix = FileUtil.getFileExtension(displayName());
        return isSnippet && !"html".equals(suffix) && !"htm".equals(suffix);
    }

    /**
     * Private so a FileProp can only be made through the Builder; fields are copied once and no
     * setter changes them afterwards.
     */
    private FileProp(Builder builder) {
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.isImage = builder.isImage;
        this.isVoiceMessage = builder.isVoiceMessage;
        this.mtime = builder.mtime;
        this.name = builder.name;
        this.displayName = builder.displayName;
        this.size = builder.size;
        this.source = builder.source;
        this.type = builder.type;
        this.isSnippet = builder.isSnippet;
    }

    /**
     * Seeds a fresh Builder with every field of this instance; changing one value on it and
     * calling build() yields a modified copy while this object stays as it was.
     */
    public Builder newBuilder() {
        return new Builder()
                .imageWidth(this.imageWidth)
                .imageHeight(this.imageHeight)
                .isImage(this.isImage)
                .isVoiceMessage(this.isVoiceMessage)
                .mtime(this.mtime)
                .name(this.name)
                .displayName(this.displayName)
                .size(this.size)
                .source(this.source)
                .type(this.type)
                .isSnippet(this.isSnippet);
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null, since null is never an instance of any type.
        if (!(obj instanceof FileProp)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        FileProp rhs = (FileProp)obj;
        // Primitives are compared by value and Strings with equals, two nulls counting as a match;
        // all eleven fields must match for a true result.
        return new EqualsBuilder()
                .append(imageWidth, rhs.imageWidth)
                .append(imageHeight, rhs.imageHeight)
                .append(isImage, rhs.isImage)
                .append(isVoiceMessage, rhs.isVoiceMessage)
                .append(mtime, rhs.mtime)
                .append(name, rhs.name)
                .append(displayName, rhs.displayName)
                .append(size, rhs.size)
                .append(source, rhs.source)
                .append(type, rhs.type)
                .append(isSnippet, rhs.isSnippet)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Appends exactly the fields equals compares, so equal objects get equal hash codes;
        // HashCodeBuilder requires both seed numbers to be odd.
        return new HashCodeBuilder(17, 31)
                .append(imageWidth)
                .append(imageHeight)
                .append(isImage)
                .append(isVoiceMessage)
                .append(mtime)
                .append(name)
                .append(displayName)
                .append(size)
                .append(source)
                .append(type)
                .append(isSnippet)
                .toHashCode();
    }

    /**
     * Fields never set keep Java defaults: 0 for the numbers, false for the flags and null for the
     * strings.
     */
    public static class Builder {

        private int imageWidth;

        private int imageHeight;

        private boolean isImage;

        private boolean isVoiceMessage;

        private long mtime;

        private String name;

        private String displayName;

        private long size;

        private String source;

        private String type;

        private boolean isSnippet;

        public Builder imageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder imageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Builder isImage(boolean isImage) {
            this.isImage = isImage;
            return this;
        }

        public Builder isVoiceMessage(boolean isVoiceMessage) {
            this.isVoiceMessage = isVoiceMessage;
            return this;
        }

        public Builder mtime(long mtime) {
            this.mtime = mtime;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder size(long size) {
            this.size = size;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder isSnippet(boolean isSnippet) {
            this.isSnippet = isSnippet;
            return this;
        }

        public FileProp build() {
            return new FileProp(this);
        }
    }
}
