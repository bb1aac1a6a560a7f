/*
 * Callbacks for a share-editing screen: an OpenGraph preview, all users, a channel, errors, and
 * signals for login success, upload and a created post.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.util.List;

import org.opengraph.OpenGraph;

public interface ShareEditMvpView extends MvpView {

    void showOpenGraph(OpenGraph og);

    void showAllUsers(List<User> users);

    void showChannel(Channel channel);

    void showError(Throwable e);

    void loginSuccess();

    void upload();

    void createPostSuccess();

}
