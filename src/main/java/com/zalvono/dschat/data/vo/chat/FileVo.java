/*
 * File attachment metadata: source, name, type, long size and mtime, three kind flags, and image
 * dimensions in a nested ImageVo.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class FileVo {
    public String source;
    public String name;
    public String type;
    public long size;
    public long mtime;
    @SerializedName("is_image")
    public boolean isImage;
    @SerializedName("is_snippet")
    public boolean isSnippet;
    @SerializedName("is_voice_msg")
    public boolean isVoiceMessage;

    public ImageVo image;
}
