// Stand-in for GMS InstanceID of legacy GCM (play-services-iid is not served; the GCM service is gone): only the
// members this app calls. There is no push service to register with, so getToken fails with an IOException,
// which its caller (service/GcmTaskIntentService) catches.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private static InstanceID instance;

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new InstanceID(app != null ? app : context);
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("no push service");
    }
}
