/*
 * Callbacks for the main view: errors, with auth errors reported apart, and moving to a post by
 * channel, post and thread id. checkBeforeJump takes the same three ids as jump, and
 * checkBeforeJumpSuccess hands over the Post that was found.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.model.Post;

public interface MainMvpView extends MvpView {

    void showError(Throwable t);

    void showAuthError(ApiException e);

    void jump(int channelId, long postId, long threadId);

    void doAuthComplete();

    void checkBeforeJump(int channelId, long postId, long threadId);

    void checkBeforeJumpSuccess(Post post);

    void enterChannel(int channelId);

    void checkIsNeedToUpdateApp();
}
