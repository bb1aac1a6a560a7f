/*
 * Callbacks an audio-recording screen exposes: timer seconds, stop requests and errors.
 */
package com.zalvono.dschat.ui.mvpview

interface AudioRecordMvpView : MvpView {

    fun updateRecordTimerView(seconds: Int)
    fun onClickRecordStop()
    fun showError(throwable: Throwable)
}
