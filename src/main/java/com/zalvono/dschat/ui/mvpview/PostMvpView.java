/*
 * Extends LoadMoreMvpView with post list callbacks: updating or deleting one post, unpin success,
 * users, the latest post, and whether encryption is allowed.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface PostMvpView extends LoadMoreMvpView {

    void showEmpty();

    void showError(Throwable t);

    void updatePost(Post post);

    void deletePost(int channelId, long postId);

    void unPinSuccess();

    void showUsers(List<User> users);

    void showLatest(Post post);

    void allowEncryption(boolean allow);
}
