package com.zalvono.dschat.ui.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.injection.component.provider.IComponentProvider;
import com.zalvono.dschat.ui.activity.provider.PreferenceActivityComponentProvider;

/**
 * Base of the preference screens. It keeps the fragment on display in mTarget, so a subclass can
 * take the title from it, and injects the subclass through its ActivityComponent.
 */
public abstract class BaseSettingActivity extends PreferenceActivity
        implements IComponentProvider<PreferenceActivity, ActivityComponent> {

    private final PreferenceActivityComponentProvider mComponentProvider = new PreferenceActivityComponentProvider();

    /**
     * The fragment attached last; null while only the header list is shown.
     */
    protected Fragment mTarget;

    protected abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getFragmentManager().addOnBackStackChangedListener(this::updateTitle);
        updateTitle();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mTarget = fragment;
        updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActivityComponent getComponent(PreferenceActivity bind) {
        return mComponentProvider.getComponent(bind);
    }

    @Override
    public void injectComponentTo(PreferenceActivity bind) {
        mComponentProvider.injectComponentTo(bind);
    }

    private void updateTitle() {
        // After a pop, the fragment left on screen decides the title again.
        Fragment shown = getFragmentManager().findFragmentById(android.R.id.content);
        if (shown != null) {
            mTarget = shown;
        }
        int titleResId = getTitleResId();
        if (titleResId > 0) {
            setTitle(titleResId);
        }
    }

    /**
     * Setting screens that are an MvpView have no channel to leave by default.
     */
    public void dismissFragmentWhenDisjoinChannel() {
    }
}
