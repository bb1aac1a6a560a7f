/*
 * Runs the settings screen on top of the preference-header activity. When DeviceUtil.isMobile is
 * true it shows one PrefFragment and builds no headers; otherwise it loads headers from
 * R.xml.settings and drops the encryption header if the user or the stored preference disallows
 * it. The injected presenter is attached in onCreate, asked for the user, and answers through the
 * SettingMvpView methods. Logout goes through a confirm dialog (request code 2), and errors open a
 * second dialog (code 3). Both confirm paths show the shared progress dialog, which logoutSuccess
 * or showError hides.
 */
package com.zalvono.dschat.ui.activity

import android.app.FragmentBreadCrumbs
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceActivity.Header
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.work.WorkManager

import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.ext.tryShow
import com.zalvono.dschat.service.MySnsFlowHelper
import com.zalvono.dschat.ui.fragment.PrefAboutFragment
import com.zalvono.dschat.ui.fragment.PrefAnalyticsFragment
import com.zalvono.dschat.ui.fragment.PrefEncryptFragment
import com.zalvono.dschat.ui.fragment.PrefFragment
import com.zalvono.dschat.ui.fragment.PrefInfoFragment
import com.zalvono.dschat.ui.fragment.PrefLocalSettingFragment
import com.zalvono.dschat.ui.fragment.PrefSecurityFragment
import com.zalvono.dschat.ui.fragment.SortMethodSettingFragment
import com.zalvono.dschat.ui.mvpview.SettingMvpView
import com.zalvono.dschat.ui.presenter.SettingPresenter
import com.zalvono.dschat.util.ActivityUtil
import com.zalvono.dschat.util.AlertDialogFragment
import com.zalvono.dschat.util.ChatShortcutManager
import com.zalvono.dschat.util.ErrorUtil
import com.zalvono.sylib.ui3.feedback.SupportFragment
import com.zalvono.sylib.ui3.fragment.IfTitleFragment
import com.zalvono.sylib.ui3.help.HelpFragment
import com.zalvono.sylibx.synoactionsheet.util.DeviceUtil

import javax.inject.Inject

class SettingActivity : BaseSettingActivity(), PrefInfoFragment.Callbacks, SettingMvpView, AlertDialogFragment.ClickCallbacks {

    companion object {
        val TAG: String = SettingActivity::class.java.simpleName
    }

    @Inject
    lateinit var mPresenter: SettingPresenter

    @Inject
    lateinit var mAccountManager: AccountManager

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    @Inject
    lateinit var mSnsFlowHelper: MySnsFlowHelper

    @Inject
    lateinit var mWorkManager: WorkManager

    @Inject
    lateinit var mShortcutManager: ChatShortcutManager

    /**
     * Starts true, so until showUser arrives only mPreferencesHelper.allowEncryption decides
     * whether the encryption header is kept.
     */
    private var mCanEncrypt: Boolean = true

