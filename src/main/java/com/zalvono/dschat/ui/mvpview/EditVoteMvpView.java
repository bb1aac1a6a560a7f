/*
 * Callbacks for editing a vote: the post to edit, success, or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

public interface EditVoteMvpView extends MvpView {

    void showPost(Post post);

    void editVoteSuccess();

    void showError(Throwable t);
}
