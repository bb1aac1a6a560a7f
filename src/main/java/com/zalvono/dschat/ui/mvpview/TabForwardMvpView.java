package com.zalvono.dschat.ui.mvpview;

import java.util.List;

/**
 * View contract for forwarding; success reports the ids of the channels forwarded to.
 */
public interface TabForwardMvpView extends MvpView {

    void onForwardSuccess(List<Integer> channelIds);

    void onGetPostType(String postType);

    void showError(Throwable e);

}
