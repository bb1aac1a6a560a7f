/*
 * Link metadata mapped by Gson: title, description, url, image and favicon strings, a MIME type,
 * image properties and a hidden flag.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class UrlVo {
    public boolean hidden;

    public String title;
    public String description;
    public String url;
    public String image;
    public String favicon;

    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("image_prop")
    public ImageVo imageProp;
}
