/*
 * Shows SnoozeFragment when started with the snooze option and closes itself once the fragment
 * reports it was dismissed.
 */
package com.zalvono.dschat.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.fragment.SnoozeFragment;

public class SnoozeActivity extends AppCompatActivity implements SnoozeFragment.Callbacks {
    private static final String TAG = SnoozeActivity.class.getSimpleName();
    public static final int SNOOZE = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_encrypt );
        if( savedInstanceState == null ) {
            // A missing snoozeOption extra defaults to SNOOZE, so the fragment is shown. Any other
            // value leaves the activity with no fragment.
            int option = getIntent().getIntExtra( "snoozeOption", SNOOZE );
            if( option == SNOOZE ) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // The fragment is added with a tag but no container id, so it gets no place in the
                // layout. Adding is skipped after recreation because the fragment manager restores
                // the fragment itself.
                transaction.add( SnoozeFragment.newInstance(), "SnoozeFragment" );
                transaction.commit();
            }
        }
    }

    @Override
    public void onDismiss() {
        finish();
    }
}
