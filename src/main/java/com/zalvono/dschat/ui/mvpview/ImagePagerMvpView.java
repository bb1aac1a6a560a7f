package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

import java.util.List;

public interface ImagePagerMvpView extends MvpView {

    /**
     * isFetchHead says whether the posts were fetched at the head, before the ones shown.
     */
    void showPosts(List<Post> posts, Boolean isFetchHead);

    void showError(Throwable t);

}
