/*
 * Pairs an archive id with its Channel. An instance is built either from an ArchiveVo through
 * Builder.create or from an existing Archive through newBuilder(). newBuilder() seeds a builder
 * with the current values, so one field can be changed in a copy.
 */
package com.zalvono.dschat.data.model;

import com.zalvono.dschat.data.vo.chat.ArchiveVo;

public class Archive {
    private int archiveId;
    private Channel channel;

    public int archiveId() {
        return archiveId;
    }

    public Channel channel() {
        return channel;
    }

    /**
     * The copy refers to the same Channel object as the original.
     */
    public Builder newBuilder() {
        return new Builder()
                .archiveId(archiveId)
                .channel(channel);
    }

    private Archive(Builder builder) {
        archiveId = builder.archiveId;
        channel = builder.channel;
    }

    public static class Builder {
        private int archiveId;
        private Channel channel;

        public Builder archiveId(int archiveId) {
            this.archiveId = archiveId;
            return this;
        }

        public Builder channel(Channel channel) {
            this.channel = channel;
            return this;
        }

        public Archive build() {
            return new Archive(this);
        }

        /**
         * Reads vo.props.channel, so vo and vo.props must be non-null. The channel is converted
         * through Channel.Builder.fetchFromChannelVo, and create overwrites both fields already
         * set on this builder.
         */
        public Builder create(ArchiveVo vo) {
            archiveId = vo.archiveId;
            channel = (new Channel.Builder()).fetchFromChannelVo(vo.props.channel).build();
            return this;
        }
    }
}
