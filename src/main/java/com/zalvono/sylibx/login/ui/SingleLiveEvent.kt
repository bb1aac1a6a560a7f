package com.zalvono.sylibx.login.ui

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData for one-off events: each value set is delivered to observers once, so a screen
 * recreated after rotation does not handle the same result again. The initial value is not
 * delivered.
 */
open class SingleLiveEvent<T>(initialValue: T?) : MutableLiveData<T>(initialValue) {

    /**
     * setValue raises this flag and the first wrapped observer to see it clears it. With several
     * observers, only one receives each value.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // The flag is raised before dispatch, so the observers that super.setValue calls already
        // see it.
        pending.set(true)
        super.setValue(value)
    }
}
