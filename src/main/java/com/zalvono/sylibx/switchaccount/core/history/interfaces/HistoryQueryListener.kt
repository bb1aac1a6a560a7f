package com.zalvono.sylibx.switchaccount.core.history.interfaces

interface HistoryQueryListener {
    /**
     * Called once the history query from other apps has finished.
     */
    fun onHistoryQueryComplete()
}
