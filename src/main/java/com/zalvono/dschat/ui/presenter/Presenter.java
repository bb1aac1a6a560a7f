/*
 * Contract each presenter follows: attachView binds a view, detachView releases it.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.ui.mvpview.MvpView;

public interface Presenter<V extends MvpView> {

    void attachView(V mvpView);

    void detachView();
}
