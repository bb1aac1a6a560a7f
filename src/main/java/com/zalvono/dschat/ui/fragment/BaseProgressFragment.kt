/*
 * Base class for fragments built on the devspark ProgressFragment, adding injection in onCreate
 * and the shared MvpView hooks. Unlike the other base classes, showError first calls
 * hideProgress(true) before passing the throwable to ErrorUtil.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.devspark.progressfragment.ProgressFragment
import com.zalvono.dschat.injection.component.FragmentComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.ui.fragment.component.FragmentComponentProvider
import com.zalvono.dschat.ui.mvpview.MvpView
import com.zalvono.dschat.util.ErrorUtil

abstract class BaseProgressFragment : ProgressFragment(), IComponentProvider<Fragment, FragmentComponent> by FragmentComponentProvider(), MvpView {
    override fun dismissFragmentWhenDisjoinChannel() {
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectComponentTo(this)
    }

    open fun showError(e: Throwable) {
        // Runs before the error display, so the progress state is settled before the error
        // appears.
        hideProgress(true)
        ErrorUtil.showCertificateError(activity, e)
    }
}
