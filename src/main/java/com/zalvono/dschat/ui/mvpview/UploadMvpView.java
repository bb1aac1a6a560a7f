/*
 * Callbacks for an upload screen: a previewed File, whether the channel is encrypted, lists of
 * users and hashtags, an empty state or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

import java.io.File;
import java.util.List;

public interface UploadMvpView extends MvpView {

    void previewSuccess(File file);

    void showIsChannelEncrypted(Boolean isChannelEncrypted);

    void showUsers(List<User> users);

    void showHashtags(List<String> hashtags);

    void showEmpty();

    void showError(Throwable e);

}
