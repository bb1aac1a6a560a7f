/*
 * Callbacks for a vote screen: the post, vote deletion, vote closing or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

public interface VoteMvpView extends MvpView {

    void showPost(Post post);

    void onVoteDelete();

    void showError(Throwable e);

    void onVoteClose();

}
