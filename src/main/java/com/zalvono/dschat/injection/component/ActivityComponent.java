/*
 * Activity-scoped Dagger subcomponent that installs ActivityModule and fills the @Inject members
 * of each listed activity type through its inject overloads. It is created from
 * UserComponent.plus(ActivityModule), so it also sees the user-level and application-level
 * bindings of its parents.
 */
package com.zalvono.dschat.injection.component;

import com.zalvono.dschat.injection.module.ActivityModule;
import com.zalvono.dschat.injection.scope.ActivityScope;
import com.zalvono.dschat.ui.activity.BubbleActivity;
import com.zalvono.dschat.ui.activity.CropActivity;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.activity.ScheduleSnoozeActivity;
import com.zalvono.dschat.ui.activity.SettingActivity;
import com.zalvono.dschat.ui.activity.ShareActivity;
import com.zalvono.dschat.ui.activity.SnoozeSettingActivity;

import dagger.Subcomponent;

@ActivityScope
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
    /**
     * Dagger picks the overload by the argument's static type, so each activity class needs its
     * own method here.
     */
    void inject(LoginActivity loginActivity);

    void inject(MainActivity mainActivity);

    void inject(ShareActivity shareActivity);

    void inject(ScheduleSnoozeActivity scheduleSnoozeActivity);

    void inject(SnoozeSettingActivity snoozeSettingActivity);

    void inject(CropActivity cropActivity);

    void inject(SettingActivity settingActivity);

    void inject(BubbleActivity bubbleActivity);
}
