/*
 * Lazily builds the service's injection component and caches it in this instance. It extends the
 * app's user component, creating one if needed, with a ServiceModule for the given service. When
 * no user component is available it returns null, and the next call tries again.
 */
package com.zalvono.dschat.data.service

import androidx.core.app.JobIntentService
import com.zalvono.dschat.App
import com.zalvono.dschat.injection.component.ServiceComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.injection.module.ServiceModule

class ServiceComponentProvider : IComponentProvider<JobIntentService, ServiceComponent> {

    private var mServiceComponent: ServiceComponent? = null

    override fun getComponent(bind: JobIntentService): ServiceComponent? {
        if (mServiceComponent == null) {
            val appComponent = App.getInstance(bind).run {
                userComponent ?: createUserComponent(bind)
            }
            mServiceComponent = appComponent?.plus(ServiceModule(bind))
        }
        return mServiceComponent
    }

    override fun injectComponentTo(bind: JobIntentService) {
    }

}
