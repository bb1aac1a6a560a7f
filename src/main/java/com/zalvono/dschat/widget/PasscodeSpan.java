/*
 * A link span drawn in the status blue colour without an underline, whose click posts a passphrase
 * setup event on the default EventBus instead of opening its URL.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.event.PassphraseEvent;

import org.greenrobot.eventbus.EventBus;

public class PasscodeSpan extends URLSpan
{
    private static final String TAG = PasscodeSpan.class.getSimpleName();

    private final Context context;

    public PasscodeSpan(String url, Context context) {
        super(url);

        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The URL and the clicked view are ignored; whatever subscribes to PassphraseEvent decides
        // what setup does.
        EventBus.getDefault().post(PassphraseEvent.setup());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.c22_status_blue));
        ds.setUnderlineText(false);
    }
}
