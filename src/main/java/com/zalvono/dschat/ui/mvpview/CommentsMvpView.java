/*
 * Callbacks for a list of threads in a channel: threads arrive as lists of posts together with
 * per-thread count maps. Pin, subscribe, deletion and existence checks report their outcomes
 * separately.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;

import java.util.List;
import java.util.Map;

public interface CommentsMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void addNewComment(Post post);

    void viewAllThreads();

    void viewSingleThread(Channel channel, long postId);

    void deletePost(int channelId, long postId);

    /**
     * Each inner list holds one thread; the maps give outdated and unread counts per thread id.
     */
    void showPosts(Map<Long, Integer> threadOutDatedMap, Map<Long, Integer> threadUnreadMap, List<List<Post>> posts);

    void updatePost(Post post);

    void showBubble();

    void allowEncryption(boolean allow);

    /**
     * The deleted-threads flag is set on its own, apart from showPosts.
     */
    void setContainDeletedThreads(boolean containDeletedThreads);

    void viewChannelAllThreadsSuccess();

    void pinSuccess(Post post);

    void unPinSuccess(Post post);

    void subscribeSuccess();

    void unSubscribeSuccess();

    /**
     * Reports whether a post exists, along with the post id and the thread id it was checked
     * against.
     */
    void isPostExist(boolean exist, long postId, long threadId);

    /**
     * Takes only a thread id, leaving the view to decide whether a refresh is needed.
     */
    void refreshIfNecessary(long threadId);
}
