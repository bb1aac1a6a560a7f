/*
 * One archive entry: its archive_id and a props object that nests the archived ChannelVo.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class ArchiveVo {
    @SerializedName("archive_id")
    public int archiveId;
    public Props props;

    public static class Props {
        public ChannelVo channel;
    }

}
