/*
 * A clickable, styled user mention inside text. A tap builds a Mention from the stored name and id
 * and posts it on the default EventBus for a subscriber to act on. Drawing uses bold blue text
 * without an underline.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Mention;

import org.greenrobot.eventbus.EventBus;

public class MentionSpan extends URLSpan {
    private static final String TAG = MentionSpan.class.getSimpleName();

    private final String username;
    private final int userId;
    private final Context context;

    public MentionSpan(String username, int id, Context context) {
        // Uses the username as the span's URL, but onClick below replaces URLSpan's own click
        // handling.
        super(username);
        this.username = username;
        this.userId = id;
        this.context = context;
    }

    public String getMention() {
        return username;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public void onClick(View view) {
        Mention mention = new Mention.Builder()
                .username(username)
                .userId(userId)
                .build();
        // The tapped view isn't passed on, unlike HashtagSpan, so subscribers get only the user's
        // name and id.
        EventBus.getDefault().post(mention);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super's link colour and underline are applied first, then replaced by the values below.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.c22_status_blue));
        ds.setUnderlineText(false);
        ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }
}
