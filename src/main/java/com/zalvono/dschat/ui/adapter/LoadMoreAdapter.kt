/*
 * Base RecyclerView adapter that merges batches of posts into mPosts under a lock, dropping posts
 * already present and inserting the rest as one block.
 */
package com.zalvono.dschat.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dschat.data.model.Post
import rx.Observable

abstract class LoadMoreAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    /**
     * A subclass must assign it before addAll runs, and the insert search treats it as ordered
     * newest first.
     */
    protected lateinit var mPosts: MutableList<Post>
    @JvmField
    protected val mPostLock = Any()

    protected open fun observePosts(posts: List<Post>): List<Post> {
        // Drops posts already in mPosts by equality and returns an empty list when none remain.
        return Observable.from(posts)
                .filter { !mPosts.contains(it) }
                .toList()
                .toBlocking()
                .firstOrDefault(emptyList<Post>())
    }

    fun addAll(posts: List<Post>) {
        synchronized(mPostLock) {
            val willAddedPosts = observePosts(posts)
            if (willAddedPosts.isNotEmpty()) {
                if (mPosts.isNotEmpty()) {
                    val newerPost = willAddedPosts[0]
                    var insertIndex = 0
                    // Finds the first existing post that is not newer than the batch's first post:
                    // with createAt 50, 40, 30 and a new 35, the block goes in at index 2.
                    for (curPost in mPosts) {
                        if (newerPost.createAt() >= curPost.createAt()) {
                            break
                        }
                        insertIndex++
                    }
                    mPosts.addAll(insertIndex, willAddedPosts)
                    notifyItemRangeInserted(insertIndex, willAddedPosts.size)
                } else {
                    mPosts.addAll(willAddedPosts)
                    notifyDataSetChanged()
                }
                // Runs after the insert notification, and the default does nothing.
                sortPosts()
            }
        }
    }
    protected open fun sortPosts() {}
}
