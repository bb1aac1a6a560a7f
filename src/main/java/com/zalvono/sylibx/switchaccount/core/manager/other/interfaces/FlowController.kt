/*
 * Declares two calls, proceed and cancel, for steering a flow.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

interface FlowController {
    fun proceed()
    fun cancel()
}
