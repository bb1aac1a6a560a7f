/*
 * A bold, blue, non-underlined link for a phone number. Clicking it asks for the call permission
 * through DexterUtil. When the permission is granted, it opens the dialer with the number. When it
 * is denied, DexterUtil shows its denial handling, provided an Activity is available.
 */
package com.zalvono.dschat.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.zalvono.dschat.R;
import com.zalvono.dschat.util.permission.ChatPermission;
import com.zalvono.dschat.util.permission.DexterUtil;

public class PhoneNumberSpan extends URLSpan
{
    private static final String TAG = PhoneNumberSpan.class.getSimpleName();

    private final Context context;
    private final String phoneNumber;

    public PhoneNumberSpan(String phoneNumber, Context context) {
        super(phoneNumber);
        this.phoneNumber = phoneNumber;
        this.context = context;
    }

    public String getNumber() {
        return phoneNumber;
    }

    @Override
    public void onClick(View view) {
        // The view's context is used rather than the stored one, so the dialer is started from,
        // and a denial handled by, whatever hosts the text view.
        checkPermissionAndPhoneCall(view.getContext());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.c22_status_blue));
        ds.setUnderlineText(false);
        ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    private void checkPermissionAndPhoneCall(Context context) {
        DexterUtil.checkPermission(new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills the number into the dialer, for example 12345 becomes
                // tel:12345; the user still places the call.
                intent.setData(Uri.parse("tel:" + phoneNumber));

                try {
                    context.startActivity(intent);
                }  catch (ActivityNotFoundException e) {
                    // With no dialer installed, the click only logs and does nothing instead of
                    // crashing.
                    Log.e(TAG, "Activity was not found for intent, " + intent.toString());
                }
            }


            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // DexterUtil's denial handler needs an Activity, so from any other context a
                // refusal is silently ignored.
                if (!(context instanceof Activity)) {
                    return;
                }

                if (response != null) {
                    DexterUtil.onPermissionDenied(
                            (Activity) context, response, ChatPermission.PHONE_CALL);
                }
            }
        }, Manifest.permission.CALL_PHONE, context);
    }
}
