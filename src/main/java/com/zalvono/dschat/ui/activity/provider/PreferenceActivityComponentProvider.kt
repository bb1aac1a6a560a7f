/*
 * Builds and caches an ActivityComponent for a PreferenceActivity from the app's user component
 * plus an ActivityModule, then injects the activity through a reflectively found inject method.
 */
package com.zalvono.dschat.ui.activity.provider

import android.preference.PreferenceActivity
import com.zalvono.dschat.App
import com.zalvono.dschat.injection.component.ActivityComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.injection.module.ActivityModule

class PreferenceActivityComponentProvider : IComponentProvider<PreferenceActivity, ActivityComponent> {

    companion object {
        private const val INJECT_NAME = "inject"
    }

    private var mActivityComponent: ActivityComponent? = null

    override fun injectComponentTo(bind: PreferenceActivity) {
        val component = getComponent(bind)
        // Only a public inject method whose first parameter is exactly the activity's runtime
        // class matches, and with no match nothing is invoked.
        ActivityComponent::class.java.methods
                .firstOrNull { it.name == INJECT_NAME && it.parameters.firstOrNull()?.type == bind::class.java }
                ?.invoke(component, bind)
    }

    override fun getComponent(bind: PreferenceActivity): ActivityComponent? {
        // Built once per provider, and a null result leaves the cache empty so the next call
        // retries.
        if (mActivityComponent == null) {
            mActivityComponent = App.getInstance(bind).let {
                it.userComponent ?: it.createUserComponent(bind)
            }?.plus(ActivityModule(bind))
        }
        return mActivityComponent
    }

}
