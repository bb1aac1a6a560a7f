/*
 * Draws a drawable divider under RecyclerView children and reserves room for it below each item.
 * The drawable is loaded once from a resource id, and the padding, given in dp, is converted to
 * pixels and inset from both ends of each divider. onDraw draws the dividers and getItemOffsets
 * adds the divider height to the bottom of every item. Both overrides are the overloads without a
 * State argument, which the State-taking versions call by default.
 */
package com.zalvono.sylibx.switchaccount.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration @JvmOverloads constructor(
    context: Context,
    resId: Int,
    padding: Int = 0
) : RecyclerView.ItemDecoration() {
    /**
     * Null if the resource cannot be loaded, in which case the non-null assertions below throw on
     * first draw or layout.
     */
    private val mDivider: Drawable?
    private val mPadding: Int

    init {
        mDivider = ContextCompat.getDrawable(context, resId)
        // For example, 16 dp at a density of 2.0 gives 32 px, and toInt truncates any fraction.
        mPadding = convertDpToPixel(padding.toFloat(), context).toInt()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView) {
        drawVertical(c, parent)
    }

    /**
     * The divider spans the parent's width minus its own horizontal padding.
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // No divider is drawn below the last child
        val childCount = parent.childCount - 1
        // childCount counts only attached views, so the divider is skipped under the last visible
        // child, not only under the last adapter item. With 0 children the range is 0 until -1 and
        // draws nothing.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // Starts below the child's bottom margin, where getItemOffsets reserved the space.
            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider!!.intrinsicHeight

            // Insets by the converted padding on both sides, for example 32 px at each end.
            mDivider.setBounds(left + mPadding, top, right - mPadding, bottom)
            mDivider.draw(c)
        }
    }

    fun drawHorizontal(c: Canvas?, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            val left = child.right + params.rightMargin
            val right = left + mDivider!!.intrinsicHeight

            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c!!)
        }
    }

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        // Indexed assignment here calls Rect.set(0, 0, 0, height), so every item, including the
        // last, gets bottom space equal to the divider height.
        outRect[0, 0, 0] = mDivider!!.intrinsicHeight
    }

    /**
     * Multiplies by the display density, the pixel-per-dp factor.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * getDensity(context)
    }

    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
