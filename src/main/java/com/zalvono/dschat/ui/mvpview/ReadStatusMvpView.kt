/*
 * Shows the users in a read-status list, an empty state or an error.
 */
package com.zalvono.dschat.ui.mvpview

import com.zalvono.dschat.data.model.User

interface ReadStatusMvpView : MvpView {

    fun showReadMember(items: List<User>)
    fun showEmpty()
    fun showError(e: Throwable)
}
