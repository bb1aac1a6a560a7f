/*
 * Declares the largest callback set here, for a channel chat view: post lists with several refresh
 * variants, single-post updates, deletion by channel and post id, pin state, thread and comment
 * navigation, typing indicators, connection status, encryption and input enablement. Posts reach
 * the view through showPosts, showPostsAndClear or showPostsIfNecessary. Scrolling is requested
 * through scrollTo with a Post, jumpTo with a post id, or scrollToEnd. Per-thread counts arrive as
 * maps keyed by long ids with integer values.
 */
package com.zalvono.dschat.ui.mvpview;

import android.util.Pair;
import android.view.View;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;

import java.util.List;
import java.util.Map;

public interface ChannelMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void showPosts(List<Post> posts);

    /**
     * Overload that also takes scrollToEnd, whether the list may stay at the end as the posts come.
     */
    void showPosts(List<Post> posts, boolean scrollToEnd);

    void showSelf(User user);

    void viewChannel(Channel channel);

    void joinSuccess(int type);

    void updatePost(Post post);

    void deletePost(int channelId, long postId);

    void unpinPostSuccess(Post post);

    void pinPostSuccess(Post post);

    void showAllUsers(List<User> users);

    void enterChannel();

    /**
     * Overload of enterChannel that also takes an int type, the same kind of value joinSuccess
     * receives.
     */
    void enterChannel(int type);

    void hintEnterPrivate();

    void hintEnterNotJoin(Channel channel);

    void checkInputEnable();

    void setupPassphrase();

    void onDisjoin();

    void viewSingleThread(Channel channel, long postId);

    void viewAllThreads(Channel channel);

    void selectAvatar(int userId);

    void selectInlineHashtag(String hashtag, View view);

    void selectHashtag(String hashtag);

    void scrollTo(Post post);

    void jumpTo(long postId);

    /**
     * postUid and parentId together locate a comment, and showComment takes the same pair.
     */
    void checkCommentParentExist(long postUid, long parentId);

    void showComment(long postUid, long parentId);

    void showCommentIfNecessary();

    void showUnreadThreadMap(Map<Long, Integer> unreadThreadMap);

    void showOutDatedCommentsMap(Map<Long, Integer> threadOutDatedMap);

    /**
     * Delivers the channel and the outdated counts in one call, where showOutDatedCommentsMap
     * delivers only the map.
     */
    void showChannelAndOutDatedCommentsMap(Channel channel, Map<Long, Integer> threadOutDatedMap);

    /**
     * The int status comes with a Throwable, which lets a connection state carry its cause.
     */
    void showConnectStatus(int status, Throwable t);

    void allowEncryption(boolean allow);

    void showAnonymous(String anonymous);

    /**
     * Two typing overloads: this one names the channel by id, while the other leaves the channel
     * implied.
     */
    void showTyping(int channelId, List<User> typingUsers);

    void showTyping(List<User> typingUsers);

    void setMessageViewProperty();

    /**
     * Sets whether message input is enabled.
     */
    void setInputEnabled(boolean isEnabled);

    /**
     * The pair holds two flags; going by the parameter name, the first says a chat bot exists and
     * the second says it is enabled.
     */
    void setChatBotInputEnabled(Pair<Boolean, Boolean> chatBotExistedAndEnable);

    void onClose();

    void onGetChannelPreference(ChannelPreference preference);

    void onFallBackToMySpace();

    void scrollToEnd();

    void showPasscodePrompt();

    void showEditable(long uid);

    void showHashtags(List<String> hashtags);

    void setPostingText(String msg);

    void createSticker(Sticker selectedSticker);

    void onHashtagDeleted();

    /**
     * isEncryptionChannel is a boxed Boolean, so it can be null as well as true or false.
     */
    void showConferenceSlashCommands(List<User> users, Boolean isEncryptionChannel);

    void showPostsAndClear(List<Post> posts);

    void showPostsIfNecessary(List<Post> posts);

    void showPostNotExistDialog();

    void onPostDeleteByAdmin();

    void showServerDBMigrateDialog();
}
