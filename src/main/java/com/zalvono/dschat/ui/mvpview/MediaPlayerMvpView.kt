/*
 * Callbacks for audio preview playback: seek-bar progress in milliseconds, toggle, completion and
 * errors.
 */
package com.zalvono.dschat.ui.mvpview

interface MediaPlayerMvpView : MvpView {

    fun updatePreviewSeekBarView(totalDurationInMillSec: Int, currentPositionInMillSec: Int)
    fun onClickPreviewToggle()
    fun onPreviewPlayComplete()
    fun showError(throwable: Throwable)
}
