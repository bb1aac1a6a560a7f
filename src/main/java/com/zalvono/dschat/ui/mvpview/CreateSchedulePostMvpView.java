/*
 * Callbacks for composing a scheduled post; unlike CreatePostMvpView, creation reports the new
 * schedule post's int id, and editing and deletion have their own callbacks.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface CreateSchedulePostMvpView extends MvpView {
    void showIsChannelEncrypted(Boolean isEncrypted);
    void showUsers(List<User> users);
    void showHashtags(List<String> hashtags);

    void createSuccess(int schedulePostId);
    void editSuccess();

    void showEmpty();
    void showError(Throwable t);

    void editSticker(Sticker sticker);
    /**
     * Deletion names both the channel id and the schedule post id.
     */
    void onDeleteSchedulePost(int channelId, int schedulePostId);
}
