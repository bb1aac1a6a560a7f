/*
 * An attribute change with old and new string values; the field is named new_ because new is a
 * Java keyword.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class UpdateInfoVo {
    public String attr;
    public String old;
    @SerializedName("new")
    public String new_;
}
