/*
 * Wires the pause and play image views of a VoicePlayerView to its onPause and onPlay when
 * ButterKnife.bind runs for that view.
 */
package com.zalvono.dschat.widget

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener
import com.zalvono.dschat.R

class `VoicePlayerView$$ViewBinder`<T : VoicePlayerView> : ButterKnife.ViewBinder<T> {

    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        var view: View

        // findRequiredView fails with this description if the layout lacks the view; the
        // debouncing listener drops a repeated click that arrives before the previous one has
        // cleared.
        view = finder.findRequiredView(source, R.id.imgPause, "method 'onPause'")
        view.setOnClickListener(object : DebouncingOnClickListener() {

            override fun doClick(p0: View?) {
                target.onPause()
            }
        })
        view = finder.findRequiredView(source, R.id.imgPlay, "method 'onPlay'")
        view.setOnClickListener(object : DebouncingOnClickListener() {

            override fun doClick(p0: View?) {
                target.onPlay()
            }
        })
    }

    override fun unbind(target: T) {
    }
}
