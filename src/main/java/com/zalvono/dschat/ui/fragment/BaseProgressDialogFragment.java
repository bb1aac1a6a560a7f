/*
 * Lazily builds and caches a FragmentComponent for subclasses. When the app has no UserComponent,
 * the method reads the saved account through a fresh PreferencesHelper and creates one from it.
 * With no saved account it returns null, and callers must handle that. Once the field is set,
 * later calls reuse it.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;

import com.devspark.progressfragment.ProgressDialogFragment;
import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.injection.component.FragmentComponent;
import com.zalvono.dschat.injection.component.UserComponent;
import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.module.UserModule;

public class BaseProgressDialogFragment extends ProgressDialogFragment {

    private FragmentComponent mFragmentComponent;

    protected FragmentComponent getFragmentComponent() {
        // A null result is not cached, so a later call tries again, for example after an account
        // has been stored.
        if (mFragmentComponent == null) {
            Context context = getContext();
            App app = App.getInstance(context);
            UserComponent userComponent = app.getUserComponent();
            if (userComponent == null) {
                // No user component yet: rebuild it from the stored account
                PreferencesHelper preferencesHelper =
                        new PreferencesHelper(context, new Gson());

                MyAccount myAccount = preferencesHelper.getAccount();

                if (myAccount != null) {
                    userComponent = app.createUserComponent(
                            new UserModule(context, myAccount));
                }
            }
            if (userComponent != null) {
                // The fragment component is a child of the user component, with this fragment
                // passed into its FragmentModule.
                mFragmentComponent = userComponent.plus(new FragmentModule(this));
            }
        }
        return mFragmentComponent;
    }
}
