/*
 * Callbacks for a post's options: the post and its channel arrive separately, besides the empty
 * and error states.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;

public interface PostOptionMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void showPost(Post post);

    void showChannel(Channel channel);
}
