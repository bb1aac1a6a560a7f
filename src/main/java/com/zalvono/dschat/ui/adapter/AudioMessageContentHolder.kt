/*
 * Holds the voice player and starter views, found once in the item view, plus a slot for an Rx
 * subscription.
 */
package com.zalvono.dschat.ui.adapter

import android.view.View
import com.zalvono.dschat.R
import com.zalvono.dschat.widget.VoicePlayerView
import rx.Subscription

class AudioMessageContentHolder(itemView: View) {

    var voicePlayerView: VoicePlayerView? = itemView.findViewById(R.id.voicePlayerView)
    var starterView: View? = itemView.findViewById(R.id.starter)
    var subscription: Subscription? = null

}
