package com.zalvono.sylib.sycertificatemanager.ui.span;

import android.content.Context;
import android.view.View;

import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

import com.zalvono.sylib.sycertificatemanager.eventbus.CertificateSpanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The "view certificate details" link in the trust dialog; the dialog fragment hears the tap
 * through the EventBus and opens the certificate screen.
 */
public class CertificateSpan extends ClickableSpan {

    /**
     * The context is not kept; the span holds no reference to it.
     */
    public CertificateSpan(Context context) {
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Posted on the default bus. When no subscriber is registered at tap time, nothing opens.
        EventBus.getDefault().post(new CertificateSpanEvent(CertificateSpanEvent.ACTION_CLICK));
    }
}
