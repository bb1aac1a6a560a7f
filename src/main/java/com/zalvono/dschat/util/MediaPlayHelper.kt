/*
 * Wraps one MediaPlayer for playing an audio file. prepare builds a fresh player and loads the
 * path off the UI thread, and the prepared callback sets mIsPrepared so that the playback methods
 * start acting. Until then, toggle, start, pause and seekTo do nothing, and the position, duration
 * and playing getters report 0 or false. Callers must call prepare before anything else and
 * release when done, and calling prepare again releases the earlier player.
 */
package com.zalvono.dschat.util

import android.media.MediaPlayer
import com.zalvono.sylibx.applog.core.SyLog
import kotlin.math.min

class MediaPlayHelper {
    private var mIsPrepared = false
    private lateinit var mMediaPlayer: MediaPlayer

    fun prepare(audioPath: String, playImmediate: Boolean, prepareListener: () -> Unit, completeListener: () -> Unit) {
        try {
            // A helper reused for another file releases its previous player first, before a new
            // one replaces it.
            if (::mMediaPlayer.isInitialized) {
                mMediaPlayer.release()
            }
            mMediaPlayer = MediaPlayer()
            // Don't do this operation on UI thread, it slow down Activity startup.
            Thread {
                try {
                    mMediaPlayer.setDataSource(audioPath);mMediaPlayer.prepareAsync()
                } catch (exception: Exception) {
                    LoggerUtil.e("MediaPlayHelper prepare exception", exception)
                }
            }.start()
            // Reset so that calls made while the new player loads are ignored by the guards
            // instead of reaching an unprepared player.
            mIsPrepared = false
            // Runs when prepareAsync finishes: it marks the player ready, optionally starts
            // playback, then notifies the caller.
            mMediaPlayer.setOnPreparedListener { //MediaPlayer onPrepared
                mIsPrepared = true
                if (playImmediate) {
                    mMediaPlayer.start()
                }
                prepareListener()
            }
            mMediaPlayer.setOnCompletionListener { completeListener() }
        } catch (exception: Exception) {
            LoggerUtil.e("MediaPlayHelper prepare exception", exception)
        }
    }

    fun toggle() {
        if (!mIsPrepared) {
            return
        }
        try {
            val isPlaying = isPlayIng
            if (isPlaying) {
                mMediaPlayer.pause()
            } else {
                mMediaPlayer.start()
            }
        } catch (exception: Exception) {
            LoggerUtil.e("MediaPlayHelper toggle exception",exception)
        }
    }

    fun start() {
        if (mIsPrepared && !isPlayIng) {
            try {
                mMediaPlayer.start()
            } catch (exception: Exception) {
                LoggerUtil.e("MediaPlayHelper start exception",exception)
            }
        }
    }

    fun pause() {
        if (mIsPrepared && isPlayIng) {
            try {
                mMediaPlayer.pause()
            } catch (exception: Exception) {
                LoggerUtil.e("MediaPlayHelper pause exception",exception)
            }
        }
    }

    fun seekTo(milliSeconds: Int) {
        if (!mIsPrepared) {
            return
        }
        try {
            // Clamps the target to the track length, so seeking to 8000 ms on a 5000 ms clip seeks
            // to 5000.
            mMediaPlayer.seekTo(min(totalDuration, milliSeconds))
        } catch (exception: Exception) {
            LoggerUtil.e("MediaPlayHelper seekTo exception",exception)
        }
    }

    val currentPosition: Int
        get() {
            if (!mIsPrepared) {
                return 0
            }
            return mMediaPlayer.currentPosition
        }

    val totalDuration: Int
        get() {
            if (!mIsPrepared) {
                return 0
            }
            return mMediaPlayer.duration
        }

    val isPlayIng: Boolean
        get() {
            if (!mIsPrepared) {
                return false
            }
            // Defaults to false so that a player in a bad state reads as not playing instead of
            // throwing.
            var isPlaying = false
            try {
                isPlaying = mMediaPlayer.isPlaying
            } catch (e: Exception) {
                SyLog.e("MediaPlayerHelper.isPlaying() get exception = $e")
            }
            return isPlaying
        }

    fun release() {
        // Any created player is released, whether or not it finished preparing.
        if (!::mMediaPlayer.isInitialized) {
            return
        }
        mMediaPlayer.release()
    }
}
