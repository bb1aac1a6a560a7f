/*
 * A blue, non-underlined link that carries a post, thread and channel reference plus an event
 * kind. On click it turns the event kind into a PostEvent, posted on the default EventBus, for a
 * subscriber to open or jump to the content.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.event.PostEvent;

import org.greenrobot.eventbus.EventBus;

public class PostSpan extends URLSpan
{
    private static final String TAG = PostSpan.class.getSimpleName();

    private final Context context;
    private final long postId;
    private final long threadId;
    private final int triggerUserId;
    private final String event;
    private final int channelId;

    public PostSpan(String url, String event, long postId, long threadId, int triggerUserId, int channelId, Context context) {
        super(url);
        this.event = event;
        this.postId = postId;
        this.threadId = threadId;
        this.triggerUserId = triggerUserId;
        this.channelId = channelId;
        this.context = context;
    }

    public String getEvent() {
        return event;
    }

    public long getPostId() {
        return postId;
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * The int user id is widened to long on return.
     */
    public long getTriggerUserId() {
        return triggerUserId;
    }

    @Override
    public void onClick(View view)
    {
        // The event must not be null, since switching on a null String throws
        // NullPointerException; any unlisted event makes the click do nothing.
        switch(event)
        {
            case "comment.create":
                EventBus.getDefault().post(PostEvent.open(postId, threadId));
                break;
            case "thread.create":
            case "post.pin":
                // Here -1 takes the slot that comment.create fills with postId, and this span's
                // postId takes the slot it fills with threadId.
                EventBus.getDefault().post(PostEvent.open(-1L, postId));
                break;
            case "post.vote.update":
            case "post.vote.close":
                EventBus.getDefault().post(PostEvent.jump(postId));
                break;
            case "jump_channel":
                EventBus.getDefault().post(PostEvent.jumpChannel(channelId, postId, threadId));
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.c22_status_blue));
        ds.setUnderlineText(false);
    }
}
