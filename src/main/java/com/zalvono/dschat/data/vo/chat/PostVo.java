/*
 * One chat post as received: ids, text, type, timestamps, counts, star and sticky flags, plus
 * nested props, file, url props, bot, reactions, mentions and hashtags. Post and thread ids are
 * long, while channel and creator ids are int; create_at, update_at and last_pin_at are long.
 * Array and list fields stay null, not empty, when their keys are absent.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostVo {
    @SerializedName("post_id")
    public long postId;
    @SerializedName("channel_id")
    public int channelId;
    public String message;
    public String type;
    public PropVo props;
    @SerializedName("thread_id")
    public long threadId;
    @SerializedName("create_at")
    public long createAt;
    @SerializedName("update_at")
    public long updateAt;
    @SerializedName("creator_id")
    public int creatorId;
    @SerializedName("comment_count")
    public int commentCount;
    @SerializedName("is_star")
    public boolean isStar;
    @SerializedName("is_sticky")
    public boolean isSticky;
    @SerializedName("last_pin_at")
    public long lastPinAt;
    @SerializedName("file_props")
    public FileVo fileProps;
    @SerializedName("url_props")
    public UrlVo[] urlProps;
    public BotVo bot;
    public ReactionVo[] reactions;
    public int[] mentions;
    public List<String> hashtags;
    @SerializedName("hashtags_additional")
    public HashtagVo[] hashtagsAdditional;
    @SerializedName("system_props")
    public SystemVo systemProps;
    @SerializedName("mobile_token")
    public String mobileToken;

}
