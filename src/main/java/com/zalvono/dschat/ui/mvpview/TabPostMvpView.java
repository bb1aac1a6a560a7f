/*
 * Single callback that hands a post tab the Channel it shows.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;

public interface TabPostMvpView extends MvpView {

    void showChannel(Channel channel);
}
