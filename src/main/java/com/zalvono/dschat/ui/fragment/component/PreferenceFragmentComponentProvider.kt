/*
 * Does the same lazy component building and reflective injection as the support-fragment provider,
 * but for framework PreferenceFragment instances. The component comes from the app's user
 * component (created if missing) plus a FragmentModule, and is cached. Injection calls the inject
 * method whose first parameter type is the fragment's exact class.
 */
package com.zalvono.dschat.ui.fragment.component

import android.preference.PreferenceFragment
import com.zalvono.dschat.App
import com.zalvono.dschat.injection.component.FragmentComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.injection.module.FragmentModule

class PreferenceFragmentComponentProvider : IComponentProvider<PreferenceFragment, FragmentComponent> {

    private var mFragmentComponent: FragmentComponent? = null

    override fun injectComponentTo(bind: PreferenceFragment) {
        val component = getComponent(bind)

        // Find the component's inject method whose first parameter matches the fragment's class
        val method = FragmentComponent::class.java.methods.find {
            (it.name == INJECT_NAME) && (it.parameters.firstOrNull()?.type == bind.javaClass)
        }

        method?.run {
            invoke(component, bind)
        }
    }

    override fun getComponent(bind: PreferenceFragment): FragmentComponent? {

        if (mFragmentComponent == null) {

            // The hosting activity serves as the context; before attachment it is null, so null is
            // returned and nothing is cached.
            val context = bind.activity ?: return null

            mFragmentComponent = App.getInstance(context).let { app ->
                (app.userComponent ?: app.createUserComponent(context))?.plus(FragmentModule(bind))
            }
        }

        return mFragmentComponent
    }

    companion object {

        private const val INJECT_NAME = "inject"
    }
}
