package com.zalvono.dschat.util

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zalvono.dschat.App
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.ui.activity.CertificateManageActivity
import com.zalvono.sylib.sycertificatemanager.util.CertificateUtil
import com.zalvono.sylibx.sycertificatemanager.CertificateShare

/**
 * The app's side of the certificate manager: untrusted-certificate prompts open the trusted list
 * in CertificateManageActivity, and trusted certificates are shared with the maker's other apps.
 */
object ChatCertificateUtil {
    private const val TAG = "ChatCertificateUtil"

    /**
     * For SSL handshake / peer errors, asks whether to trust the server's certificate for the
     * address typed at login ([typedAddress] while logging in, else the one stored by the last
     * login); [onTrusted] runs after the user accepted it (e.g. to retry).
     */
    @JvmStatic
    @JvmOverloads
    fun handleCertificateError(throwable: Throwable?, activity: FragmentActivity, onTrusted: (() -> Unit)? = null,
                               typedAddress: String? = null) {
        // A non-empty typed address wins. Otherwise the stored address is used, or null when it is
        // empty or the preferences cannot be read.
        val address = typedAddress?.takeIf { it.isNotEmpty() } ?: try {
            PreferencesHelper(activity, Gson()).inputField?.address?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
        CertificateUtil.handleCertificateError(address, throwable, activity, object : CertificateUtil.CallBack {
            override fun trust() {
                onTrusted?.invoke()
            }

            // Declining does nothing. onTrusted runs only after the user accepts.
            override fun unTrust() {
            }
        }, CertificateManageActivity::class.java)
    }

    /**
     * Takes in the certificates the user already trusted in the maker's other apps.
     */
    @JvmStatic
    fun queryCertificatesFromSynoApps() {
        // init runs before every query and is given the application context.
        CertificateShare.init(App.context)
        CertificateShare.queryCertificatesFromSynoApps {
            Log.d(TAG, "certificates synced from other apps")
        }
    }
}
