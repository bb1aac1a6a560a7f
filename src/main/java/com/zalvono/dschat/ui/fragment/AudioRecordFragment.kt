/*
 * Runs a two-stage voice-message dialog. Recording starts once the view exists. Stopping it
 * switches to a preview layout that plays the temp file, and either stage can send that file
 * through an UploadProgressFragment shown as a child. AudioRecordPresenter owns recording and the
 * temp file, MediaPlayerPresenter owns playback, and both report back through the MVP view methods
 * here. Presenters attach in onCreateView, detach in onDestroyView and are released in onDestroy,
 * where the rotation lock taken in onCreate is also lifted.
 */
package com.zalvono.dschat.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import butterknife.Bind
import butterknife.ButterKnife
import butterknife.OnClick
import com.airbnb.lottie.LottieAnimationView
import com.zalvono.dschat.R
import com.zalvono.dschat.ui.mvpview.AudioRecordMvpView
import com.zalvono.dschat.ui.mvpview.MediaPlayerMvpView
import com.zalvono.dschat.ui.presenter.AudioRecordPresenter
import com.zalvono.dschat.ui.presenter.MediaPlayerPresenter
import com.zalvono.dschat.util.DeviceUtil
import com.zalvono.dschat.util.UDCHelper
import com.zalvono.dschat.util.getMinute
import com.zalvono.dschat.util.getSecond
import com.zalvono.dschat.widget.MediaTimeView
import java.util.Locale
import javax.inject.Inject

