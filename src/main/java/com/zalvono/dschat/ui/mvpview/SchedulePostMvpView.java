package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.SchedulePost;

import java.util.List;

/**
 * View contract for the schedule post list; implemented by the screen, driven by its presenter.
 */
public interface SchedulePostMvpView extends MvpView {

    void showPosts(List<SchedulePost> posts);

    void showEmpty();

    void showError(Throwable e);

    void updatePost(int channelId, SchedulePost post);

    void onSchedulePostDelete(int postId);

    /**
     * Removes a post from the list, given its channel id and its cronjob id.
     */
    void deletePost(int channelId, int cronjobId);

}
