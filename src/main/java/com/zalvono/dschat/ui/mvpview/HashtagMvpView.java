/*
 * Hashtag callbacks: names as plain strings for display, and a Hashtag applied to a post given by
 * id.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Hashtag;

import java.util.List;

public interface HashtagMvpView extends MvpView {

    void showHashtags(List<String> hashtags);

    void showEmpty();

    void showError(Throwable t);

    void setPostHashtag(long postId,Hashtag hashtag);
}
