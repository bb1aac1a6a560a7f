/*
 * Sticker response: the BasicVo envelope wraps data, which holds an array of categories. Each
 * category lists its stickers, and each sticker carries keywords and skin-colour details.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

public class StickersVo extends BasicVo {
    public StickersDataVo data;

    static public class StickersDataVo {
        public CategoryVo[] categories;
    }

    static public class CategoryVo {
        public String name;
        @SerializedName("category_id")
        public int categoryId;
        @SerializedName("is_emoji")
        public boolean isEmoji;
        public StickerVo[] stickers;
    }

    static public class StickerVo {
        public String name;
        public String[] keywords;
        @SerializedName("sticker_id")
        public int stickerId;
        @SerializedName("skin_color")
        public int skinColor;
        @SerializedName("support_skin")
        public boolean supportSkin;
    }
}
