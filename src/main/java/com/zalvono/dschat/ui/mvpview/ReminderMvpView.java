/*
 * Reminder list callbacks: posts and updates, removal of a post by object, and removal of a
 * reminder by post id, plus the empty and error states.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

import java.util.List;

public interface ReminderMvpView extends MvpView {

    void showError(Throwable t);

    void showEmpty();

    void showPosts(List<Post> posts);

    void updatePost(Post post);

    void deletePost(Post post);

    void onReminderDelete(long postId);
}
