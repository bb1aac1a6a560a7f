/*
 * Base class for dialog fragments. On creation it injects dependencies through the delegated
 * component provider, it draws an invisible placeholder instead of content, and it shows errors
 * through ErrorUtil. Leaving a channel does nothing here.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.zalvono.dschat.injection.component.FragmentComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.ui.fragment.component.FragmentComponentProvider
import com.zalvono.dschat.ui.mvpview.MvpView
import com.zalvono.dschat.util.ErrorUtil

abstract class BaseDialogFragment : DialogFragment(), IComponentProvider<Fragment, FragmentComponent> by FragmentComponentProvider(), MvpView {
    override fun dismissFragmentWhenDisjoinChannel() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs only after super.onCreate, so injected fields must not be read before
        // onCreate.
        injectComponentTo(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An empty view set to GONE takes no layout space; a subclass that needs visible content
        // must override this method.
        return View(context).apply {
            visibility = View.GONE
        }
    }

    open fun showError(e: Throwable) {
        ErrorUtil.showCertificateError(activity, e)
    }
}
