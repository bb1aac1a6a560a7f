/*
 * Hosts a login page in a WebView, loading the URL passed as the intent data and watching
 * navigation for the app's redirect URI, which it hands back to this app as a VIEW intent limited
 * to its own package. A page that opens a new window gets a second WebView stacked in popupLayout.
 * That popup is shown on navigation, hidden by loading about:blank, or torn down when the page
 * closes the window, and the toolbar then shows the main page again. Both views share
 * BaseWebViewClient, which accepts TLS errors only for certificates the user already trusts and
 * replaces failed main-frame loads with a bundled asset page carrying a message. A shared
 * LoadingProgress advances the bar on a timer between page-start and page-finish events.
 */
package com.zalvono.sylibx.login.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.zalvono.sylibx.login.ui.R
import com.zalvono.sylibx.login.ui.databinding.ActivityWebviewBinding
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylib.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager
import com.zalvono.sylib.sycertificatemanager.util.CertificateVerifierHelper

import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

import kotlin.math.min
import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class WebViewLoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view access; webView, popupLayout and progress all read
     * through it, so none of them may be touched earlier.
     */
    lateinit var binding: ActivityWebviewBinding

    val webView get() = binding.webView
    val popupLayout get() = binding.popupLayout

    /**
     * Window created by onCreateWindow for a page opening a new window; null when no popup exists,
     * and reset to null in onCloseWindow after being destroyed.
     */
    var webViewPopup: WebView? = null

    @Suppress("DEPRECATION")
    val progress by lazy {
        // LOADING_TIMEOUT_MS (20) is converted as seconds here, so the bar creeps toward
        // PROGRESS_MAX (95) over 20,000 ms and only reaches 100 through setFinished.
        LoadingProgress(binding.progress, PROGRESS_MAX, TimeUnit.SECONDS.toMillis(LOADING_TIMEOUT_MS))
    }

    /**
     * Null when the extra is missing or is a CharSequence that is not a String; compared with the
     * touched link in onCreateWindow.
     */
    private val otpUrl by lazy {
        intent.getCharSequenceExtra("otp_url") as? String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        // Closing reports RESULT_CANCELED to the caller; a successful login leaves through the
        // redirect-URI intent instead.
        binding.imgClose.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        setContentView(binding.root)
        initWebView()


        // Without intent data nothing is loaded. After recreation the URL is not reloaded, because
        // onRestoreInstanceState restores the WebView's own history, but the progress bar is still
        // restarted.
        intent.data?.let {
            binding.toolbarUrl.text = it.toString()
            if (savedInstanceState == null) {
                webView.loadUrl(it.toString())
            }
            progress.start()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the main WebView's state goes into the bundle; it is read back in
        // onRestoreInstanceState.
        webView.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back inside a visible popup walks its history; at the start of that history it loads
        // about:blank, which SynoSsoWebViewClient.onPageFinished treats as a close and hides the
        // popup. While the main view shows the bundled error page, its history is skipped and the
        // default back handling runs.
        if (webViewPopup?.visibility == View.VISIBLE) {
            if (webViewPopup?.canGoBack() == true) {
                webViewPopup?.goBack()
            } else {
                webViewPopup?.loadUrl(BLANK_PATH)
            }
        } else if (webView.canGoBack() && webView.url?.startsWith(DOCUMENT_PATH) != true) webView.goBack()
        else super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Multiple-window support routes window.open and target links into onCreateWindow below
        // instead of loading them in place.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        webView.webViewClient = SynoLoginWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean,
                                        resultMsg: Message): Boolean {
                // When the touched link equals otp_url it opens in an external browser and false
                // is returned, so no popup window is created for it.
                if (otpUrl != null && otpUrl == view?.hitTestResult?.extra) {
                    openWebPage(Uri.parse(otpUrl), this@WebViewLoginActivity)
                    return false
                }

                // Every other new window gets a fresh WebView that fills popupLayout and uses
                // SynoSsoWebViewClient, so its loads toggle visibility and progress.
                val newWebView = WebView(this@WebViewLoginActivity)

                with(newWebView) {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.javaScriptCanOpenWindowsAutomatically = true
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    webChromeClient = object : WebChromeClient() {
                        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                            return super.onConsoleMessage(consoleMessage)
                        }

                        // Runs when the popup page calls window.close(): progress is finished, the
                        // popup is detached and destroyed, and the toolbar falls back to the main
                        // page's title and URL.
                        override fun onCloseWindow(window: WebView?) {
                            super.onCloseWindow(window)
                            this@WebViewLoginActivity.progress.setFinished()
                            popupLayout.removeAllViews()
                            webViewPopup?.destroy()
                            webViewPopup = null

                            binding.toolbarTitle.text = webView.title
                            binding.toolbarUrl.text = webView.url
                        }
                    }
                    webViewClient = SynoSsoWebViewClient()
                }

                popupLayout.addView(newWebView)
                webViewPopup = newWebView
                // The framework expects the new WebView inside the message's WebViewTransport;
                // sending the message makes it load the requested page there, and returning true
                // confirms a window was created.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }
        }
    }

    private inner class SynoLoginWebViewClient: BaseWebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val requestUri = request.url ?: return false
            val url = requestUri.toString()
            // If no redirect URI is configured, the literal "empty_uri" becomes the prefix, so
            // only URLs starting with that text would be handed off.
            val redirectUri = SynoLoginUtil.getRedirectUri(this@WebViewLoginActivity) ?: "empty_uri"

            // the redirect URI is handed back to this app
            return if (url.startsWith(redirectUri, ignoreCase = true)) {
                Intent(Intent.ACTION_VIEW, requestUri).run {
                    // Setting the package limits the VIEW intent to activities in this app.
                    `package` = this@WebViewLoginActivity.packageName
                    this@WebViewLoginActivity.startActivity(this)
                }

                true
            } else {
                false
            }
        }
    }
    private inner class SynoSsoWebViewClient: BaseWebViewClient() {


        /**
         * Redirects pass through untouched; a new navigation restarts the progress bar and
         * re-shows the popup, which an earlier about:blank may have hidden.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (request.isRedirect) {
                return false
            }
            progress.start()
            view.visibility = View.VISIBLE

            return false
        }

        /**
         * Same as BaseWebViewClient.onPageFinished plus the about:blank case: the popup's history
         * is cleared so back cannot return to the closed page, the popup is hidden, and the
         * toolbar shows the main view again.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            if (view.url?.startsWith(DOCUMENT_PATH) == true) {
                binding.toolbarTitle.text = getString(R.string.error)
            } else {
                if (view.url?.startsWith("https://") == true) {
                    changeIcon(WebViewStatus.NORMAL)
                }

                if (view.url != null && view.url == BLANK_PATH) {
                    webViewPopup?.clearHistory()
                    webViewPopup?.visibility = View.GONE
                    binding.toolbarTitle.text = webView.title
                    binding.toolbarUrl.text = webView.url
                } else {
                    binding.toolbarTitle.text = view.title
                    binding.toolbarUrl.text = view.url
                }
            }
            progress.setFinished()
        }
    }
    private open inner class BaseWebViewClient : WebViewClient() {

        /**
         * An untrusted certificate always cancels the request, but the error page and unsafe icon
         * appear only when both hosts parse and match.
         */
        open override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            if (isCertificateUserTrusted(view.context, error.certificate)) {
                handler.proceed()
            } else {
                handler.cancel()
                // only show the error page when the failing request belongs to the current page
                val host = getHost(view.url)
                val errorHost = getHost(error.url)
                if (host.isNotBlank() && host.equals(errorHost, ignoreCase = true)) {
                    showErrorPage(view, WebViewStatus.ERROR_SSL, ERROR_DESC_SSL_VERIFY)
                    changeIcon(WebViewStatus.ERROR_SSL)
                }
            }
        }
        /**
         * Returns "" when the URL is null, is not a parseable http or https URL, or parsing
         * throws, so the blank-host check above treats such pages as unmatched.
         */
        private fun getHost(url: String?): String {
            var host = ""
            if (url != null) {
                try {
                    host = url.toHttpUrlOrNull()?.host ?: ""
                } catch (e: Exception) {
                    // do noting
                }
            }
            return host
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse?) {
            val code = errorResponse?.statusCode ?: -1
            // Only main-frame 5xx responses other than 503 show the error page. For example, 502
            // shows it with code "502", while 404, 503 or a missing response (-1) are only logged.
            val isHttpError = request.isForMainFrame && code in 500..599 && code != 503
            if (isHttpError) {
                val errorCode = errorResponse?.statusCode.toString()
                showErrorPage(view, WebViewStatus.ERROR_HTTP, errorCode)
            }
            Log.w(TAG, "Request fail [${errorResponse?.statusCode}] ${request.url}")
        }

        /**
         * Errors for anything other than the page currently in the view, such as subresources, are
         * only logged. If parsing throws, the error is handled as the current page's.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
            val url = request?.url?.toString() ?: ""
            val desc = error?.description?.toString() ?: ""
            try {
                if (Uri.parse(view.url) != Uri.parse(url)) {
                    Log.e(TAG, "Connect fail [$desc] $url")
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The description string picks the case: lost connectivity shows the offline page, a
            // cache miss is ignored, and anything else shows the unknown-error page with the
            // description.
            when (desc) {
                ERROR_INTERNET_DISCONNECTED -> {
                    showErrorPage(view, WebViewStatus.OFFLINE, desc)
                }
                ERROR_CACHE_MISS -> {
                    return
                }
                else -> {
                    Log.e(TAG, "Connect fail [$desc] $url")
                    showErrorPage(view, WebViewStatus.UNKNOWN, desc)
                }
            }
        }

        /**
         * Restarts the bar, back at 0, only while a run is active; once a run has finished or
         * timed out, a new page start leaves it alone.
         */
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (progress.isStarted) {
                progress.start()
            }
        }

        /**
         * Pages on the bundled error document get an error title instead of the asset's own. An
         * https page resets the icon to the safe one, and every finish completes the progress bar.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            if (view.url?.startsWith(DOCUMENT_PATH) == true) {
                binding.toolbarTitle.text = getString(R.string.error)
            } else {
                if (view.url?.startsWith("https://") == true) {
                    changeIcon(WebViewStatus.NORMAL)
                }
                binding.toolbarTitle.text = view.title
                binding.toolbarUrl.text = view.url
            }
            progress.setFinished()
        }
    }

    /**
     * Throws when the user_input_address extra is absent. A certificate that cannot be converted
     * is untrusted; otherwise it is trusted if the store already holds the item built from it and
     * the address, or if CertificateVerifierHelper accepts it.
     */
    private fun isCertificateUserTrusted(context: Context, sslCertificate: SslCertificate): Boolean {
        val userInputAddress = intent.getCharSequenceExtra("user_input_address") as? String
            ?: throw RuntimeException("userInputAddress is not given")

        val x509Certificate = convertToX509Certificate(sslCertificate) ?: return false
        val certificateItem = CertificateItem.Builder().parse(x509Certificate, userInputAddress).build()

        return CertificateStorageManager.getInstance(this@WebViewLoginActivity).containCertificate(certificateItem)
            || CertificateVerifierHelper.onHandleQuickConnectCertificateRelatedException(context, userInputAddress, x509Certificate)
    }

    /**
     * Walks the keys of the certificate's saved Bundle and returns the first byte array that
     * parses as an X.509 certificate; entries that fail to parse are skipped, and null is returned
     * if none parse.
     */
    private fun convertToX509Certificate(sslCertificate: SslCertificate): X509Certificate? {
        val bundle = SslCertificate.saveState(sslCertificate)

        for (s in bundle.keySet()) {
            val cert = bundle.getByteArray(s)

            if (cert != null) {
                try {
                    val certificateFactory = CertificateFactory.getInstance("X.509")
                    return certificateFactory.generateCertificate(ByteArrayInputStream(cert)) as X509Certificate
                } catch (ignored: CertificateException) {
                    // do nothing
                }

            }
        }
        return null
    }

    @Suppress("TYPE_MISMATCH")
    private fun getLogMessages(consoleMessage: ConsoleMessage): String {
        // Produces "message -- From line N of source" from the console message fields.
        return consoleMessage.message() + " -- From line "+ consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()
    }

    private fun changeIcon(webViewStatus: WebViewStatus) {
        binding.imgIcon.setImageResource(webViewStatus.iconResId)
    }

    /**
     * NORMAL is not an error and returns at once. The message is the status's string resource
     * formatted with errorCode, passed to the asset page as the message parameter, plus code for
     * HTTP errors, e.g. "...index.html?message=...&code=502".
     */
    private fun showErrorPage(webView: WebView, webViewStatus: WebViewStatus, errorCode: String?) {
        if (webViewStatus == WebViewStatus.NORMAL) return
        val message = String.format(getString(webViewStatus.msgId), errorCode)
        changeIcon(webViewStatus)
        webView.loadUrl(
            "$DOCUMENT_PATH?message=$message${if (webViewStatus == WebViewStatus.ERROR_HTTP) 
                "&code=$errorCode" else ""}"
        )
        progress.setFinished()
    }

    @Suppress("DEPRECATION")
    inner class LoadingProgress(val progressBar: ProgressBar, private val maxValue: Int, private val totalMs: Long) {
        private var job: Job? = null
        private var startMs = System.currentTimeMillis()

        /**
         * True from start() until cancel() or the loop ending on its own clears job.
         */
        val isStarted get() = job != null

        fun start() {
            // Cancelling first keeps a single loop updating the bar; the bar is then reset to 0
            // and shown.
            cancel()
            resetProgressBar()
            startMs = System.currentTimeMillis()

            val intervalMin = TimeUnit.SECONDS.toMillis(1L)
            val intervalMax = TimeUnit.SECONDS.toMillis(2L)

            job = lifecycleScope.launch(Dispatchers.IO) {
                // The deadline is measured from startMs, which is reset by each call to start().
                // Once that deadline has passed, the loop body stops running.
                while (startMs + totalMs >= System.currentTimeMillis()) {
                    // Spreads the remaining percentage over the steps left. With 20,000 ms left, a
                    // 1,500 ms step gives 13 steps, so 95 left rises by 95/13 = 7. When less than
                    // one step remains, the count is forced to 1 and the rest is added at once,
                    // capped at maxValue.
                    val estimateLeftMs = startMs + totalMs - System.currentTimeMillis()
                    val percentLeft = maxValue - progressBar.progress
                    val nextIntervalMs = Random.nextLong(intervalMin, intervalMax)
                    val stepLeftCount = (estimateLeftMs / nextIntervalMs).let { if (it == 0L)  1L else it }
                    val increaseAmount = (percentLeft / stepLeftCount.toInt())

                    // The loop runs on the IO dispatcher, but the bar is written only inside this
                    // switch to the main thread.
                    withContext(Dispatchers.Main) {
                        progressBar.progress = min(progressBar.progress + increaseAmount, maxValue)
                    }
                    delay(nextIntervalMs)
                }
                // Marks the run as over so isStarted turns false after the timeout.
                job = null
            }
        }

        @Suppress("DEPRECATION")
        private fun resetProgressBar() {
            progressBar.progress = 0
            progressBar.visibility = View.VISIBLE
        }

        @Suppress("DEPRECATION")
        fun cancel(fadeOut: Boolean = false) {
            job?.cancel(null)
            job = null

            if (fadeOut) fadeOutProgressBar()
        }

        /**
         * Completes the bar at PROGRESS_FINISHED (100), above the timed ceiling, then fades it
         * out.
         */
        fun setFinished() {
            cancel()
            progressBar.progress = PROGRESS_FINISHED
            fadeOutProgressBar()
        }

        @Suppress("DEPRECATION")
        private fun fadeOutProgressBar() {
            progressBar.startAnimation(AnimationUtils.loadAnimation(this@WebViewLoginActivity, android.R.anim.fade_out))

            // Visibility is set to GONE on the next animation frame after the fade is started.
            progressBar.postOnAnimation {
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * msgId is the format string used by showErrorPage, and iconResId is the toolbar icon set by
     * changeIcon.
     */
    private enum class WebViewStatus(val msgId: Int, val logo: Boolean, @DrawableRes val iconResId: Int) {
        NORMAL(R.string.str_ok, true, R.drawable.ic_webview_safe),
        OFFLINE(R.string.error_webview_network_offline, false, R.drawable.ic_webview_no_internet),
        ERROR_SSL(R.string.error_webview_ssl_verify_fail, true, R.drawable.ic_webview_unsafe),
        ERROR_HTTP(R.string.error_webview_system_abnormal, true, R.drawable.ic_webview_info),
        UNKNOWN(R.string.error_webview_unknown_error, false, R.drawable.ic_webview_unsafe)
    }

    companion object {
        private const val TAG = "WebViewLoginActivity"
        private const val PROGRESS_MAX = 95
        private const val PROGRESS_FINISHED = 100
        private const val LOADING_TIMEOUT_MS = 20L
        private const val DOCUMENT_PATH = "file:///android_asset/browser/index.html"
        private const val BLANK_PATH = "about:blank"
        private const val ERROR_DESC_SSL_VERIFY = "net::ERR_CERT_AUTHORITY_INVALID"
        private const val ERROR_INTERNET_DISCONNECTED = "net::ERR_INTERNET_DISCONNECTED"
        private const val ERROR_CACHE_MISS = "net::ERR_CACHE_MISS"
        /**
         * Does nothing for a null URL or context. If starting the VIEW intent throws, for example
         * because no browser is installed, a dialog explains that a browser is needed.
         */
        private fun openWebPage(url: Uri?, context: Context?, flags: Int? = null) {
            if (url == null || context == null) return

            val browserIntent = Intent(Intent.ACTION_VIEW, url)
            flags?.let { browserIntent.flags = it }

            try {
                context.startActivity(browserIntent)
            } catch (e: Exception) {
                val errorTitle = context.getString(R.string.error_no_browser_found)
                val errorInfo = context.getString(R.string.error_webview_open_link_needs_browser)

                context.showCanNotOpenDialog(errorTitle, errorInfo)
            }
        }

        private fun Context.showCanNotOpenDialog(title: String?, message: String)
        {
            // Shown only on an Activity that is neither finishing nor destroyed; any failure
            // building or showing the dialog is swallowed.
            if(this !is Activity || this.isDestroyed || this.isFinishing) return
            try {
                AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.str_ok, null)
                    .apply {
                        if (title != null) {
                            setTitle(title)
                        }
                    }
                    .show()
            } catch (ignored: Exception) {}
        }
    }
}
