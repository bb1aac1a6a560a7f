/*
 * Base preference screen that lazily builds a fragment-scoped injection component and sets a
 * custom divider on the preference list. Subclasses call getFragmentComponent, usually from
 * onCreate, to inject themselves.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.injection.component.FragmentComponent;
import com.zalvono.dschat.injection.component.UserComponent;
import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.module.UserModule;

public class BasePrefFragment extends PreferenceFragment {
    private FragmentComponent mFragmentComponent;

    /**
     * The component is built once and cached. If there is no user component and no stored account,
     * this returns null and tries again on the next call.
     */
    protected FragmentComponent getFragmentComponent() {
        if (mFragmentComponent == null) {
            Activity activity = getActivity();
            App app = App.getInstance(activity);

            UserComponent userComponent = app.getUserComponent();
            if (userComponent == null) {
                // When the app holds no user component, one is rebuilt from the account saved in
                // preferences and registered with the app through createUserComponent.
                PreferencesHelper helper = new PreferencesHelper(activity, new Gson());
                MyAccount account = helper.getAccount();
                if (account != null) {
                    userComponent = app.createUserComponent(new UserModule(activity, account));
                }
            }

            if (userComponent != null) {
                mFragmentComponent = userComponent.plus(new FragmentModule(this));
            }
        }
        return mFragmentComponent;
    }

    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // android.R.id.list is the ListView that PreferenceFragment lays out. The null check skips
        // styling when a layout has no such list.
        final ListView listView = contentView.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setDivider(ContextCompat.getDrawable(getContext(),R.drawable.divider_settings));
        }
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void dismissFragmentWhenDisjoinChannel() {

    }
}
