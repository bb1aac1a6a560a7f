/*
 * Message input field that adds three behaviours to the multi-autocomplete field. It reports the
 * back key before the keyboard consumes it. When an image listener is set, it accepts GIFs
 * committed by the keyboard. It replaces only the word at the cursor when a suggestion is picked.
 * SpaceTokenizer defines a word as text between spaces or newlines. The field keeps the last
 * committed content so its URI permission can be released when the next one arrives.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class MsgMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements InputConnectionCompat.OnCommitContentListener {

    private OnBackKeyPressListener mListener;
    private OnImageContentCommitListener mImageInputListener;
    private MultiAutoCompleteTextView.Tokenizer mTokenizer;
    /**
     * Content committed last, held so its read permission stays granted until the next commit
     * releases it.
     */
    private InputContentInfoCompat mPreInputContentInfo;

    public MsgMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public MsgMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBackKeyPressListener(OnBackKeyPressListener listener) {
        mListener = listener;
    }

    public void setOnImageContentCommitListener(OnImageContentCommitListener listener) {
        mImageInputListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // With no image listener, the plain connection is returned and the keyboard isn't told
        // that any rich content is accepted.
        if (mImageInputListener == null) {
            return ic;
        }

        String[] mimeTypes = new String[]{"image/gif"};
        // Declares GIF as the only accepted type and wraps the connection so the keyboard's
        // commits are routed to onCommitContent.
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);
        final InputConnection inputConnection =
                InputConnectionCompat.createWrapper(ic, editorInfo, this);
        return inputConnection;
    }

    @Override
    public boolean onCommitContent(@NonNull InputContentInfoCompat inputContentInfo, int flags, @Nullable Bundle opts) {
        // Releases the earlier grant first, so at most one content permission is held. A failed
        // release is only logged.
        if (mPreInputContentInfo != null) {
            try {
                mPreInputContentInfo.releasePermission();
            } catch (Exception e) {
                Log.d("SYNO", "Release:" + e);
            }
        }

        // Requests read access only when the keyboard asks for it. If the request fails, the
        // commit is rejected by returning false and the previous content stays stored.
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                return false;
            }
        }

        // Always reports "image/gif", since that is the only type offered in
        // onCreateInputConnection.
        mImageInputListener.onImageContentCommit(inputContentInfo.getContentUri(),"image/gif");
        mPreInputContentInfo = inputContentInfo;
        return true;
    }

    @Override
    public void setTokenizer(Tokenizer t) {
        super.setTokenizer(t);
        // Keeps its own reference because replaceText needs the tokenizer. A suggestion must not
        // be picked before this has been called.
        mTokenizer = t;
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Ends the keyboard's composing region first, so the replaced range isn't still marked as
        // being composed.
        clearComposingText();

        int end = getSelectionEnd();
        int start = mTokenizer.findTokenStart(getText(), end);

        // Replaces only the current word, from its start to the cursor. For example, in "hi @bo"
        // with the cursor at 6, the start is 3 and "@bo" becomes the terminated suggestion.
        getText().replace(start, end,
                mTokenizer.terminateToken(text));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The action isn't checked, so the listener runs for each back-key event that arrives
        // here, press and release alike. Super is still called, so the keyboard also handles the
        // key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mListener != null) {
                    mListener.onBackKeyPress();
                }
                break;
        }

        return super.onKeyPreIme(keyCode, event);
    }


    /**
     * Listen to the back key before the IME handles it.
     */
    public interface OnBackKeyPressListener {
        void onBackKeyPress();
    }

    /**
     * Listen to image input from IME.
     */
    public interface OnImageContentCommitListener {
        void onImageContentCommit(Uri uri, String mimeType);
    }

    public static class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        /**
         * Space and new line
         */
        private static char[] delimiters = {' ', '\n'};

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            // Walks back until the character before i is a delimiter. In "hi @bo" with the cursor
            // at 6, it stops at 3 because character 2 is a space. With no delimiter it returns 0.
            while (i > 0 && !isDelimiter(text.charAt(i - 1))) {
                i--;
            }

            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            // Returns the index of the first delimiter at or after the cursor, or the text length
            // if there is none. For "@bo x" with the cursor at 0, this gives 3.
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

            // Counts back past trailing delimiters. The text returned for "@bob" is "@bob ", which
            // leaves the cursor after a space ready for the next word.
            while (i > 0 && isDelimiter(text.charAt(i - 1))) {
                i--;
            }

            if (i > 0 && isDelimiter(text.charAt(i - 1))) {
                return text;
            } else {
                return text + " ";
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
}