class AudioRecordFragment: BaseDialogFragment(), AudioRecordMvpView, MediaPlayerMvpView, UploadProgressFragment.Callbacks {
    @Inject lateinit var mAudioRecordPresenter: AudioRecordPresenter
    @Inject lateinit var mMediaPlayerPresenter: MediaPlayerPresenter
    private var mChannelId = 0
    /**
     * Stays -1 when the arguments carry no threadId; newInstance always writes one, with -1 as its
     * default.
     */
    private var mThread: Long = -1
    @Bind(R.id.root_preview) lateinit var mRootPreviewView: ConstraintLayout
    @Bind(R.id.root_record) lateinit var mRootRecordView: ConstraintLayout
    @Bind(R.id.preview_toggle) lateinit var mPreviewToggleView: ImageButton
    @Bind(R.id.preview_seekbar) lateinit var mPreviewSeekBar: SeekBar
    @Bind(R.id.record_time) lateinit var mRecordTimeView: TextView
    @Bind(R.id.record_animation) lateinit var mRecordAnimationView: LottieAnimationView
    @Bind(R.id.preview_time) lateinit var mPreviewTimeView: MediaTimeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AudioRecordTheme)

        arguments?.apply {
            val channelId = getInt("channelId")
            val threadId = getLong("threadId", -1)
            mChannelId = channelId
            mThread = threadId
        }
        // Rotation stays locked for the dialog's whole life, so a recording is not cut off by a
        // configuration change; onDestroy unlocks it.
        activity?.also { DeviceUtil.setLockDeviceRotation(true, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_audio_record, container, false)
        ButterKnife.bind(this, view)
        // Attaching here, after ButterKnife has bound the views, means presenter callbacks find
        // the lateinit views set.
        mAudioRecordPresenter.apply { attachView(this@AudioRecordFragment) }
        mMediaPlayerPresenter.apply { attachView(this@AudioRecordFragment) }
        mPreviewSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek; the programmatic progress updates in
                // updatePreviewSeekBarView also fire this listener and must not seek back.
                if (fromUser) {
                    mMediaPlayerPresenter.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAudioRecordPresenter.detachView()
        mMediaPlayerPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recording begins immediately, so the timer callbacks start updating mRecordTimeView.
        mAudioRecordPresenter.startRecord()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAudioRecordPresenter.release()
        mMediaPlayerPresenter.release()
        activity?.also { DeviceUtil.setLockDeviceRotation(false, it) }
    }

    override fun updateRecordTimerView(seconds: Int) {
        // Zero-pads both parts to two digits, so a minute of 3 and a second of 7 show as 03:07.
        val time = String.format(Locale.getDefault(), "%02d:%02d", getMinute(seconds), getSecond(seconds))
        mRecordTimeView.text = time
    }

    @OnClick(R.id.record_stop)
    override fun onClickRecordStop() {
        mAudioRecordPresenter.stopRecord()
        mMediaPlayerPresenter.apply {
            prepareAndPlay(mAudioRecordPresenter.tempAudioFile)
        }
        mRootPreviewView.visibility = View.VISIBLE
        mRootRecordView.visibility = View.GONE
    }

    @OnClick(R.id.preview_toggle)
    override fun onClickPreviewToggle() {
        context?.also {
            // The icon is chosen from the state before togglePlayer: when not playing, the pause
            // icon is shown because the toggle is about to start playback.
            val image = if (!mMediaPlayerPresenter.isPlaying)
                R.drawable.ic_bt_voice_pause_preview
            else
                R.drawable.ic_bt_voice_play_preview
            mPreviewToggleView.setImageDrawable(ContextCompat.getDrawable(it, image))
        }
        mMediaPlayerPresenter.togglePlayer()
    }

    override fun updatePreviewSeekBarView(totalDurationInMillSec: Int, currentPositionInMillSec: Int) {
        mPreviewSeekBar.max = totalDurationInMillSec
        mPreviewSeekBar.progress = currentPositionInMillSec
        mPreviewTimeView.update(totalDurationInMillSec, currentPositionInMillSec)
    }

    override fun onPreviewPlayComplete() {
        context?.also {
            mPreviewToggleView.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_bt_voice_play_preview))
            // Rewinding to 0 lets the next toggle replay from the start.
            mMediaPlayerPresenter.seekTo(0)
        }
    }

    override fun showError(throwable: Throwable) {
        activity?.also {
            AlertDialog.Builder(it)
                    .setTitle(R.string.error)
                    .setOnDismissListener {
                        // Dismissing the alert closes this whole dialog, with state loss allowed
                        // so it works even after the state has been saved.
                        dismissAllowingStateLoss()
                    }
                    .show()
        }
    }

    @OnClick(R.id.record_send)
    fun onClickDirectSend() {
        UDCHelper.recordVoiceMessage(isDirectlySend = true)
        upload()
    }

    @OnClick(R.id.preview_send)
    fun onClickPreviewSend() {
        // Tells apart a preview that was listened to from one sent without playback, for the
        // UDCHelper event.
        if (mMediaPlayerPresenter.hasEverPlay) {
            UDCHelper.recordVoiceMessage(isPlayBeforeSend = true)
        } else {
            UDCHelper.recordVoiceMessage(isStopThenSend = true)
        }
        upload()
    }

    private fun upload() {
        mAudioRecordPresenter.apply {
            // Stops any recording still running before the temp file is checked.
            stopRecord()
            // A missing or zero-length file starts no upload, and the dialog stays open.
            tempAudioFile?.takeIf { it.exists() && it.length() > 0 }?.also {
                val fragment = UploadProgressFragment.newInstance(mChannelId, mThread, arrayListOf(Uri.fromFile(it)))
                // Shown in the child manager, so the upload dialog belongs to this fragment, which
                // receives its Callbacks.
                fragment.show(childFragmentManager, "UploadProgressFragment")
            }
        }
    }

    @OnClick(R.id.record_close, R.id.preview_close)
    fun onClickClose() {
        // Reports the close to UDCHelper before the dialog goes away.
        UDCHelper.recordVoiceMessage(true)
        dismissAllowingStateLoss()
    }

    override fun uploadSuccess() {}

    override fun uploadFail() {
        // Go back to the preview unless it is already playing
        if (!mMediaPlayerPresenter.isPlaying) {
            onClickRecordStop()
        }
    }

    override fun uploadCancel() {}

    override fun uploadFinish() {
        // Closes the recorder once the upload reports it has finished.
        dismissAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance(channelId: Int, threadId: Long = -1): AudioRecordFragment {
            return AudioRecordFragment().apply {
                arguments = Bundle().apply {
                    putInt("channelId", channelId)
                    putLong("threadId", threadId)
                }
            }
        }
    }
}
