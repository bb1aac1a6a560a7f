/*
 * Builds one fragment-scoped injection component per provider and injects a fragment into it by
 * reflection. getComponent builds the component on first use from the app's user component
 * (created if absent) plus a FragmentModule for the fragment, then caches it. injectComponentTo
 * calls the FragmentComponent inject method whose first parameter type equals the fragment's exact
 * runtime class.
 */
package com.zalvono.dschat.ui.fragment.component

import androidx.fragment.app.Fragment
import com.zalvono.dschat.App
import com.zalvono.dschat.injection.component.FragmentComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.injection.module.FragmentModule

class FragmentComponentProvider : IComponentProvider<Fragment, FragmentComponent> {

    private var mFragmentComponent: FragmentComponent? = null

    override fun injectComponentTo(bind: Fragment) {
        val component = getComponent(bind)

        // Find the component's inject method whose first parameter matches the fragment's class
        val method = FragmentComponent::class.java.methods.find {
            (it.name == INJECT_NAME) && (it.parameters.firstOrNull()?.type == bind.javaClass)
        }

        method?.run {
            invoke(component, bind)
        }
    }

    override fun getComponent(bind: Fragment): FragmentComponent? {

        if (mFragmentComponent == null) {

            // An unattached fragment yields null and leaves the cache empty, so a later call
            // retries.
            val context = bind.context ?: return null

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
