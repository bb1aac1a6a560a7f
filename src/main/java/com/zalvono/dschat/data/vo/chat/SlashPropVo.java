/*
 * Four plain string fields with no annotations, so any JSON mapping uses the field names
 * themselves as keys.
 */
package com.zalvono.dschat.data.vo.chat;

public class SlashPropVo {
    public String cmd;
    public String url;
    public String description;
    public String usage;
}
