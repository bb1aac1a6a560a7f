package com.zalvono.dschat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.widget.ImageMentionSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Mentions in the composer. A picked user becomes an ImageMentionSpan over the text "@username",
 * drawn as a chip with the user's display name; ChatUtil.getMessageInEditText turns the span back
 * into "@username" or "@u:id" when sending. Deleting into a chip removes the whole mention.
 */
public class MentionUtil {

    private static final String AT = "@";

    private MentionUtil() {
    }

    /**
     * Inserts "@" at the cursor (after a space when the cursor follows other text), which opens the
     * user suggestions.
     */
    public static void appendMentionText(EditText editText) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        String insert = (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) ? " " + AT : AT;
        text.replace(Math.min(start, end), Math.max(start, end), insert);
        editText.setSelection(Math.min(start, end) + insert.length());
    }

    /**
     * Covers the completed "@username" before the cursor with a mention chip. When the completion
     * text is not found (e.g. the list item was picked without text replacement), "@username " is
     * inserted at the cursor first.
     */
    public static void createUserImageSpanInTextView(Context context, User user, EditText editText) {
        if (context == null || user == null) {
            return;
        }
        Editable text = editText.getText();
        String mention = AT + user.username();
        int cursor = Math.max(editText.getSelectionEnd(), 0);
        int start = text.toString().lastIndexOf(mention, Math.max(cursor - mention.length(), 0));
        if (start < 0 || start + mention.length() > cursor || hasMentionSpan(text, start, start + mention.length())) {
            start = cursor;
            text.insert(cursor, mention + " ");
        }
        int end = start + mention.length();

        ImageMentionSpan span = new ImageMentionSpan(createChip(context, editText, displayName(user)),
                DynamicDrawableSpan.ALIGN_BOTTOM, user.username(), user.userId());
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(end < text.length() && text.charAt(end) == ' ' ? end + 1 : end);
    }

    private static String displayName(User user) {
        // @channel / @here and other pseudo users have no nickname.
        if (user.userId() < 0) {
            return AT + user.username();
        }
        return AT + ChatUtil.displayUserName(user);
    }

    private static boolean hasMentionSpan(Editable text, int start, int end) {
        return text.getSpans(start, end, ImageMentionSpan.class).length > 0;
    }

    private static BitmapDrawable createChip(Context context, EditText editText, String label) {
        TextPaint paint = new TextPaint(editText.getPaint());
        paint.setColor(ContextCompat.getColor(context, R.color.c22_status_blue));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float padding = PixelUtil.convertDpToPixel(2, context);
        int width = (int) Math.ceil(paint.measureText(label) + padding * 2);
        int height = (int) Math.ceil(fm.descent - fm.ascent + padding);

        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(paint.getColor());
        background.setAlpha(0x26);
        float radius = height / 4f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, background);
        canvas.drawText(label, padding, padding / 2 - fm.ascent, paint);

        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Removes a whole mention once any of its characters is deleted, so a half-deleted
     * "@usern" never stays behind as plain text.
     */
    public static class TextChangeWatcher implements TextWatcher {

        private final EditText mEditText;
        private final List<ImageMentionSpan> mBroken = new ArrayList<>();
        private boolean mEditing;

        public TextChangeWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mEditing || count == 0 || !(s instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) s;
            for (ImageMentionSpan span : spanned.getSpans(start, start + count, ImageMentionSpan.class)) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                // Only a change that removes or replaces characters inside the chip breaks it.
                if (start < spanEnd && start + count > spanStart) {
                    mBroken.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditing || mBroken.isEmpty()) {
                return;
            }
            mEditing = true;
            try {
                for (ImageMentionSpan span : mBroken) {
                    int spanStart = s.getSpanStart(span);
                    int spanEnd = s.getSpanEnd(span);
                    s.removeSpan(span);
                    if (spanStart >= 0 && spanEnd > spanStart) {
                        s.delete(spanStart, spanEnd);
                    }
                }
            } finally {
                mBroken.clear();
                mEditing = false;
            }
        }
    }
}
