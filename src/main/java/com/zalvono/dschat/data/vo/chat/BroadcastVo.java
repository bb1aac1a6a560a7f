/*
 * A type string paired with an untyped JSON object payload.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.JsonObject;

public class BroadcastVo {
    public String type;
    public JsonObject data;
}
