/*
 * Builds and caches a worker-scoped injection component for one worker, taken from the app's user
 * component.
 */
package com.zalvono.dschat.data.worker.component

import androidx.work.ListenableWorker
import com.zalvono.dschat.App
import com.zalvono.dschat.injection.component.IWorkerComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider

class WorkerComponentProvider : IComponentProvider<ListenableWorker, IWorkerComponent> {

    private var mWorkComponent: IWorkerComponent? = null

    override fun getComponent(bind: ListenableWorker): IWorkerComponent? {
        // Only the first successful call builds the component; a missing user component is created
        // first, and a null app leaves the result null so the next call tries again.
        if (mWorkComponent == null) {
            val context = bind.applicationContext
            val app = App.getInstance(context)
            val userComponent =
                app?.userComponent ?: app?.createUserComponent(context)
            mWorkComponent = userComponent?.plus()
        }
        return mWorkComponent
    }

    override fun injectComponentTo(bind: ListenableWorker) {
        // skip -> use getComponent() and inject() instead
    }
}
