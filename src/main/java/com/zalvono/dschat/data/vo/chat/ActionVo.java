/*
 * Plain string fields for one attachment action: name, text, type, value and style.
 */
package com.zalvono.dschat.data.vo.chat;

public class ActionVo {
    public String name;
    public String text;
    public String type;
    public String value;
    public String style;
}
