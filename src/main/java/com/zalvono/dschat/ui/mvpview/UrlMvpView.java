package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

/**
 * View contract for the URL list, built on load-more paging.
 */
public interface UrlMvpView extends LoadMoreMvpView {

    void showEmpty();

    @Override
    void showError(Throwable e);

    void updatePost(Post post);

    /**
     * Removes a post from the list, given its channel id and post id.
     */
    void deletePost(int channelId, long postId);

}
