/*
 * Constraint helper that plays a one-time circular reveal on the record and preview views once
 * layout finishes. After each layout pass, updatePostLayout checks both views and animates any
 * that is visible and still untagged. startCircularReveal tags the view before animating, so later
 * passes skip it.
 */
package com.zalvono.dschat.ui.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import androidx.constraintlayout.widget.ConstraintHelper
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvono.dschat.R
import kotlin.math.max

class CircularRevealHelper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintHelper(context, attrs, defStyleAttr) {

    override fun updatePostLayout(container: ConstraintLayout) {
        super.updatePostLayout(container)

        container.findViewById<View>(R.id.root_record)?.let {
            if (it.visibility == View.VISIBLE && it.tag == null) {
                startCircularReveal(it)
            }
        }

        container.findViewById<View>(R.id.root_preview)?.let {
            if (it.visibility == View.VISIBLE && it.tag == null) {
                startCircularReveal(it)
            }
        }
    }

    private fun startCircularReveal(view: View) {
        // Tag marks the view so the reveal runs only once
        view.tag = TAG
        // The circle grows from the bottom centre: for a 400×300 view it starts at radius 15 at
        // (200, 300) and reaches 400 in 330 ms.
        ViewAnimationUtils.createCircularReveal(
            view,
            view.width / 2,
            view.height,
            START_RADIUS,
            max(view.width, view.height).toFloat()
        ).apply {
            duration = ANIMATION_DURATION
        }.start()
    }

    companion object {

        private const val ANIMATION_DURATION = 330L
        private const val START_RADIUS = 15f
        private const val TAG = "tag"
    }
}
