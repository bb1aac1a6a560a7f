package com.zalvono.dschat.ui.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.ui.activity.provider.ActivityComponentProvider;
import com.zalvono.dschat.ui.activity.provider.IActivityComponentProvider;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.sylibx.gdprhelper.AgreementInfo;

/**
 * Base of the activities that build their own ActivityComponent (splash, login, share): the
 * component comes from the app's user component, or from a given UserModule right after login.
 */
public class BaseActivity extends AppCompatActivity implements IActivityComponentProvider {

    /**
     * One provider per activity instance; all three component methods delegate to it.
     */
    private final IActivityComponentProvider mComponentProvider = new ActivityComponentProvider();

    /**
     * Callers check for null; BubbleActivity finishes when no component comes back.
     */
    @Override
    public ActivityComponent getComponent(Activity bind) {
        return mComponentProvider.getComponent(bind);
    }

    @Override
    public ActivityComponent getComponent(Activity bind, UserModule userModule) {
        return mComponentProvider.getComponent(bind, userModule);
    }

    @Override
    public void injectComponentTo(Activity bind) {
        mComponentProvider.injectComponentTo(bind);
    }

    /**
     * Activities that are an MvpView have no channel to leave by default.
     */
    public void dismissFragmentWhenDisjoinChannel() {
    }

    /**
     * The usage-data choice made in the agreement dialog becomes the analytics setting.
     */
    public void onGDPRAgreed(AgreementInfo info) {
        // A null info or a refusal leaves the analytics setting as it was.
        if (info != null && info.isAgreed()) {
            UDCHelper.setEnabled(info.isAgreeUdc());
        }
    }
}
