/*
 * Presenter for a CropMvpView that receives an AccountManager and a PreferencesHelper by
 * injection; it runs no requests of its own.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.CropMvpView;

import javax.inject.Inject;

public class CropPresenter extends BasePresenter<CropMvpView> {

    private static final String TAG = CropPresenter.class.getSimpleName();

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    private static final String SUB_CHECK_LINK = "checkLink";
    private static final String SUB_RELINK = "relink";
    private static final String SUB_ENTER_CHOSEN_CHANNEL = "enterChosenChannel";

    /**
     * Both dependencies are stored as they are given.
     */
    @Inject
    public CropPresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Both overrides only call through, so attaching and detaching behave exactly as in
     * BasePresenter.
     */
    @Override
    public void attachView(CropMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

}
