/*
 * Callbacks for the chat bubble: auth errors, the unread flag and success of the check before
 * jumping to a channel post and thread.
 */
package com.zalvono.dschat.ui.mvpview

import com.zalvono.dschat.data.exception.ApiException

interface BubbleMvpView : MvpView {

    fun showAuthError(apiException: ApiException)
    fun updateUnread(hasUnread: Boolean)
    fun checkBeforeJumpSuccess(channelId: Int, postId: Long, threadId: Long)
}
