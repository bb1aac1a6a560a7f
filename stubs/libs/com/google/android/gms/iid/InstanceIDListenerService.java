// Stand-in for GMS InstanceIDListenerService of legacy GCM (play-services-iid is not served; the GCM service is gone):
// only the members this app calls. Nothing outside the app sends token refreshes any more, so onTokenRefresh runs
// only when the service is started directly.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** Called when the registration token may have changed; subclasses fetch a new one. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
