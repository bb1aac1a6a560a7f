/*
 * Wraps one Post given at construction and exposes it through a getter, with no setter.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.Post;

public class PostCreate {
    private Post post;

    public Post getPost() {
        return post;
    }

    public PostCreate(Post post) {
        this.post = post;
    }
}
