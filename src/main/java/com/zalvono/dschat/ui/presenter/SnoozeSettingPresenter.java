/*
 * Handles snooze events delivered to the @Subscribe method on the main thread and asks the
 * attached settings view to redraw. On a timeout it also stores zero as the snooze value, which is
 * the only use of the injected PreferencesHelper.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.event.SnoozeEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.SnoozeSettingMvpView;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnoozeSettingPresenter extends BasePresenter<SnoozeSettingMvpView> {
    private static final String TAG = "SnoozeSettingPresenter";
    public static final String SUB_SET_SNOOZE = "setUserPreference";

    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public SnoozeSettingPresenter(PreferencesHelper preferencesHelper) {
        mPreferencesHelper = preferencesHelper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSnoozeEvent(SnoozeEvent event) {
        // Action strings other than the three listed match no case and are ignored.
        switch (event.action()) {
            case "update_schedule":
            case "update":
                if (isViewAttached()) {
                    getMvpView().invalidate();
                }
                break;
            case "timeout":
                if (isViewAttached()) {
                    // The reset sits inside the attached check, so a timeout that arrives with no
                    // view leaves the stored snooze value unchanged.
                    mPreferencesHelper.setSnooze(0L);
                    getMvpView().invalidate();
                }
                break;
        }
    }
}
