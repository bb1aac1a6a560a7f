package com.zalvono.dschat.ui.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.injection.component.provider.IComponentProvider;
import com.zalvono.dschat.ui.activity.provider.PreferenceActivityComponentProvider;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.sylibx.gdprhelper.GDPRHelper;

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

    /**
     * Read on every title update. A value of 0 or less leaves the current title unchanged.
     */
    protected abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Registered before the first updateTitle, so back-stack pops also refresh the title.
        getFragmentManager().addOnBackStackChangedListener(this::updateTitle);
        updateTitle();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Recorded before updateTitle so that getTitleResId can read the new fragment.
        mTarget = fragment;
        updateTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The usage-data choice may have changed on the GDPR library's analytics page; analytics
        // follows it, as after the agreement dialog, before the fragments show its state.
        UDCHelper.setEnabled(GDPRHelper.getAgreementInfo(this).isAgreeUdc());
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        // On a phone the list fills android.R.id.content, which has no prefs pane for
        // startPreferencePanel: the row's screen takes the list's place and Back returns to it.
        if (caller.getId() != android.R.id.content) {
            return super.onPreferenceStartFragment(caller, pref);
        }
        // Names rejected by isValidFragment start nothing, the same as on the standard path.
        if (!isValidFragment(pref.getFragment())) {
            return false;
        }
        // addToBackStack lets Back pop to the list, and the back-stack listener then resets the
        // title.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, Fragment.instantiate(this, pref.getFragment(), pref.getExtras()))
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves as Back, so it first pops a replaced preference screen before the
            // activity is left.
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
        // When nothing fills the content view, mTarget keeps the fragment attached last.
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
