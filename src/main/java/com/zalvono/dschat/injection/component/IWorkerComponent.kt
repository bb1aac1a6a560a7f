/*
 * Dagger subcomponent in ActivityScope that supplies the injected members of five worker classes,
 * with one inject overload per worker type so Dagger generates a members injector for each.
 */
package com.zalvono.dschat.injection.component

import com.zalvono.dschat.data.worker.NotificationActionWorker
import com.zalvono.dschat.data.worker.PackageUpdateWorker
import com.zalvono.dschat.data.worker.PostPreviewWorker
import com.zalvono.dschat.data.worker.SocketWorker
import com.zalvono.dschat.data.worker.SyncWorker
import com.zalvono.dschat.injection.scope.ActivityScope
import dagger.Subcomponent

@ActivityScope
@Subcomponent
interface IWorkerComponent {
    fun inject(worker: SocketWorker)
    fun inject(worker: SyncWorker)
    fun inject(worker: NotificationActionWorker)
    fun inject(worker: PostPreviewWorker)
    fun inject(worker: PackageUpdateWorker)
}
