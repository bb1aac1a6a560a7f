/*
 * Shows media playback progress as text in the form "mm:ss/mm:ss", with the total duration in its
 * own colour. Callers pass millisecond values to update, which rebuilds and replaces the whole
 * text on each call.
 */
package com.zalvono.dschat.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalvono.dschat.R
import com.zalvono.dschat.util.getMinute
import com.zalvono.dschat.util.getSecond
import java.util.Locale

class MediaTimeView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both values are cut to whole seconds by integer division before formatting. For example,
     * 65999 ms becomes 65 seconds.
     */
    fun update(totalDurationInMillSec: Int, currentPositionInMillSec: Int) {
        val currentSeconds = currentPositionInMillSec / MILLISECOND_PER_SECOND
        val totalSeconds = totalDurationInMillSec / MILLISECOND_PER_SECOND
        // The slash ends the current part, so the colour span that starts after it covers only the
        // total.
        val currentString = String.format(Locale.getDefault(), "%02d:%02d/", currentSeconds.getMinute(), currentSeconds.getSecond())
        val totalString = String.format(Locale.getDefault(), "%02d:%02d", totalSeconds.getMinute(), totalSeconds.getSecond())
        val spanString = SpannableString(currentString + totalString)
        // Colour only the total duration part after the slash
        val textColor = ContextCompat.getColor(context, R.color.c20_in_app_action_color)
        // For the text "01:05/03:20", the span runs from index 6 to 11.
        spanString.setSpan(ForegroundColorSpan(textColor), currentString.length, currentString.length + totalString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spanString
    }

    companion object {
        private const val MILLISECOND_PER_SECOND = 1000
    }
}
