/*
 * Builds an ActivityComponent for an activity by adding an ActivityModule to the app's user
 * component. It caches the result per provider and injects the activity into it through a
 * reflectively found inject method.
 */
package com.zalvono.dschat.ui.activity.provider

import android.app.Activity
import com.zalvono.dschat.App
import com.zalvono.dschat.injection.component.ActivityComponent
import com.zalvono.dschat.injection.component.UserComponent
import com.zalvono.dschat.injection.module.ActivityModule
import com.zalvono.dschat.injection.module.UserModule

class ActivityComponentProvider : IActivityComponentProvider {

    companion object {
        private const val INJECT_NAME = "inject"
    }

    private var mActivityComponent: ActivityComponent? = null

    override fun injectComponentTo(bind: Activity) {
        invokeInject(bind, getComponent(bind))
    }

    override fun getComponent(bind: Activity, userModule: UserModule): ActivityComponent? {
        // Unlike the one-argument overload, this always builds a new user component from
        // userModule and overwrites the cached component.
        mActivityComponent = App.getInstance(bind)
                .createUserComponent(userModule)
                ?.plus(ActivityModule(bind))
        return mActivityComponent
    }

    override fun getComponent(bind: Activity): ActivityComponent? {
        // A null cache counts as empty, so a build that returned null is tried again on the next
        // call.
        if (mActivityComponent == null) {
            mActivityComponent = App.getInstance(bind).let {
                it.userComponent ?: it.createUserComponent(bind)
            }?.plus(
                    ActivityModule(bind)
            )
        }
        return mActivityComponent
    }

    private fun invokeInject(bind: Activity, component: ActivityComponent?) {
        // Matches only the exact runtime class, not a supertype, so an activity subclass without
        // its own inject overload matches nothing and is not injected.
        ActivityComponent::class.java.methods
                .firstOrNull { it.name == INJECT_NAME && it.parameters.firstOrNull()?.type == bind::class.java }
                ?.invoke(component, bind)
    }

}
