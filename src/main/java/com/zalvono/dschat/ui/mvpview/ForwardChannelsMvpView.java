/*
 * Forward target callbacks: a list of channels, a single channel to remove, and errors.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;

import java.util.List;

public interface ForwardChannelsMvpView extends MvpView {
    void showChannels(List<Channel> channels);

    void removeChannel(Channel channel);

    void showError(Throwable t);
}
