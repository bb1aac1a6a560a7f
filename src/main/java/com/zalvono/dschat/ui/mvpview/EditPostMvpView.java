/*
 * Callbacks for editing a post: the post and the users and hashtags it can use, encryption state,
 * sticker editing, and the outcomes of editing or deletion.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface EditPostMvpView extends MvpView {

    void showUsers(List<User> user);

    void showPost(Post post);

    void showHashtags(List<String> hashtags);

    void showEmpty();

    void showError(Throwable t);

    void deleteSuccess();

    /**
     * editComplete carries no data, while editSuccess hands back the edited Post.
     */
    void editComplete();

    void editSticker(Sticker sticker);

    /**
     * Boxed Boolean, so it can be null.
     */
    void showIsChannelEncrypted(Boolean isEncrypted);

    void editSuccess(Post post);
}
