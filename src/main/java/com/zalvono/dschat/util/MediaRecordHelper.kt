/*
 * Records microphone audio to an AAC file in an MPEG-4 container through one shared MediaRecorder.
 * start creates and starts a recorder when its Observable is subscribed, and stop, release and
 * maxAmplitude then act on that latest recorder, swallowing any failure.
 */
package com.zalvono.dschat.util

import android.media.MediaRecorder
import com.zalvono.dschat.Common
import java.io.File
import rx.Observable

object MediaRecordHelper {
    /**
     * Recording limit in milliseconds, 60 * 1000 = 60 seconds, passed to setMaxDuration.
     */
    const val MAX_DURATION = 60 * 1000
    private lateinit var mediaRecorder: MediaRecorder //Media Recorder object

    /**
     * start record
     */
    @JvmStatic
    fun start(audioFile: File): Observable<Boolean> {
        // Nothing is created until subscription, and a failure in prepare or start reaches the
        // subscriber as an error.
        return Observable.defer {
            val recorder = MediaRecorder()
            recorder.setAudioEncodingBitRate(Common.RECORDING_BIT_RATE)
            recorder.setAudioChannels(Common.RECORDING_CHANNEL)
            recorder.setAudioSamplingRate(Common.RECORDING_SAMPLING_RATE)
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setMaxDuration(MAX_DURATION)
            recorder.setOutputFile(audioFile.path)
            mediaRecorder = recorder
            recorder.prepare()
            mediaRecorder.start()
            Observable.just(true)
        }
    }


    /**
     * stop record
     */
    @JvmStatic
    fun stop() {
        try {
            mediaRecorder.stop()
        } catch (e: Exception) {
        }

    }

    /**
     * release media SDK
     */
    @JvmStatic
    fun release() {
        try {
            mediaRecorder.release()
        } catch (e: Exception) {
        }

    }

    @JvmStatic
    val maxAmplitude: Int
        get() {
            // Stays 0 if no recorder exists yet or the read fails.
            var max_amplitude = 0
            try {
                max_amplitude = mediaRecorder.maxAmplitude
            } catch (e: Exception) {
            }

            return max_amplitude
        }
}
