/*
 * Mention list callbacks: posts, the empty and error states, and updating or deleting one post by
 * channel and post id.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

import java.util.List;

public interface MentionMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void updatePost(Post post);

    void deletePost(int channelId, long postId);

    void showPosts(List<Post> posts);
}
