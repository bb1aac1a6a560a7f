/*
 * Opens the share editor only after a GDPR agreement check passes. onCreate starts the check, and
 * onGDPRAgreed injects dependencies and places ShareEditFragment in the container. If no activity
 * component is available, an error dialog is shown and the activity closes instead. The fragment
 * reports its outcome through onSuccess or onError, and both end the activity.
 */
package com.zalvono.dschat.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvono.dschat.R;
import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.ui.fragment.ShareEditFragment;
import com.zalvono.sylibx.gdprhelper.AgreementInfo;
import com.zalvono.sylibx.gdprhelper.GDPRHelper;

public class ShareActivity extends BaseActivity implements ShareEditFragment.Callbacks, GDPRHelper.Callbacks {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_share );
        // Setting up the share screen is left to onGDPRAgreed rather than being done here.
        GDPRHelper.checkAgreement( this, getSupportFragmentManager(), savedInstanceState, true );
    }

    @Override
    public void onGDPRAgreed( boolean firstAgreed, AgreementInfo info, Bundle savedInstanceState ) {
        ActivityComponent component = getComponent( this );
        // A null component means injection cannot happen. Both the OK button and cancelling the
        // dialog call finish, so the activity never stays open without its dependencies.
        if( component == null ) {
            // Fail to share. (GDPR agreed but not logged in)
            new AlertDialog.Builder( this, R.style.AlertDialogTheme )
                    .setTitle( R.string.error )
                    .setMessage( R.string.alert_not_login )
                    .setPositiveButton( R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            finish();
                        }
                    } ).setOnCancelListener( new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel( DialogInterface dialog ) {
                            finish();
                        }
                    } )
                    .show();
            return;
        }
        // Injection runs before super.onGDPRAgreed and before the fragment is built, so both see
        // the injected fields.
        component.inject( this );
        super.onGDPRAgreed( info );
        // After recreation the fragment manager restores the existing fragment on its own. Running
        // the replace again would swap it for a fresh instance.
        if( savedInstanceState == null ) {
            FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
            Fragment fragment = ShareEditFragment.newInstance( getIntent() );
            ft.replace( R.id.container, fragment, "ShareEditFragment" );
            // commitAllowingStateLoss lets the transaction go through even if the callback arrives
            // after the activity's state was saved. A plain commit would throw
            // IllegalStateException in that case.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onError( Throwable throwable ) {
        finish();
    }
}
