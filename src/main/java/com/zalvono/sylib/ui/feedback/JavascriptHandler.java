package com.zalvono.sylib.ui.feedback;

import android.webkit.JavascriptInterface;

/**
 * The bridge the feedback form calls ("SYNOFeedback.submit(json)") when the user sends it. Calls
 * arrive on a WebView thread.
 */
class JavascriptHandler {

    interface Listener {
        void onSubmitted(String result);
    }

    private final Listener mListener;

    /**
     * The listener may be null; submissions are then dropped.
     */
    JavascriptHandler(Listener listener) {
        mListener = listener;
    }

    /**
     * WebView exposes only public methods with this annotation to page scripts. The listener runs
     * on the WebView's thread, so UI work must be posted to the main thread.
     */
    @JavascriptInterface
    public void submit(String result) {
        if (mListener != null) {
            mListener.onSubmitted(result);
        }
    }
}
