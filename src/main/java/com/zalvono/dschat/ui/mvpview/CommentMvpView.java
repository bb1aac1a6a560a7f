/*
 * Callbacks for a view of one thread's comments: the channel, the parent post with its comments,
 * single new comments, and updates or deletions. Input state, encryption, hashtags, stickers and
 * per-thread outdated counts also arrive here.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;

import java.util.List;
import java.util.Map;

public interface CommentMvpView extends MvpView {

    void showChannel(Channel channel);

    /**
     * One overload passes the parent thread post with its comments, and the other passes only a
     * list of posts.
     */
    void showComments(Post parentThread, List<Post> comments);

    void showComments(List<Post> posts);

    /**
     * needScroll comes with each single new comment so the view can decide whether to move to it.
     */
    void showComment(Post newPost, boolean needScroll);

    void showError(Throwable t);

    void showEmpty();

    void updateComment(Post post);

    /**
     * Deletes by channel and post id alone, while deleteComment also takes the parent id.
     */
    void deletePost(int channelId, long postId);

    /**
     * A comment is identified by its channel, its own id and its parent id.
     */
    void deleteComment(int channelId, long postId, long parentPostId);

    void showUsers(List<User> users);

    void subscribeSuccess();

    void unsubscribeSuccess();

    void setInputEnabled(boolean isEnabled);

    void onSelectAvatar(int userId);

    void init();

    void allowEncryption(boolean allow);

    void showHashtags(List<String> hashtags);

    void showEditable(long uid);

    void setMessageViewProperty();

    void createSticker(Sticker selectedSticker);

    void showOutDatedCommentsMap(Map<Long, Integer> threadOutDatedMap);

    void onHashtagDeleted();

    void showPostNotExist();

    void scrollTo(Post post);
}