    /**
     * Created once in onCreate and reused for every logout attempt; it is hidden rather than
     * dismissed so it can be shown again.
     */
    private lateinit var mProgressDialog: ProgressDialog
    /**
     * runCatching turns any exception thrown while reading currentTargetId into a failed Result,
     * so callers must unwrap it.
     */
    fun getTargetId() = runCatching {
        mSnsFlowHelper.currentTargetId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate because the base class may build headers there, and
        // onBuildHeaders reads mPreferencesHelper.
        injectComponentTo(this)
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        if (DeviceUtil.isMobile(this)) {
            // Pairs with the early return in onBuildHeaders: on mobile the whole screen is this
            // single fragment.
            fragmentManager.beginTransaction().replace(android.R.id.content, PrefFragment()).commit()
        }
        // Back presses and outside touches cannot cancel it, so the cancel listener that aborts
        // the "logout" request runs only if cancel() is called in code.
        mProgressDialog = ProgressDialog(this).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            isIndeterminate = true
            setMessage(getString(R.string.processing))
            setOnCancelListener {
                mPresenter.cancel("logout")
            }
        }
        // The result comes back through showUser, which may rebuild the headers.
        mPresenter.queryUser()
    }


    override fun loadHeadersFromResource(resid: Int, target: MutableList<Header>?) {
        // Only rows already laid out in listView are recolored; on the first build the list can
        // have zero children and nothing changes.
        for (i in 0 until listView.childCount) {
            val textView = listView.getChildAt(i).findViewById<TextView>(android.R.id.title)
            textView.setTextColor(getColorStateList(R.color.settings_header_text))
        }
        super.loadHeadersFromResource(resid, target)
    }

    override fun onBuildHeaders(target: MutableList<Header>) {
        if (DeviceUtil.isMobile(this)) {
            return
        }
        loadHeadersFromResource(R.xml.settings, target)
        // Removes only the first header whose resolved title equals the encrypt_option string. For
        // example, after showUser sets mCanEncrypt to false, invalidateHeaders reruns this method
        // and that header is gone.
        if (!mCanEncrypt || !mPreferencesHelper.allowEncryption()) {
            val it = target.iterator()
            val actionName = getString(R.string.encrypt_option)
            while (it.hasNext()) {
                val header = it.next()
                if (TextUtils.equals(header.getTitle(resources), actionName)) {
                    it.remove()
                    break
                }
            }
        }
    }

    /**
     * Only these fragment classes may be opened from a header; any other name is rejected. The
     * last three match ignoring case, the first six need an exact match.
     */
    override fun isValidFragment(fragmentName: String?): Boolean {
        return PrefInfoFragment::class.java.name == fragmentName
                || PrefLocalSettingFragment::class.java.name == fragmentName
                || PrefEncryptFragment::class.java.name == fragmentName
                || PrefSecurityFragment::class.java.name == fragmentName
                || PrefAnalyticsFragment::class.java.name == fragmentName
                || SortMethodSettingFragment::class.java.name == fragmentName
                || HelpFragment::class.java.name.equals(fragmentName, ignoreCase = true)
                || SupportFragment::class.java.name.equals(fragmentName, ignoreCase = true)
                || PrefAboutFragment::class.java.name.equals(fragmentName, ignoreCase = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed here because hide() in the other paths keeps its window alive.
        mProgressDialog.dismiss()
        mPresenter.detachView()
    }

    /**
     * Uses the current target fragment's title only when it implements IfTitleFragment and returns
     * an id above 0. For example, a target that returns 0 leaves the title at R.string.settings.
     */
    override fun getTitleResId(): Int {
        var titleId = R.string.settings
        val target = mTarget
        if (target is IfTitleFragment) {
            val targetTitleId = target.getTitleResId()
            if (targetTitleId > 0)
                titleId = targetTitleId
        }
        return titleId
    }

    //region SettingMvpView
    override fun showUser(user: User) {
        // invalidateHeaders causes onBuildHeaders to run again, so the encryption header follows
        // this privilege.
        mCanEncrypt = user.hasPrivilege("channel_encryption")
        invalidateHeaders()
    }

    override fun logoutSuccess() {
        // Clears state through ErrorUtil.release with the account, preference, work and shortcut
        // managers before leaving for the login screen.
        ErrorUtil.release(this, mAccountManager, mPreferencesHelper, mWorkManager, mShortcutManager)
        mProgressDialog.hide()
        ActivityUtil.navigateToLoginActivity(this)
    }

    /**
     * The Throwable is not inspected: every error, null included, leads to the same dialog. Its
     * request code 3 sends a confirm click to forceLogout in onDialogButtonClicked.
     */
    override fun showError(e: Throwable?) {
        mProgressDialog.hide()
        AlertDialogFragment.Builder(this, 3)
                .setTitle(R.string.error)
                .setMessage(R.string.error_unpair_failed_confirm)
                .setPositiveButton(R.string.str_ok)
                .setNegativeButton(R.string.str_cancel)
                .buildOld()
                .tryShow(this, fragmentManager)
    }

    override fun address(): String = mPreferencesHelper.inputField.address

    /**
     * Falls back to an empty string when no account is stored.
     */
    override fun account(): String = mPreferencesHelper.account?.account ?: ""
    //endregion

    //region PrefInfoFragment.Callbacks
    override fun onLogout() {
        logoutWithConfirm()
    }

    //endregion

    override fun showPreferenceError() {
        // Uses request code 3 like showError, so a click here is handled by the same forced-logout
        // branch of onDialogButtonClicked.
        AlertDialogFragment.Builder(this, 3)
                .setTitle(R.string.error)
                .setMessage(R.string.error_timeout)
                .setPositiveButton(R.string.str_ok)
                .setCancelable(false)
                .buildOld()
                .tryShow(this, fragmentManager)
    }

    private fun logoutWithConfirm() {
        // Request code 2 ties this confirmation to the normal logout branch of
        // onDialogButtonClicked.
        AlertDialogFragment.Builder(this, 2)
                .setTitle(R.string.logout_title)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.logout_title)
                .setNegativeButton(R.string.str_cancel)
                .setCancelable(false)
                .buildOld()
                .tryShow(this, fragmentManager)
    }

    /**
     * Only buttonType 0 acts; any other button or request code closes the dialog without a call.
     * The progress dialog is shown after the presenter call and stays up until logoutSuccess or
     * showError hides it.
     */
    override fun onDialogButtonClicked(requestCode: Int, buttonType: Int) {
        when (requestCode) {
            2 -> if (buttonType == 0) {
                mPresenter.logout(baseContext)
                mProgressDialog.tryShow(this)
            }
            3 -> if (buttonType == 0) {
                mPresenter.forceLogout(baseContext)
                mProgressDialog.tryShow(this)
            }
        }
    }

    /**
     * Expects a LinearLayout as the first child, holding a view with an android.R.id.title
     * TextView, and returns quietly if either is missing. Any exception is swallowed, so a layout
     * mismatch leaves the default color.
     */
    private fun FragmentBreadCrumbs.updateTitleColorIfNeeded() {
        try {
            val headerView = getChildAt(0) as? LinearLayout ?: return
            val titleView = headerView.getChildAt(0)?.findViewById<View>(android.R.id.title) as? TextView ?: return
            val attrs = intArrayOf(R.attr.settingsBreadCrumbsTitleColor)
            val t = theme.obtainStyledAttributes(attrs)
            // The theme attribute falls back to transparent when it is not set.
            val color: Int = t.getColor(0, getColor(android.R.color.transparent))
            // The TypedArray is recycled right after the single read, before it is used.
            t.recycle()
            titleView.setTextColor(color)
        } catch (t: Throwable) {
        }
    }

    /**
     * After the base class sets the text, the title is recolored on non-mobile devices. The
     * R.id.title view may be a FragmentBreadCrumbs or a plain TextView, and both get the same
     * themed color.
     */
    override fun showBreadCrumbs(title: CharSequence?, shortTitle: CharSequence?) {
        super.showBreadCrumbs(title, shortTitle)
        if (DeviceUtil.isMobile(this)) {
            return
        }

        val headerView = findViewById<View>(R.id.title)
        when (headerView) {
            is FragmentBreadCrumbs -> headerView.updateTitleColorIfNeeded()
            is TextView -> {
                try {
                    val attrs = intArrayOf(R.attr.settingsBreadCrumbsTitleColor)
                    val t = theme.obtainStyledAttributes(attrs)
                    val color: Int = t.getColor(0, getColor(android.R.color.transparent))
                    t.recycle()
                    headerView.setTextColor(color)
                } catch (t: Throwable) {
                }
            }
        }
    }

    override fun onHeaderClick(header: Header?, position: Int) {
        super.onHeaderClick(header, position)
        listView.getChildAt(position)
    }
}
