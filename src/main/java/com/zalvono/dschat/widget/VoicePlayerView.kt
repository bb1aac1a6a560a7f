/*
 * Plays one audio file inside a chat row, with play and pause buttons, a seek bar and a time
 * label. setAudio releases any earlier MediaPlayHelper and prepares a new one with the prepare and
 * complete callbacks. The prepare callback starts a 100 ms poll that copies duration and position
 * into the seek bar and time label on the main thread, and user drags on the seek bar are sent
 * back to the helper as seeks. Each view registers on the default EventBus when built, and onPlay
 * broadcasts a pause event so other registered players stop; release unregisters it.
 */
package com.zalvono.dschat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import butterknife.ButterKnife
import com.zalvono.dschat.R
import com.zalvono.dschat.data.event.AudioMessageEvent
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.MediaPlayHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VoicePlayerView : LinearLayout {

    private lateinit var mRootView: View

    private lateinit var mPlayView: ImageView
    private lateinit var mPauseView: ImageView

    private lateinit var mTimeView: MediaTimeView
    private lateinit var mSeekBar: SeekBar

    /**
     * Null until setAudio; every use goes through ?. so the controls do nothing before audio is
     * set.
     */
    internal var mMediaPlayHelper: MediaPlayHelper? = null

    /**
     * Holds the polling subscription under SUB_START_OBSERVE so a restart can cancel the old one
     * before creating another.
     */
    private var mSubCompletes: ConcurrentHashMap<String, Subscription> = ConcurrentHashMap()

    constructor(context: Context): super(context){
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)  {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        initViews(context)
    }

    private val onMediaPrepareListener: () -> Unit = {
        updatePausePlayView(false)
        startObserveDuration()
    }

    /**
     * Rewinds to 0 and shows the play button, so a finished clip can be replayed from the start.
     */
    private val onMediaCompleteListener: () -> Unit = {
        mMediaPlayHelper?.seekTo( 0)
        updatePausePlayView(false)
    }

    private fun initViews(context:Context) {

        val view = LayoutInflater.from(context).inflate(R.layout.item_audio_message, this)

        mRootView = view.findViewById(R.id.root) as View

        mPlayView = view.findViewById(R.id.imgPlay) as ImageView
        mPauseView = view.findViewById(R.id.imgPause) as ImageView
        mTimeView = view.findViewById(R.id.txtTime) as MediaTimeView
        mSeekBar = view.findViewById(R.id.seekBar) as SeekBar

        ButterKnife.bind(this, view)

        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set by the polling loop also lands here with fromUser false; seeking on
                // it would feed positions back into the player.
                if(!fromUser) {
                    return
                }
                mMediaPlayHelper?.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        // The default EventBus keeps this view registered until release unregisters it.
        EventBus.getDefault().register(this)
    }


    fun setAudio(audioPath: String) {

        // Drops the previous helper and poll so only one clip is live per view.
        reset()

        mMediaPlayHelper = MediaPlayHelper()
        mMediaPlayHelper?.prepare(audioPath, false,
                onMediaPrepareListener, onMediaCompleteListener)
    }

    fun onPause() {
        mMediaPlayHelper?.pause()
        updatePausePlayView(false)
    }

    /**
     * The pause broadcast is posted before start() because this view is registered too; a pause
     * reaching it after start would stop its own playback.
     */
    fun onPlay() {

        // Stop other media
        EventBus.getDefault().post(AudioMessageEvent.pause())

        // Play media self
        mMediaPlayHelper?.start()
        updatePausePlayView(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AudioMessageEvent) {
        when(event.action) {
            "pause" -> onPause()
        }
    }

    internal fun updatePausePlayView(isPlay: Boolean) {
        mPauseView.visibility = if(isPlay) View.VISIBLE else View.GONE
        mPlayView.visibility = if(isPlay)  View.GONE else View.VISIBLE
    }


    internal fun startObserveDuration() {

        val subscription = mSubCompletes.get(SUB_START_OBSERVE)
        if(subscription != null) {
            subscription.unsubscribe()
            mSubCompletes.remove(SUB_START_OBSERVE)
        }

        // Ticks every INTERVAL (100 ms); ticks dropped under backpressure only skip a redraw, and
        // results are handled on the main thread because they touch views.
        val subCompleteObserver =  Observable.interval(INTERVAL, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // 0. Validation
                    val duration = mMediaPlayHelper?.totalDuration ?: return@subscribe
                    // Example: duration 5000 and position 1200 set max 5000 and progress 1200, so
                    // seek bar units match what onProgressChanged passes to seekTo.
                    val curPosition = mMediaPlayHelper?.currentPosition ?: return@subscribe

                    // 1.Update seek bar
                    mSeekBar.max = duration
                    mSeekBar.progress = curPosition

                    // 2.Update time view
                    mTimeView.update(duration, curPosition)

                }, {
                    LoggerUtil.e("VoicePlayerVIew startObservePosition excetion", it)
                })

        mSubCompletes.put(SUB_START_OBSERVE, subCompleteObserver)
    }

    private fun reset() {
        // Cancels the poll before releasing the helper so no tick reads a released player.
        for (subscription in mSubCompletes.values) {
            subscription.unsubscribe()
        }

        mMediaPlayHelper?.release()

        updatePausePlayView(false)
    }

    fun release() {
        reset()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private val INTERVAL = 100L

        private val SUB_START_OBSERVE = "sub_start_observe"
    }
}
