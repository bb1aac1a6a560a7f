/*
 * Extends LoadMoreMvpView with callbacks for a bookmark list: empty and error states, plus
 * refreshing one post.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

public interface BookmarkMvpView extends LoadMoreMvpView {

    void showEmpty();

    void showError(Throwable t);

    void updatePost(Post post);

    /**
     * A post is removed by its channel id and post id, not by object.
     */
    void deletePost(int channelId, long postId);
}
