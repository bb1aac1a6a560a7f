/*
 * Callbacks that deliver a list of drawers to a sharing screen, or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Drawer;

import java.util.List;

public interface ShareChannelMvpView extends MvpView {

    void showError(Throwable e);

    void showDrawers(List<Drawer> drawers);
}
