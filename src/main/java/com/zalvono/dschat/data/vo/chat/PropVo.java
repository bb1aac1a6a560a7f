/*
 * Extra post properties: attachments, URL flags, encryption, forward origin, vote and remind_at.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropVo {
    public List<AttachmentVo> attachments;
    /**
     * Starts as true, so an instance built by the no-arg constructor keeps true when the safe_url
     * key is missing.
     */
    @SerializedName("safe_url")
    public boolean safeUrl = true;
    @SerializedName("static_url")
    public boolean staticUrl;
    public boolean encrypted;
    public ForwardVo forward;
    public VoteVo vote;
    @SerializedName("remind_at")
    public long remindAt;
}
