/*
 * Fills a SubItem.UserHolder from the user header layout by looking up six views by id, casting
 * them and storing them. Three views get debounced click listeners that forward to onClickSnooze,
 * onClickSetting and onClickUser. The third of these, the name layout, gets its listener without
 * being stored in a field. unbind clears the six fields but leaves the listeners on the views.
 */
package com.zalvono.dschat.data.model;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class SubItem$UserHolder$$ViewBinder<T extends SubItem.UserHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rootLayout = finder.<LinearLayout>castView(finder.<View>findRequiredView(source, R.id.root_layout, "field 'rootLayout'"), R.id.root_layout, "field 'rootLayout'");
        target.avatarLayout = finder.<FrameLayout>castView(finder.<View>findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'"), R.id.avatar_layout, "field 'avatarLayout'");
        target.nameView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
        // The snooze icon is both a field and the click target; unlike the channel row, its
        // handler takes no view argument.
        View view = finder.findRequiredView(source, R.id.snooze, "field 'snoozeView' and method 'onClickSnooze'");
        target.snoozeView = finder.<ImageView>castView(view, R.id.snooze, "field 'snoozeView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSnooze();
            }
        });
        // view is reused for each lookup, so each listener is attached to the view found just
        // before it.
        view = finder.findRequiredView(source, R.id.setting, "field 'settingView' and method 'onClickSetting'");
        target.settingView = finder.<ImageView>castView(view, R.id.setting, "field 'settingView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
        target.initialView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.initial, "field 'initialView'"), R.id.initial, "field 'initialView'");
        // The name layout only gets the profile listener, so it fills no field and unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.name_layout, "method 'onClickUser'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickUser();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.rootLayout = null;
        target.avatarLayout = null;
        target.nameView = null;
        target.snoozeView = null;
        target.settingView = null;
        target.initialView = null;
    }
}
