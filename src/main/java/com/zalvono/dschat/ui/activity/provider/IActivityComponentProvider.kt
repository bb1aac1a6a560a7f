/*
 * Extends the generic component provider for activities with a getComponent overload that builds
 * from a supplied UserModule.
 */
package com.zalvono.dschat.ui.activity.provider

import android.app.Activity
import com.zalvono.dschat.injection.component.ActivityComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.injection.module.UserModule

interface IActivityComponentProvider : IComponentProvider<Activity, ActivityComponent> {
    fun getComponent(bind: Activity, userModule: UserModule): ActivityComponent?
}
