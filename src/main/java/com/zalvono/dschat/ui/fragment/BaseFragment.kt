/*
 * Base class for plain fragments. It runs injection in onCreate through the delegated
 * FragmentComponentProvider and sends errors to ErrorUtil.showCertificateError. The
 * channel-disjoin hook is left empty for subclasses to override.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalvono.dschat.injection.component.FragmentComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.ui.fragment.component.FragmentComponentProvider
import com.zalvono.dschat.ui.mvpview.MvpView
import com.zalvono.dschat.util.ErrorUtil

abstract class BaseFragment : Fragment(), IComponentProvider<Fragment, FragmentComponent> by FragmentComponentProvider(), MvpView {
    override fun dismissFragmentWhenDisjoinChannel() {
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectComponentTo(this)
    }

    open fun showError(e: Throwable) {
        ErrorUtil.showCertificateError(activity, e)
    }
}
