package com.zalvono.dschat.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.fragment.ScheduleSnoozeFragment;
import com.zalvono.sylib.ui3.fragment.IfTitleFragment;

/**
 * Settings screen that hosts only ScheduleSnoozeFragment as the whole content view.
 */
public class ScheduleSnoozeActivity extends BaseSettingActivity {
    private static final String TAG = ScheduleSnoozeActivity.class.getSimpleName();
    public static final int SCHEDULE_SNOOZE = 9001;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The component is injected before super.onCreate so base-class setup sees populated
        // fields.
        injectComponentTo( this );
        super.onCreate( savedInstanceState );
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace rather than add keeps a single fragment in android.R.id.content even when the
        // activity is recreated.
        transaction.replace( android.R.id.content, new ScheduleSnoozeFragment() ).commit();
    }

    @Override
    protected boolean isValidFragment( String fragmentName ) {
        // Only ScheduleSnoozeFragment may be loaded by name; any other fragment name is rejected.
        return ScheduleSnoozeFragment.class.getName().equals( fragmentName );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getTitleResId() {
        int titleResId = R.string.title_schedule_snooze;
        // Falls back to the fixed title unless the target fragment supplies a positive resource
        // id.
        if (mTarget instanceof IfTitleFragment) {
            int resolvedTitleResId = ((IfTitleFragment) mTarget).getTitleResId();
            if (resolvedTitleResId > 0) {
                titleResId = resolvedTitleResId;
            }
        }
        return titleResId;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById( android.R.id.content );
        if( fragment instanceof ScheduleSnoozeFragment ) {
            // When there are unsaved changes, back saves them and stays on the screen; the
            // activity closes only on a later back with nothing left to save.
            if( ( (ScheduleSnoozeFragment) fragment ).needSaveScheduleSnooze() ) {
                ( (ScheduleSnoozeFragment) fragment ).setScheduleSnooze();
                return;
            }
        }
        super.onBackPressed();
    }
}
