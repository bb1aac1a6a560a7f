/*
 * A clickable, styled hashtag inside text. A tap strips the leading '#' and posts the tag, with
 * the tapped view, on the default EventBus for whatever subscriber handles it. Drawing uses bold
 * blue text without an underline.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.InlineHashtag;

import org.greenrobot.eventbus.EventBus;

public class HashtagSpan extends URLSpan {
    private static final String TAG = HashtagSpan.class.getSimpleName();

    private final String hashtag;
    private final Context context;

    public HashtagSpan(String hashtag, Context context) {
        // Passes the raw hashtag, '#' included, as the span's URL, but onClick below replaces
        // URLSpan's own click handling.
        super(hashtag);
        this.hashtag = hashtag;
        this.context = context;
    }

    public String getHashtag() {
        return hashtag;
    }

    @Override
    public void onClick(View view) {
        String trimmedStr = hashtag.trim();
        // Trims first so surrounding spaces don't keep the '#' in place, e.g. " #android " becomes
        // "android". Text without a '#' is posted as it is.
        String tagWithoutSharp = trimmedStr.startsWith("#") ? trimmedStr.substring(1) : trimmedStr;
        InlineHashtag inlineHashtag = new InlineHashtag(new Hashtag(tagWithoutSharp), view);
        EventBus.getDefault().post(inlineHashtag);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Calls super first so its link colour and underline are applied, then replaced by the
        // values below.
        super.updateDrawState(ds);

        ds.setColor(ContextCompat.getColor(context, R.color.c22_status_blue));
        ds.setUnderlineText(false);
        ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }
}
