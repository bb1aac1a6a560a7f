/*
 * Hosts SnoozeSettingFragment as the whole content of a settings screen. Only that fragment is
 * accepted by class name, and the screen title comes from the fragment when it supplies a valid
 * one.
 */
package com.zalvono.dschat.ui.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.fragment.SnoozeSettingFragment;
import com.zalvono.sylib.ui3.fragment.IfTitleFragment;

public class SnoozeSettingActivity extends BaseSettingActivity {
    private static final String TAG = SnoozeSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Injection runs before super.onCreate, so the injected fields are already set while the
        // base class's onCreate executes.
        injectComponentTo( this );
        super.onCreate( savedInstanceState );
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace( android.R.id.content, new SnoozeSettingFragment() ).commit();
    }

    @Override
    protected boolean isValidFragment( String fragmentName ) {
        // Returns true only for the exact fully qualified name of SnoozeSettingFragment. Any other
        // string, or null, gives false.
        return SnoozeSettingFragment.class.getName().equals( fragmentName );
    }

    @Override
    protected int getTitleResId() {
        int titleResId = R.string.snooze;
        // R.string.snooze is kept unless mTarget implements IfTitleFragment and returns a positive
        // resource id. A zero or negative id falls back to the default.
        if( mTarget instanceof IfTitleFragment ) {
            int resolvedTitleResId = ( (IfTitleFragment) mTarget ).getTitleResId();
            if( resolvedTitleResId > 0 ) {
                titleResId = resolvedTitleResId;
            }
        }
        return titleResId;
    }
}
