/*
 * Tracks registered VoicePlayerView instances in insertion order without duplicates, so
 * releaseAll() releases each one once and then forgets them all.
 */
package com.zalvono.dschat.util

import com.zalvono.dschat.widget.VoicePlayerView

class VoicePlayerController {

    private val voicePlayerViews = linkedSetOf<VoicePlayerView>()

    fun add(voicePlayerView: VoicePlayerView) {
        voicePlayerViews.add(voicePlayerView)
    }

    fun remove(voicePlayerView: VoicePlayerView) {
        voicePlayerViews.remove(voicePlayerView)
    }

    fun releaseAll() {
        voicePlayerViews.forEach { voicePlayerView: VoicePlayerView -> voicePlayerView.release() }
        voicePlayerViews.clear()
    }
}
