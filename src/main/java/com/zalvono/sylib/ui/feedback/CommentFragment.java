/*
 * Shows a web feedback form in a WebView inside a progress-capable fragment and sends what the
 * page submits. onAttach keeps the Activity and hands its context to the HTTP client. onCreate
 * settles the app name, onCreateView builds the WebView and loads the form with language, app
 * name, platform and version in the query, and onActivityCreated installs the WebView as content.
 * The page calls back through a JavaScript bridge with JSON that is checked on the UI thread and
 * then posted by a background task. The task's result either closes the screen or shows an error
 * dialog, and the once flag blocks a second submission while one is in flight.
 */
package com.zalvono.sylib.ui.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.devspark.progressfragment.nativefragment.ProgressFragment;
import com.zalvono.sylib.net.NetworkTask;
import com.zalvono.sylibx.syhttp3.SyHttpClient;
import com.zalvono.sylib.ui.R;
import com.zalvono.sylib.ui.fragment.IfTitleFragment;
import com.zalvono.sylib.util.ISOUtils;
import com.zalvono.sylib.util.NetworkUtils;
import com.zalvono.sylib.util.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends ProgressFragment implements IfTitleFragment {


    public static final String FEEDBACK_URL = "https://mobile.feedback.example/mform/feedback_form.htm";

    public static final String KEY_LANG = "lang";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_DEV_INFO = "dev_info";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_APP_VERSION = "app_version";
    /**
     * Argument key for a caller-supplied app name that takes priority over the lookups in
     * onCreate.
     */
    public static final String KEY_EXTRA_APP_NAME = "appName";

    public static final String CHARSET = "UTF-8";

    private static final String TAG = CommentFragment.class.getSimpleName();

    private SendCommentTask mSendCommentTask;

    private Activity mActivity;

    private String mLang = "";
    private String mAppName = "";
    private String mPlatform = "";
    private String mAppVersion = "";

    /**
     * Cleared when a submission starts and set again by either task listener, so only one send
     * runs at a time.
     */
    private boolean once = true;

    private WebView mWebview;

    public static CommentFragment newInstance(String extraAppName) {
        CommentFragment f = new CommentFragment();
        // No arguments are attached for an empty name, so onCreate falls through to its own
        // lookups.
        if (!TextUtils.isEmpty(extraAppName)) {
            Bundle args = new Bundle();
            args.putString(KEY_EXTRA_APP_NAME, extraAppName);
            f.setArguments(args);
        }

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Gives the HTTP client a context before any task is created.
        SyHttpClient.setContext(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mAppName = args.getString(KEY_EXTRA_APP_NAME);
        }

        // Each lookup runs only if the previous source left the name empty, in the order argument,
        // PackageUtils name, then last part of the package name.
        Context context = getActivity();
        // Attempt 1: try to get the app name from PackageUtils
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = PackageUtils.getSynoAppName(context);
        }
        // Attempt 2: use last part of package name
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = PackageUtils.getPackageLastName(context);
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebview = (WebView) inflater.inflate(R.layout.fragment_comment, container, false);

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String appCacheDir = mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following any link, so it stays on the
                // form; the initial loadUrl is not affected.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Page loads toggle the progress view, and onPageFinished shows the content again.
                showProgressView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // show content
                hideProgressView(false);

                super.onPageFinished(view, url);
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient());
        // The page reaches this handler as the SYNOFeedback object. Its callback runs on a WebView
        // background thread, so the work is posted to the UI thread, and it is skipped once the
        // fragment has no Activity.
        mWebview.addJavascriptInterface(new JavascriptHandler(new JavascriptHandler.Listener() {
            @Override
            public void onSubmitted(final String result) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            checkCommentForm(activity, result);
                        }
                    });
                }
            }
        }), "SYNOFeedback");
        mWebview.loadUrl(composeURL());

        // The WebView is not returned here; the progress layout from super is, and
        // onActivityCreated puts the WebView into it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mWebview);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen aborts a send still in progress, so its listeners do not act on a
        // view that is gone.
        if (mSendCommentTask != null && !mSendCommentTask.isCompleted()) {
            mSendCommentTask.abort();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.str_feedback;
    }

    private String composeURL() {
        Context context = mActivity.getBaseContext();

        mLang = ISOUtils.getLanguageString(context);
        mAppVersion = PackageUtils.getVersionName(context, getClass());
        mPlatform = "Android";

        String url = FEEDBACK_URL;

        // Values are appended as they are, for example
        // "?lang=<language>&app_name=Notes&platform=Android&app_version=<version>".
        url += "?" + KEY_LANG + "=" + mLang;
        url += "&" + KEY_APP_NAME + "=" + mAppName;
        url += "&" + KEY_PLATFORM + "=" + mPlatform;
        url += "&" + KEY_APP_VERSION + "=" + mAppVersion;

        Log.d(TAG, "url: " + url);

        return url;
    }

    private void checkCommentForm(Context context, String submitInfo) {
        // Check network status
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Without a network, the flag is left unchanged, so the user can submit again once
            // connected.
            showErrorDialog(R.string.error, R.string.no_network_connection, null);
        } else if (once) {
            // The flag is cleared before parsing, so a second callback arriving meanwhile is
            // ignored.
            synchronized (mActivity.getClass()) {
                once = false;
            }

            try {
                JSONObject json = new JSONObject(submitInfo);
                sendCommentForm(json);
            } catch (JSONException jsone) {
                Log.e(TAG, "JSONException: ", jsone);
                showErrorDialog(R.string.error, R.string.error_unknown, null);
            }
        }
    }

    private void sendCommentForm(JSONObject json) {
        // Any unfinished earlier task is aborted before being replaced.
        if (mSendCommentTask != null && !mSendCommentTask.isCompleted()) {
            mSendCommentTask.abort();
        }
        mSendCommentTask = new SendCommentTask(json);
        mSendCommentTask.setOnGenericExceptionListener(new NetworkTask.OnExceptionListener() {

            @Override
            public void onException(Exception e) {
                // Resetting the flag on failure lets the user submit again.
                synchronized (mActivity.getClass()) {
                    once = true;
                }
                hideProgressView(false);
                showErrorDialog(R.string.error, R.string.error_conn_failed, null);
            }
        });
        mSendCommentTask.setOnCompleteListener(new NetworkTask.OnCompleteListener<String>() {

            @Override
            public void onComplete(String result) {
                synchronized (mActivity.getClass()) {
                    once = true;
                }
                hideProgressView(false);
                try {
                    JSONObject json = new JSONObject(result);
                    int success = json.getInt("success");
                    // The server's "success" field decides the outcome: 0 shows an error, and any
                    // other value leaves the screen through the Activity's back handling. A
                    // missing field or a non-JSON reply raises JSONException and shows the
                    // unknown-error dialog.
                    if (success == 0) {
                        showErrorDialog(R.string.error, R.string.error_unknown, null);
                    } else {
                        mActivity.onBackPressed();
                    }
                } catch (JSONException jsone) {
                    Log.e(TAG, "JSONException: " + result, jsone);
                    showErrorDialog(R.string.error, R.string.error_unknown, null);
                }
            }
        });
        // The thread-pool executor lets this task run in parallel with other AsyncTasks instead of
        // waiting in the serial queue, and the progress view stays up until a listener hides it.
        mSendCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        showProgressView();
    }

    private void showErrorDialog(int titleResId, int messageResId, DialogInterface.OnClickListener listener) {
        // Callbacks arriving after the fragment is detached show nothing.
        if (mActivity == null || !isAdded()) {
            // Return if no valid Activity is connected to this Fragment.
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.str_ok, listener)
                .show();
    }

    private void showProgressView() {
        setContentShown(false);
    }

    /**
     * Showing content and marking it non-empty together replace the spinner with the WebView.
     */
    private void hideProgressView(boolean isEmpty) {
        setContentShown(true);
        setContentEmpty(isEmpty);
    }

}
