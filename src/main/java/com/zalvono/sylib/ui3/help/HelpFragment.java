/*
 * Shows the online help page in a JavaScript-enabled WebView built in code, passing the display
 * language and the app's short name as query parameters; getTitleResId returns 0 so the host keeps
 * its own title.
 */
package com.zalvono.sylib.ui3.help;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvono.sylib.ui3.fragment.IfTitleFragment;
import com.zalvono.sylib.util.ISOUtils;
import com.zalvono.sylib.util.PackageUtils;

/**
 * The app's online help in the user's language.
 */
public class HelpFragment extends Fragment implements IfTitleFragment {

    public static final String HELP_URL = "https://help.example/mobile/help.htm";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // For example lang=en-US and app_name=dschat for an app in package com.zalvono.dschat
        // shown in US English.
        webView.loadUrl(HELP_URL + "?lang=" + ISOUtils.getLanguageString(context)
                + "&app_name=" + PackageUtils.getPackageLastName(context));
        return webView;
    }

    /**
     * 0: the host's own title ("help") is kept.
     */
    @Override
    public int getTitleResId() {
        return 0;
    }
}
