package com.zalvono.dschat.ui.mvpview

/**
 *  Interface representing a View in an MVP pattern.
 */
interface MvpView {

    /**
     * Called when the user leaves the channel, so the fragment can close.
     */
    fun dismissFragmentWhenDisjoinChannel()
}
