/*
 * Callbacks for searching within a channel: post lists, single-post updates, all users, the
 * channel itself, an empty state or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface SearchChannelMvpView extends MvpView {

    void showPosts(List<Post> posts);

    void showEmpty();

    void showError(Throwable e);

    void updatePost(Post post);

    void showAllUsers(List<User> users);

    void showChannel(Channel channel);
}
