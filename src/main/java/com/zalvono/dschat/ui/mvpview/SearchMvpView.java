/*
 * Callbacks for a search screen, which receives a list of queries or a list of posts, single-post
 * updates, an empty state or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Query;

import java.util.List;

public interface SearchMvpView extends MvpView {

    void showQueries(List<Query> queries);

    void showPosts(List<Post> posts);

    void showEmpty();

    void showError(Throwable e);

    void updatePost(Post post);

}
