/*
 * Runs the crop library's image-cropping screen with the app's dependency injection and presenter.
 * onCreate lets the library build its screen first, then asks the component provider for an
 * activity component, injects the fields and attaches the presenter to this view, and onDestroy
 * detaches it again.
 */
package com.zalvono.dschat.ui.activity;

import android.os.Bundle;

import com.soundcloud.android.crop.CropImageActivity;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.ui.activity.provider.ActivityComponentProvider;
import com.zalvono.dschat.ui.mvpview.CropMvpView;
import com.zalvono.dschat.ui.presenter.CropPresenter;

import javax.inject.Inject;

/**
 * The library's crop screen (started through Crop.of(...)) inside the user's session: it is
 * injected like the other activities and finishes when no account is signed in.
 */
public class CropActivity extends CropImageActivity implements CropMvpView {

    @Inject CropPresenter mPresenter;
    @Inject AccountManager accountManager;
    @Inject WebApiService webApiService;
    @Inject PreferencesHelper preferencesHelper;

    private final ActivityComponentProvider mComponentProvider = new ActivityComponentProvider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityComponent component = mComponentProvider.getComponent(this);
        // Returning before injection leaves mPresenter null, which is why onDestroy checks it
        // before detaching.
        if (component == null) {
            finish();
            return;
        }
        component.inject(this);
        // Attached only after inject, because mPresenter is null until the component has filled
        // it.
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
    }
}
