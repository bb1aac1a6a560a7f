/*
 * Gson-mapped search response: the inherited BasicVo envelope plus a data block holding matched
 * posts, related posts, and offset and limit integers.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class SearchVo extends BasicVo{
    public SearchDataVo data;

    public static class SearchDataVo {
        @SerializedName("search_results")
        public List<PostVo> searchResults;
        @SerializedName("related_posts")
        public List<PostVo> relatedPosts;
        public int offset;
        public int limit;
    }
}
