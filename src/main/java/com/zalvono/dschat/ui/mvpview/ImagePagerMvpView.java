package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

import java.util.List;

public interface ImagePagerMvpView extends MvpView {

    /**
     * needShowNewItem says whether the newly added item should be shown.
     */
    void showPosts(List<Post> posts, Boolean needShowNewItem);

    void showError(Throwable t);

}
