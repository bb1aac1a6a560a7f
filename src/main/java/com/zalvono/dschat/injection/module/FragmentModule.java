/*
 * Supplies fragment-scoped bindings, built from either a support Fragment or a framework
 * PreferenceFragment depending on which constructor was used. Each constructor sets only its own
 * field and leaves the other null. The Context provider reads whichever field is set.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;
import android.preference.PreferenceFragment;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.injection.scope.FragmentScope;
import com.zalvono.dschat.util.DialogFragmentHelper;

import dagger.Module;
import dagger.Provides;

@Module
public class FragmentModule {

    /**
     * Exactly one of these two fields is non-null, chosen by the constructor.
     */
    private Fragment mFragment;
    private PreferenceFragment mPrefFragment;

    public FragmentModule(Fragment fragment) {
        this.mFragment = fragment;
    }

    public FragmentModule(PreferenceFragment prefFragment) {
        this.mPrefFragment = prefFragment;
    }

    @FragmentScope
    @Provides
    Fragment provideFragment() {
        return mFragment;
    }

    @FragmentScope
    @Provides
    PreferenceFragment providePrefFragment() {
        return mPrefFragment;
    }

    @FragmentScope
    @Provides
    Context provideContext() {
        // When mFragment is null the module was built from a PreferenceFragment, so its Activity
        // serves as the Context.
        return mFragment != null ? mFragment.getContext() : mPrefFragment.getActivity();
    }

    @FragmentScope
    @Provides
    DialogFragmentHelper provideDialogFragmentHelper(){ return new DialogFragmentHelper();}

}
