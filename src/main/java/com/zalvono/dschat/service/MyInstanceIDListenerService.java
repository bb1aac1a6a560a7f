/*
 * Reacts to an Instance ID token refresh by starting GcmTaskIntentService with its register
 * intent.
 */
package com.zalvono.dschat.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Fetch the updated Instance ID token.
        Intent intent = GcmTaskIntentService.generateRegisterIntent(this);
        startService(intent);
    }

}
