/*
 * Shows a splash layout, then moves to MainActivity with the stored account or to LoginActivity
 * without one. onCreate injects PreferencesHelper, then starts DelayTask to read preferences off
 * the main thread. The task's result is posted to MyHandler, delayed so that at least DELAY ms
 * pass from the task's start. The handler then calls enter, which starts the next activity and
 * finishes this one. onDestroy cancels the task and removes any pending ENTER message, so a
 * destroyed splash starts nothing.
 */
package com.zalvono.dschat.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.injection.module.SplashActivityModule;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity {
    /**
     * Minimum time in milliseconds between the task starting and the next screen opening.
     */
    private static final long DELAY = 300;

    private DelayTask mDelayTask;
    private MyHandler mHandler;

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );

        // Injection must finish before DelayTask starts, because doInBackground reads
        // mPreferencesHelper.
        App.getInstance( this )
                .getAppComponent()
                .plus( new SplashActivityModule( this ) )
                .inject( this );

        mHandler = new MyHandler( this );
        if( mDelayTask != null ) {
            mDelayTask.cancel( true );
        }
        mDelayTask = new DelayTask();
        // THREAD_POOL_EXECUTOR lets the preferences read run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        mDelayTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
    }

    @Override
    protected void onDestroy() {
        if( mDelayTask != null ) {
            // Once an AsyncTask is cancelled, onPostExecute is not called, so no ENTER message is
            // posted after this.
            mDelayTask.cancel( true );
        }
        if( mHandler != null ) {
            mHandler.removeMessages( MyHandler.ENTER );
        }
        super.onDestroy();
    }

    private void enter( MyAccount account ) {
        Intent intent;
        // A null account always occurs on first launch. It sends the user to LoginActivity, which
        // receives this activity's data URI and any extras, so whatever the splash was started
        // with carries over.
        if( account != null ) {
            intent = new Intent( this, MainActivity.class );
            intent.putExtra( "account", account );
            startActivity( intent );
        } else {
            intent = new Intent( this, LoginActivity.class );
            Intent belongIntent = getIntent();
            intent.setData( getIntent().getData() );
            if( belongIntent.getExtras() != null ) {
                intent.putExtras( getIntent().getExtras() );
            }
            startActivity( intent );
        }
        // Finishing here keeps the splash out of the back stack, so pressing back from the next
        // screen does not return to it.
        finish();
    }

    private static class MyHandler extends Handler {
        public static final int ENTER = 1;
        /**
         * The weak reference lets the activity be collected while a delayed message is still
         * queued. handleMessage then finds null and does nothing.
         */
        private WeakReference<SplashActivity> wf;

        public MyHandler( SplashActivity activity ) {
            wf = new WeakReference<>( activity );
        }

        @Override
        public void handleMessage( Message msg ) {
            SplashActivity activity = wf.get();
            if( activity == null ) {
                return;
            }
            switch( msg.what ) {
                case ENTER:
                    activity.enter( (MyAccount) msg.obj );
                    break;
            }
        }
    }

    private class DelayTask extends AsyncTask<Void, Void, MyAccount> {
        private long startTimeMillis;

        @Override
        protected void onPreExecute() {
            startTimeMillis = System.currentTimeMillis();
        }

        @Override
        protected MyAccount doInBackground( Void... voids ) {
            // On first launch the flag is cleared and null is returned without reading the
            // account, so the first launch always goes to login. Later launches read the stored
            // account.
            boolean firstLaunch = mPreferencesHelper.firstLaunch();
            if( firstLaunch ) {
                // Set firstLaunch to false so that next time the launch will not be first launch.
                mPreferencesHelper.setFirstLaunch( false );
                return null;
            }
            return mPreferencesHelper.getAccount();
        }

        @Override
        protected void onPostExecute( MyAccount account ) {
            long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
            // Tops up the wait to DELAY. For example, a read taking 120 ms gives a 180 ms delay,
            // while one taking 450 ms gives 0 and the message is sent at once.
            long delayMillis = elapsedTimeMillis < DELAY ? ( DELAY - elapsedTimeMillis ) : 0;
            Message msg = Message.obtain();
            msg.what = MyHandler.ENTER;
            msg.obj = account;
            mHandler.sendMessageDelayed( msg, delayMillis );
        }
    }
}
