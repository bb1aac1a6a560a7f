package com.zalvono.dschat.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.sylib.syapi.sns.ServiceProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class is a utility class for push service.
 * 
 * It can check Google Play Services available and make sure a push notification can be created or not
 * 
 * Usage example:
 * <pre class="prettyprint">
 * // Check if the Google Play Services is available.
 * pushUtil.checkPushNotification(this);
 * </pre>
 */
@Singleton
public class PushUtil {

    private static final String TAG = PushUtil.class.getSimpleName();

    /**
     * Request code passed with the resolution dialog; the activity's result handling must use the
     * same value to recognise the reply.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Context mContext;

    @Inject
    public PushUtil(@ApplicationContext Context context) {
        mContext = context;
    }

    /**
     * Check if the Google Play Services is available.
     * 
     * @param activity  The activity.
     * @return  boolean  True if the Google Play Services is available, else false.
     */
    public boolean checkPushNotification(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Availability is checked against the application context. The activity is needed only to
        // show the dialog.
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Only user-resolvable errors show a dialog. Other errors are logged, and every
            // failure returns false.
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Check if the Google Play Services is available.
     * 
     * @return boolean  True if the Google Play Services is available, else false.
     */
    public boolean supportPushNotification() {
        // Same check as checkPushNotification but with no dialog, so it needs no activity.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }

    public void startPushService() {
        // The token is registered only on success; if the instance id request fails, nothing is
        // registered.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                FcmNotificationUtils.registerFcmService(mContext, newToken);
            }
        });
    }

    public void stopPushService() {

    }

    public void resetNotifications() {
        // Clears notifications through the same helper the notification receiver uses.
        FcmNotificationUtils.clearNotification(mContext);
    }

    @ServiceProvider
    public static int getServiceProvider() {
        // Always returns 0.
        return 0;
    }
}
