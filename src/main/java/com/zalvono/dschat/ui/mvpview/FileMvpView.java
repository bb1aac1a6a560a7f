/*
 * Extends LoadMoreMvpView for a file list: empty and error states, and updating or deleting one
 * post by channel and post id.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

public interface FileMvpView extends LoadMoreMvpView {

    void showEmpty();

    void showError(Throwable t);

    void updatePost(Post post);

    void deletePost(int channelId, long postId);
}
