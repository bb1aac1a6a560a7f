/*
 * Callbacks for composing a post: users and hashtags to pick from, a sticker to insert, the
 * channel's encryption state, and the outcome.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface CreatePostMvpView extends MvpView {

    void showUsers(List<User> users);

    void createSuccess();

    void showEmpty();

    void showError(Throwable t);

    void showHashtags(List<String> hashtags);

    void createSticker(Sticker sticker);

    /**
     * Boxed Boolean, so null is possible besides true and false.
     */
    void showIsChannelEncrypted(Boolean isEncrypted);

}
