/*
 * Builds ready-to-run view animations for a popup: a slide-up and slide-down pair for phones, and
 * a scale-in and scale-plus-fade-out pair for tablets. Each public getter fixes a ViewSize and
 * hands off to a private builder. The builder creates a new Animation and takes its duration from
 * the nested Duration table, and for the tablet exit also its end scale from Ratio. Only SMALL has
 * its own values, so MEDIUM and LARGE share the larger ones. No state is kept between calls, and
 * each call returns a freshly constructed object.
 */
package com.zalvono.sylibx.synoactionsheet.util

import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object AnimationUtil {
    /**
     * Lengths in milliseconds. Each getter maps SMALL to its shorter value and any other size,
     * including null, to the longer one. For example, a mobile show lasts 180 ms for SMALL and 300
     * ms for MEDIUM.
     */
    private object Duration {
        const val MOBILE_HALFSCREEN_SHOW_MS: Long = 300
        const val MOBILE_QUARTERSCREEN_SHOW_MS: Long = 180
        const val MOBILE_HALFSCREEN_EXIT_MS: Long = 260
        const val MOBILE_QUARTERSCREEN_EXIT_MS: Long = 155
        const val TABLETS_MEDIUM_SHOW_PRIMARY_MS: Long = 180
        const val TABLETS_SMALL_SHOW_PRIMARY_MS: Long = 120
        const val TABLETS_MEDIUM_SHOW_SECONDARY_MS: Long = 120
        const val TABLETS_SMALL_SHOW_SECONDARY_MS: Long = 90

        fun getMobileShowDuration(viewSize: ViewSize?): Long =
            when (viewSize) {
                ViewSize.SMALL -> MOBILE_QUARTERSCREEN_SHOW_MS
                else -> MOBILE_HALFSCREEN_SHOW_MS
            }

        fun getMobileExitDuration(viewSize: ViewSize?): Long =
            when (viewSize) {
                ViewSize.SMALL -> MOBILE_QUARTERSCREEN_EXIT_MS
                else -> MOBILE_HALFSCREEN_EXIT_MS
            }

        fun getTabletsShowPrimaryDuration(viewSize: ViewSize?): Long =
            when (viewSize) {
                ViewSize.SMALL -> TABLETS_SMALL_SHOW_PRIMARY_MS
                else -> TABLETS_MEDIUM_SHOW_PRIMARY_MS
            }

        fun getTabletsShowSecondaryDuration(viewSize: ViewSize?): Long =
            when (viewSize) {
                ViewSize.SMALL -> TABLETS_SMALL_SHOW_SECONDARY_MS
                else -> TABLETS_MEDIUM_SHOW_SECONDARY_MS
            }
    }

    /**
     * Sets how far the tablet exit shrinks the view. SMALL goes down to 0.7 of full size, while
     * any other size or null stops at 0.8.
     */
    private object Ratio {
        const val TABLETS_MEDIUM_EXIT_SCALE_END = 0.8f
        const val TABLETS_SMALL_EXIT_SCALE_END = 0.7f

        fun getTabletsExitScaleEndRatio(viewSize: ViewSize?): Float =
            when (viewSize) {
                ViewSize.SMALL -> TABLETS_SMALL_EXIT_SCALE_END
                else -> TABLETS_MEDIUM_EXIT_SCALE_END
            }
    }

    fun getMediumPopupShowForMobile(): Animation =
        getPopupShowForMobile(ViewSize.MEDIUM)

    fun getSmallPopupShowForMobile(): Animation =
        getPopupShowForMobile(ViewSize.SMALL)

    /**
     * Slides the view in from one of its own heights below its resting place. The Y delta runs
     * from 1 (100% of the view's height) to 0, and X stays fixed.
     */
    private fun getPopupShowForMobile(viewSize: ViewSize): Animation {
        val popup: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            1F,
            Animation.RELATIVE_TO_SELF,
            0F
        )
        popup.run {
            duration = Duration.getMobileShowDuration(viewSize)
            // With fill enabled and fillAfter set, the view keeps the end transform after the
            // animation finishes instead of snapping back.
            isFillEnabled = true
            fillAfter = true
            interpolator = DecelerateInterpolator()
        }
        return popup
    }

    fun getMediumPopupExitForMobile(): Animation =
        getPopupExitForMobile(ViewSize.MEDIUM)

    fun getSmallPopupExitForMobile(): Animation =
        getPopupExitForMobile(ViewSize.SMALL)

    /**
     * Mirrors the show slide. Y goes from 0 to 1 of its own height, so the view ends shifted down
     * by its full height, speeding up as it leaves.
     */
    private fun getPopupExitForMobile(viewSize: ViewSize): Animation {
        val popup = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            1F
        )
        popup.run {
            duration = Duration.getMobileExitDuration(viewSize)
            isFillEnabled = true
            fillAfter = true
            interpolator = AccelerateInterpolator()
        }
        return popup
    }

    fun getMediumPopupShowForTablets(pivotX: Float, pivotY: Float): Animation =
        getPopupShowForTablets(pivotX, pivotY, ViewSize.MEDIUM)

    fun getSmallPopupShowForTablets(pivotX: Float, pivotY: Float): Animation =
        getPopupShowForTablets(pivotX, pivotY, ViewSize.SMALL)

    /**
     * Grows the view from zero to full size around an absolute pivot in the view's own pixel
     * coordinates, so it appears to open out of that point.
     */
    private fun getPopupShowForTablets(pivotX: Float, pivotY: Float, viewSize: ViewSize): Animation {
        val popup = ScaleAnimation(
            0.0f,
            1.0f,
            0.0f,
            1.0f,
            Animation.ABSOLUTE,
            pivotX,
            Animation.ABSOLUTE,
            pivotY
        )
        popup.run {
            duration = Duration.getTabletsShowPrimaryDuration(viewSize)
            fillAfter = true
            interpolator = DecelerateInterpolator()
        }
        return popup
    }

    fun getMediumPopupExitForTablets(pivotX: Float, pivotY: Float): AnimationSet =
        getPopupExitForTablets(pivotX, pivotY, ViewSize.MEDIUM)

    fun getSmallPopupExitForTablets(pivotX: Float, pivotY: Float): AnimationSet =
        getPopupExitForTablets(pivotX, pivotY, ViewSize.SMALL)

    private fun getPopupExitForTablets(pivotX: Float, pivotY: Float, viewSize: ViewSize): AnimationSet {
        val scaleEndRatio = Ratio.getTabletsExitScaleEndRatio(viewSize)
        // Passing false lets each child keep its own interpolator instead of sharing one from the
        // set.
        val popup = AnimationSet(false)
        popup.fillAfter = true

        ScaleAnimation(
            1.0f,
            scaleEndRatio,
            1.0f,
            scaleEndRatio,
            Animation.ABSOLUTE,
            pivotX,
            Animation.ABSOLUTE,
            pivotY
        ).also { scale ->
            scale.run {
                // The shrink takes its length from the show-primary table: 180 ms for MEDIUM and
                // 120 ms for SMALL.
                duration = Duration.getTabletsShowPrimaryDuration(viewSize)
                fillAfter = true
                interpolator = AccelerateInterpolator()
            }
            popup.addAnimation(scale)
        }

        AlphaAnimation(1.0f, 0.0f).also { alpha ->
            alpha.run {
                // The fade is shorter than the shrink (120 against 180 ms for MEDIUM, 90 against
                // 120 for SMALL). Neither child sets a start offset, so both begin together, and
                // the view is fully transparent before the scale reaches its end ratio.
                duration = Duration.getTabletsShowSecondaryDuration(viewSize)
                fillAfter = true
                interpolator = LinearInterpolator()
            }
            popup.addAnimation(alpha)
        }
        return popup
    }

    /**
     * None of the getters here use LARGE, and every table treats it the same as MEDIUM.
     */
    enum class ViewSize {
        SMALL,
        MEDIUM,
        LARGE;
    }
}
