package com.zalvono.sylib.sycertificatemanager.ui.span;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link opened in the browser; the span may hold the application context, so the intent gets
 * its own task.
 */
public class CertificateURLSpan extends URLSpan {

    private final Context mContext;

    /**
     * The context should be the application context or an Activity, since the span may outlive the
     * view that shows it.
     */
    public CertificateURLSpan(String url, Context context) {
        super(url);
        mContext = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        // Starting an activity from a non-Activity context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to open the link, the tap only logs and does nothing.
            Log.e("CertificateURLSpan", "no browser for " + getURL());
        }
    }
}
