/*
 * View that receives a page of loaded posts or an error.
 */
package com.zalvono.dschat.ui.mvpview

import com.zalvono.dschat.data.model.Post

interface LoadMoreMvpView : MvpView {

    fun showPosts(posts: List<Post>)
    fun showError(e: Throwable)
}
