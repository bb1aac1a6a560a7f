/*
 * Plays a local audio file through a MediaPlayHelper for preview and keeps the view's seek bar in
 * step with it. prepareAndPlay hands the helper two listeners: the first starts a 100 ms poller,
 * and the second tells the view that playback completed. The poller is kept in mSubscriptions
 * under SUB_START_PLAY, so a repeat call replaces it rather than adding a second one.
 * togglePlayer, seekTo and release go straight to the helper, and a main-thread "pause" event is
 * sent through the view's toggle.
 */
package com.zalvono.dschat.ui.presenter

import android.content.Context
import android.net.Uri
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.event.AudioMessageEvent
import com.zalvono.dschat.ui.mvpview.MediaPlayerMvpView
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.MediaPlayHelper
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MediaPlayerPresenter @Inject constructor(
    val mAccountManager: AccountManager,
    val context: Context
) : BasePresenter<MediaPlayerMvpView>() {
    companion object {
        private const val SUB_START_PLAY = "sub_start_play"
        private const val INTERVAL_MILLISECONDS = 100L
    }

    internal val mMediaPlayHelper: MediaPlayHelper by lazy { MediaPlayHelper() }

    // Polls the playback progress to keep the seek bar in sync
    private val onMediaPrepareListener: () -> Unit = {
        mSubscriptions.get(SUB_START_PLAY)?.let {
            it.unsubscribe()
            mSubscriptions.remove(SUB_START_PLAY)
        }
        val subscription = Observable.interval(INTERVAL_MILLISECONDS, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Ticks keep arriving after the view detaches, so each one checks before
                    // touching the view.
                    if (isViewAttached) {
                        mvpView.updatePreviewSeekBarView(
                            mMediaPlayHelper.totalDuration,
                            mMediaPlayHelper.currentPosition
                        )
                    }
                },
                {
                    if (isViewAttached) {
                        mvpView.showError(it)
                        LoggerUtil.e("AudioRecordPresenter onMediaPrepareListener exception", it)
                    }
                }
            )
        mSubscriptions.put(SUB_START_PLAY, subscription)
    }
    private val onMediaCompleteListener = {
        if (isViewAttached) {
            mvpView.onPreviewPlayComplete()
        }
    }

    /**
     * Set true on the first toggle, and this class never clears it.
     */
    var hasEverPlay = false

    fun prepareAndPlay(audioFile: File?) {
        // A null file is ignored, so the helper is not called and no poller starts.
        audioFile?.let {
            mMediaPlayHelper.prepare(Uri.fromFile(audioFile).toString(), false,
                    onMediaPrepareListener, onMediaCompleteListener)
        }
    }

    val isPlaying: Boolean
        get() = mMediaPlayHelper.isPlayIng

    fun togglePlayer() {
        hasEverPlay = true
        mMediaPlayHelper.toggle()
    }

    fun seekTo(progress: Int) {
        mMediaPlayHelper.seekTo(progress)
    }

    fun release() {
        mMediaPlayHelper.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AudioMessageEvent) {
        // Acts only while something is playing, so a pause event can never start playback through
        // the toggle.
        if (event.action == "pause" && isPlaying && isViewAttached) {
            mvpView.onClickPreviewToggle()
        }
    }
}
