/*
 * Base class for framework preference screens, which use the android.preference PreferenceFragment
 * rather than the AndroidX one. That is why it has its own component provider. It injects
 * dependencies in onCreate and, once the view exists, gives the preference list the settings
 * divider drawable.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import android.preference.PreferenceFragment
import android.view.View
import android.widget.ListView
import androidx.core.content.ContextCompat
import com.zalvono.dschat.R
import com.zalvono.dschat.injection.component.FragmentComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.ui.fragment.component.PreferenceFragmentComponentProvider
import com.zalvono.dschat.ui.mvpview.MvpView

abstract class BasePreferenceFragment : PreferenceFragment(), IComponentProvider<PreferenceFragment, FragmentComponent> by PreferenceFragmentComponentProvider(), MvpView {
    override fun dismissFragmentWhenDisjoinChannel() {

    }

    /**
     * The Deprecated annotations follow the deprecation of the overridden framework
     * PreferenceFragment methods.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectComponentTo(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super.onViewCreated runs first. The lookup below expects the framework layout to hold a
        // ListView with id android.R.id.list.
        super.onViewCreated(view, savedInstanceState)

        // Use the settings divider for the preference list
        view.findViewById<ListView>(android.R.id.list).divider = ContextCompat.getDrawable(context, R.drawable.divider_settings)
    }
}
