/*
 * Builds styled text for system messages and status lines and routes taps on its links. postSpan
 * attaches a single PostSpan either to the first link part of a template or to the whole text.
 * userSpan bolds a name. setClickSpanListener installs a touch listener that turns a tap into a
 * character offset and fires the ClickableSpan it finds there, if any.
 */
package com.zalvono.dschat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalvono.dschat.widget.PostSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Spans for system messages and status lines.
 *
 * In a system message template the part in braces is the link, e.g. "pinned {a message}." shows
 * "pinned a message." with "a message" opening the post. Numbered placeholders such as "{0}" are
 * not links. A template without a link part is linked as a whole.
 */
public class SpanUtil {

    /**
     * The lookahead rejects braces that hold only digits. For "{0} pinned {a message}", find()
     * skips "{0}" and matches "{a message}". Braces nested inside braces never match.
     */
    private static final Pattern LINK_PART = Pattern.compile("\\{(?!\\d+\\})([^{}]+)\\}");

    private SpanUtil() {
    }

    public static CharSequence postSpan(String template, String event, long postId, long threadId,
                                        int triggerUserId, Context context) {
        // Uses channel id 0 for callers that have no channel.
        return postSpan(template, event, postId, threadId, triggerUserId, 0, context);
    }

    public static CharSequence postSpan(String template, String event, long postId, long threadId,
                                        int triggerUserId, int channelId, Context context) {
        // A null template returns empty text with no span instead of throwing.
        if (template == null) {
            return "";
        }
        PostSpan span = new PostSpan("", event, postId, threadId, triggerUserId, channelId, context);
        Matcher matcher = LINK_PART.matcher(template);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With no link part, the whole template becomes the link, including any braces or "{0}" it
        // contains.
        if (!matcher.find()) {
            ssb.append(template);
            ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
        // Copies the text before the brace, then the captured group without its braces. "pinned {a
        // message}." gives "pinned a message." with the span on offsets 7 to 16.
        ssb.append(template, 0, matcher.start());
        int start = ssb.length();
        ssb.append(matcher.group(1));
        ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the first link part is converted; any later braces in the tail stay as literal
        // text.
        ssb.append(template.substring(matcher.end()));
        return ssb;
    }

    /** The text with the first occurrence of username in bold. */
    public static CharSequence userSpan(String text, String username, Context context) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(username)) {
            // The search is case-sensitive, so a name that differs only in case is not bolded.
            int start = spannable.toString().indexOf(username);
            if (start >= 0) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + username.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Lets taps on links (ClickableSpans) in textView work while taps elsewhere still reach the
     * list row, which LinkMovementMethod would swallow.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setClickSpanListener(TextView textView) {
        if (textView == null) {
            return;
        }
        // Returning false lets the TextView's own touch handling run, so taps that hit no link
        // still reach the row.
        textView.setOnTouchListener((v, event) -> {
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            if (!(text instanceof Spannable)) {
                return false;
            }
            int action = event.getAction();
            // Only DOWN and UP are examined; MOVE and CANCEL pass through unhandled.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            // Converts the touch point into layout coordinates by removing the padding and adding
            // the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            // A tap in the empty space beside a short line is not a link tap, even though
            // getOffsetForHorizontal would clamp it to a nearby character.
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                return false;
            }
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = ((Spannable) text).getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                return false;
            }
            // DOWN is consumed so that the matching UP also comes here. The link fires only on UP,
            // and only the first span found at that offset fires.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            }
            return true;
        });
    }
}
