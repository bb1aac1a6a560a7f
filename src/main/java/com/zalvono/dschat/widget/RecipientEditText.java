package com.zalvono.dschat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.QwertyKeyListener;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.ui.adapter.RecipientAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecipientEditText extends AppCompatMultiAutoCompleteTextView implements TextView.OnEditorActionListener {
    private static final String TAG = "RecipientEditText";
    private final static String COMMIT_STRING_SPACE = "\u000B";
    private final static char COMMIT_CHAR_SPACE = '\u000B';
    private RecipientSpan mSelectedSpan;
    private static int sSelectedTextColor = -1;
    private float mRecipientHeight;
    private float mRecipientFontSize;
    private int mRecipientPadding;
    private Drawable mRecipientBackground = null;
    private ImageSpan mMoreSpan;
    private TextView mMoreItem;
    private Validator mValidator;
    private Tokenizer mTokenizer;
    private TextWatcher mTextWatcher;

    public RecipientEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecipientEditText);
        Resources r = context.getResources();
        // styleable indices: 0 background, 1 text size, 2 height, 3 padding
        mRecipientBackground = a.getDrawable(0);
        if (mRecipientBackground == null) {
            mRecipientBackground = ContextCompat.getDrawable(context, R.color.c14_thumbnail);
        }
        mRecipientPadding = a.getDimensionPixelSize(3, -1);
        if(mRecipientPadding == -1) {
            mRecipientPadding = (int) r.getDimension(R.dimen.recipient_padding);
        }
        mRecipientHeight = a.getDimensionPixelSize(2, -1);
        if (mRecipientHeight == -1.0f) {
            mRecipientHeight = r.getDimension(R.dimen.recipient_height);
        }
        mRecipientFontSize = a.getDimensionPixelSize(1, -1);
        if (mRecipientFontSize == -1.0f) {
            mRecipientFontSize = r.getDimension(R.dimen.recipient_text_size);
        }
        a.recycle();
        if (sSelectedTextColor == -1) {
            sSelectedTextColor = ContextCompat.getColor(context, android.R.color.white);
        }
        setInputType(getInputType() | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setMaxLines(Integer.MAX_VALUE);
        mValidator = new MyValidator();
        mTokenizer = new RecipientTokenizer();
        setTokenizer(mTokenizer);
        mTextWatcher = new MyTextWatcher();
        addTextChangedListener(mTextWatcher);
        setOnEditorActionListener(this);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (event.hasNoModifiers()) {
                    if (commitDefault()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_TAB:
                if (event.hasNoModifiers()) {
                    commitDefault();
                }
                break;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (commitDefault()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the DONE action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipient> List<T> getRecipients() {
        List<T> recipientList = new ArrayList<>();
        Spannable spanText = getText();
        RecipientSpan[] spans = spanText.getSpans(0, spanText.length(), RecipientSpan.class);
        for (RecipientSpan span : spans) {
            recipientList.add((T) span.getRecipient());
        }
        return recipientList;
    }

    public void setRecipients(List<? extends Recipient> recipients) {
        Editable editable = getEditableText();
        for (Recipient recipient : recipients) {
            editable.append(createRecipient(recipient, false));
            editable.append(COMMIT_CHAR_SPACE);
        }
    }


    private boolean commitDefault() {
        if (mTokenizer == null) {
            return false;
        }
        Editable editable = getText();
        int end = getSelectionEnd();
        int start = mTokenizer.findTokenStart(editable, end);
        if (!shouldCreateRecipient(start, end)) {
            return false;
        }

        RecipientAdapter adapter = (RecipientAdapter) getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Recipient recipient = adapter.getItem(i);
            String recipientName = recipient.recipientName().toLowerCase();
            String editableName = editable.toString().substring(start, end).toLowerCase();
            if (!editableName.isEmpty() && recipientName.contains(editableName)) {
                return commitRecipient(start, end, editable);
            }
        }

        return false;
    }

    private void commitByCharacter() {
        if (mTokenizer == null) {
            return;
        }
        Editable editable = getText();
        int end = getSelectionEnd() == 0 ? 0 : getSelectionEnd() - 1;
        int start = mTokenizer.findTokenStart(editable, end);

        if (shouldCreateRecipient(start, end)) {
            commitRecipient(start, end, editable);
        }
        setSelection(editable.length());
    }

    private boolean shouldCreateRecipient(int start, int end) {
        return hasFocus() && !alreadyHasRecipient(start, end);
    }

    /**
     * Determines if a recipient already exists in the spannable
     * text space.
     *
     * @param start the start of the text to check within
     * @param end   the end of the text to check within
     * @return true if it exists, else false
     */
    private boolean alreadyHasRecipient(int start, int end) {
        Spannable text = getText();
        RecipientSpan[] spans = text.getSpans(start, end, RecipientSpan.class);
        return spans != null && spans.length > 0;
    }

    private boolean commitRecipient(int start, int end, Editable editable) {
        RecipientAdapter adapter = (RecipientAdapter) getAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter.getCount() > 0 && end == getSelectionEnd()) {
            submitItemAtPosition(0);
            dismissDropDown();
            return true;
        }
        // get the end of the token
        int tokenEnd = mTokenizer.findTokenEnd(editable, start);
        String inputString = editable.toString().substring(start, tokenEnd).trim();
        clearComposingText();
        if (inputString.length() > 0 && !inputString.equals(COMMIT_STRING_SPACE)) {
            Recipient currentItem =  adapter.find(inputString);
            QwertyKeyListener.markAsReplaced(editable, start, end, "");
            // create the recipient from the String
            CharSequence text = createRecipient(currentItem, false);
            if (text != null && start > -1 && end > -1) {
                editable.replace(start, end, text);
            }
            if (end == getSelectionEnd()) {
                dismissDropDown();
            }
            return true;
        }
        return false;
    }

    private void submitItemAtPosition(int position) {
        RecipientAdapter adapter = (RecipientAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        Recipient item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        clearComposingText();
        // replace the current token with the chip of the given item
        Editable editable = getText();
        int end = getSelectionEnd();
        int start = mTokenizer.findTokenStart(editable, end);
        QwertyKeyListener.markAsReplaced(editable, start, end, "");
        CharSequence text = createRecipient(item, false);
        if (text != null && start >= 0 && end >= 0) {
            editable.replace(start, end, text);
        }
    }

    private CharSequence createRecipient(Recipient data, boolean invalid) {
        String displayString = data.recipientName();
        if (TextUtils.isEmpty(displayString)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(displayString);
        RecipientSpan recipientSpan = constructRecipientSpan(data, invalid);
        spannableString.setSpan(recipientSpan, 0, displayString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private RecipientSpan constructRecipientSpan(Recipient data, boolean invalid) {
        TextPaint textPaint = getPaint();
        float defaultSize = textPaint.getTextSize();
        int defaultColor = textPaint.getColor();
        Bitmap bitmap = createUnselectedChip(data, textPaint);
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RecipientSpan recipientSpan = new RecipientSpan(d, data);
        textPaint.setTextSize(defaultSize);
        textPaint.setColor(defaultColor);
        return recipientSpan;
    }

    /**
     * Create the bitmap for a chip that is not selected.
     *
     * @param data        The recipient associated with this chip.
     * @param paint       The text paint.
     * @return A Bitmap, the chip.
     */
    private Bitmap createUnselectedChip(Recipient data, TextPaint paint) {
        final int height = (int) mRecipientHeight;

        float[] widths = new float[1];
        paint.getTextWidths(COMMIT_STRING_SPACE, widths);
        String displayString = data.recipientName();
        final int textSize = (int) Math.floor(paint.measureText(displayString, 0, displayString.length()));
        final int width = textSize + (mRecipientPadding * 2);
        Bitmap tmpBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);

        // Draw the background for the chip.
        if (mRecipientBackground != null) {
            mRecipientBackground.setBounds(0, 0, width, height);
            mRecipientBackground.draw(canvas);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.c1_font_primary));
            canvas.drawText(displayString, 0, displayString.length(), mRecipientPadding,
                    getTextYOffset(displayString, paint, height), paint);
        } else {
            Log.w(TAG, "Unable to draw a background for the chips as it was never set");
        }
        return tmpBitmap;
    }

    /**
     * Get the y offset to center the text in the view
     */
    private float getTextYOffset(String text, TextPaint paint, int height) {
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        final int textHeight = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        final int padding = (height - textHeight) / 2;
        return height - padding - (int)paint.descent();
    }

    private class MyValidator implements Validator {

        @Override
        public boolean isValid(CharSequence text) {
            List<? extends Recipient> originalRecipients = ((RecipientAdapter) getAdapter()).originalValues();
            for (Recipient recipient : originalRecipients) {
                if (TextUtils.equals(recipient.recipientName(), text)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public CharSequence fixText(CharSequence invalidText) {
            return null;
        }
    }

    class RecipientTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        private char[] delimiters = {COMMIT_CHAR_SPACE, '\n'};

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            while (i > 0 && !isDelimiter(text.charAt(i - 1))) {
                i--;
            }
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (isDelimiter(text.charAt(i))) {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            // find last position not a delimiter
            while (i > 0 && isDelimiter(text.charAt(i - 1))) {
                i--;
            }
            if (i > 0 && isDelimiter(text.charAt(i - 1))) {
                // don't insert when we don't need
                return text;
            } else {
                return text + COMMIT_STRING_SPACE;
            }
        }

        private boolean isDelimiter(char c) {
            for (char delimiter : delimiters) {
                if (c == delimiter) {
                    return true;
                }
            }
            return false;
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int startIndex, int before, int count) {
            // Check if this is the delete-the-token case
            // If the user deleted a character, and there exists a span right where
            // the cursor is then that means we should delete the whole token span.
            if (before - count == 1) {
                // user deleted
                Editable text = getText();
                int selStart = getSelectionStart();
                RecipientSpan[] chipSpans = text.getSpans(selStart, selStart, RecipientSpan.class);
                if (chipSpans.length > 0) {
                    // we can exist in only ONE span at a time
                    int start = mTokenizer.findTokenStart(text, selStart);
                    int end = mTokenizer.findTokenEnd(text, start);
                    end = end + 1; // Include terminating char
                    if (end > text.length()) {
                        end = text.length();
                    }
                    text.delete(start, end);
                    text.removeSpan(chipSpans[0]);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int size = s.length();
            // if the text is cleared, get rid of all the spans
            if (TextUtils.isEmpty(s)) {
                RecipientSpan[] chips = s.getSpans(0, size, RecipientSpan.class);
                for (RecipientSpan chip : chips) {
                    s.removeSpan(chip);
                }
                if (mMoreSpan != null) {
                    s.removeSpan(mMoreSpan);
                }
                return;
            }
            if (size > 1) {
                // get the character before the cursor
                int selection = getSelectionEnd() == 0 ? 0 : getSelectionEnd() - 1;
                char commitChar = selection == length() - 1 ? s.charAt(length() - 1) :
                        s.charAt(selection);
                if (commitChar == COMMIT_CHAR_SPACE) {
                    String fullString = s.toString();
                    int start = mTokenizer.findTokenStart(fullString, selection);
                    int end = mTokenizer.findTokenEnd(fullString, start);
                    String token = fullString.substring(start, end);
                    if (!TextUtils.isEmpty(token) && mValidator.isValid(token)) {
                        commitByCharacter();
                    } else {
                        s.delete(start, end + 1);
                    }
                }
            }
        }
    }

}
