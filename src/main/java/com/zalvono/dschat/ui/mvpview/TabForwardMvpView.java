package com.zalvono.dschat.ui.mvpview;

import java.util.List;

/**
 * View contract for forwarding; success reports the ids of the forwarded posts.
 */
public interface TabForwardMvpView extends MvpView {

    void onForwardSuccess(List<Integer> postIds);

    void onGetPostType(String postType);

    void showError(Throwable e);

}
