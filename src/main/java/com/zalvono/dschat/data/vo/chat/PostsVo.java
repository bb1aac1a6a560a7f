/*
 * Envelope carrying a PostVo array under data.posts.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class PostsVo extends BasicVo {
    public PostsDataVo data;

    public static class PostsDataVo {
        public PostVo[] posts;
    }
}
