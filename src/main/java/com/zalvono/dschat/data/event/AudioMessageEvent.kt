/*
 * Carries an action string; pause() is the only factory offered here.
 */
package com.zalvono.dschat.data.event

class AudioMessageEvent private constructor(val action: String) {
    companion object {
        const val ACTION_PAUSE = "pause"

        @JvmStatic
        fun pause() = AudioMessageEvent(ACTION_PAUSE)
    }

}
