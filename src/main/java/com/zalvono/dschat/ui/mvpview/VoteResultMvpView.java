/*
 * Callbacks that hand a vote result screen its Post or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

public interface VoteResultMvpView extends MvpView {

    void showPost(Post post);

    void showError(Throwable e);

}
