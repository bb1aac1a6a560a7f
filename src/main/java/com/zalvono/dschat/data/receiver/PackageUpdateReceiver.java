/*
 * Reacts to a received broadcast by logging it and passing the receiving context to
 * PackageUpdateWorker.packageUpdate; the intent's contents are never read.
 */
package com.zalvono.dschat.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvono.dschat.data.worker.PackageUpdateWorker;

public class PackageUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = PackageUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Package updated");
        PackageUpdateWorker.packageUpdate(context);
    }
}
