package com.zalvono.dschat.data.model

/**
 * The interface indicates the object related to a [Drawer].
 */
interface DrawerProvider {
    /**
     * The drawer this object belongs to.
     */
    val drawer: Drawer
}
