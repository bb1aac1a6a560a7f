/*
 * Presenter that records a voice message into a temp file and reports progress to its view.
 * startRecord starts MediaRecordHelper on an io thread, then sets the recording flag and starts a
 * count-up timer whose ticks update the view. After 60 seconds, or on a "pause" AudioMessageEvent
 * while recording, it asks the view to stop through onClickRecordStop. stopRecord clears the flag
 * and stops the timer and recorder, and release cancels the timer and frees the recorder.
 */
package com.zalvono.dschat.ui.presenter

import android.content.Context
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.event.AudioMessageEvent
import com.zalvono.dschat.ui.mvpview.AudioRecordMvpView
import com.zalvono.dschat.util.CountUpTimer
import com.zalvono.dschat.util.FileUtil
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.MediaRecordHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

class AudioRecordPresenter @Inject constructor(
    val mAccountManager: AccountManager,
    val context: Context
) : BasePresenter<AudioRecordMvpView>() {

    /**
     * Becomes true only after the recorder has started and false in stopRecord; it keeps the timer
     * finish and pause events from stopping a recording that is not running.
     */
    private var mIsRecording = false

    // Recording stops automatically after 60 seconds
    private val mRecordTimer = object : CountUpTimer(60000L) {
        override fun onTick(second: Int) {
            if (isViewAttached) {
                mvpView.updateRecordTimerView(second)
            }
        }

        override fun onFinish() {
            if (mIsRecording && isViewAttached) {
                mvpView.onClickRecordStop()
            }
        }
    }

    /**
     * Created once on first access and reused for every recording; a null result makes startRecord
     * report an error.
     */
    private val mTempAudioFile: File? by lazy {
        FileUtil.createTempFile(context, VOICE_MESSAGE, ".${VOICE_MESSAGE_FORMAT}")
    }

    val tempAudioFile: File?
        get() = mTempAudioFile

    fun startRecord() {

        // Drops any earlier start subscription so only one start is in flight.
        mSubscriptions[SUB_START_RECORD]?.run {
            unsubscribe()
            mSubscriptions.remove(SUB_START_RECORD)
        }

        if (mTempAudioFile == null && isViewAttached) {
            mvpView.showError(RuntimeException("mTempAudioFile is null"))
            return
        }

        mTempAudioFile?.run {
            val subscription = MediaRecordHelper.start(this)
                .map {
                    // Runs on the io scheduler because observeOn comes after map, so the flag and
                    // timer are set off the main thread.
                    mIsRecording = true
                    mRecordTimer.start()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({

                }, {
                    if (isViewAttached) {
                        mvpView.showError(it)
                    }
                    LoggerUtil.e("AudioRecordPresenter startRecord exception", it)
                })
            mSubscriptions[SUB_START_RECORD] = subscription
        }
    }

    fun stopRecord() {

        mIsRecording = false
        mRecordTimer.cancel()
        MediaRecordHelper.stop()
    }

    fun release() {

        mRecordTimer.cancel()
        MediaRecordHelper.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AudioMessageEvent) {

        if ((event.action == "pause") && mIsRecording && isViewAttached) {
            mvpView.onClickRecordStop()
        }
    }

    companion object {

        const val VOICE_MESSAGE = "voiceMessage"
        const val VOICE_MESSAGE_FORMAT = "aac"
        private const val SUB_START_RECORD = "sub_start_record"
    }
}
