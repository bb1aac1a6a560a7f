/*
 * Fills an action sheet layout, whose popup, animation and button-block helpers come from
 * BaseSynoActionSheet, with a header, a group of image buttons and groups of text buttons. Callers
 * build Header, ImageButton and TextButton holders, then pass them to the setters. Each setter
 * finds fixed views by id and makes its section visible. Header only lends its views' text and
 * drawables, which are copied into the sheet's own views. showPopupWindowInCenterForTablet swaps
 * in tablet animations, centers the popup and shows it; on phones it does nothing.
 */
package com.zalvono.sylibx.synoactionsheet

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalvono.core.R
import com.zalvono.sylibx.synoactionsheet.util.AnimationUtil
import com.zalvono.sylibx.synoactionsheet.util.DeviceUtil
import com.zalvono.sylibx.synoactionsheet.util.ViewUtil

class SynoActionSheet(context: Context) : BaseSynoActionSheet(context) {

    /**
     * Holds source views for the header; setHeader reads only their text and drawables. Every
     * secondary constructor chains to the primary one, so alignCenter stays false for them.
     */
    class Header{
        var icon: ImageView? = null
        var title: TextView
        var description: TextView? = null
        var accessory: ImageView? = null
        var accessoryOnClickListener: View.OnClickListener? = null
        var alignCenter: Boolean

        @JvmOverloads
        constructor(title: TextView, alignCenter: Boolean = false) {
            this.title = title
            this.alignCenter = alignCenter
        }

        constructor(title: TextView, description: TextView?) : this(title) {
            this.description = description
        }

        constructor(icon: ImageView?, title: TextView, description: TextView?) : this(title) {
            this.icon = icon
            this.description = description
        }

        constructor(icon: ImageView?, title: TextView, description: TextView?, accessory: ImageView?, onClickListener: View.OnClickListener?) : this(title) {
            this.icon = icon
            this.description = description
            this.accessory = accessory
            this.accessoryOnClickListener = onClickListener
        }
    }

    class ImageButton(
            val imageView: ImageView,
            val text: String,
            val style: ActionSheetStyle.ImageButton = ActionSheetStyle.ImageButton.black,
            val onClickListener: View.OnClickListener?
    ) {
        var isDisable = false
    }

    class TextButton(
            val text: String,
            val style: ActionSheetStyle.TextButton = ActionSheetStyle.TextButton.black,
            val onClickListener: View.OnClickListener?
    ) {
        var isDisable = false
    }

    /**
     * 平板上將 popup 置中顯示，手機則不處理
     */
    fun showPopupWindowInCenterForTablet(anchorView: View) {
        val context = context
        // Phones return before any layout or animation change, so the popup is not shown by this
        // call.
        if (DeviceUtil.isMobile(context)) {
            return
        }

        val popup = findViewById<LinearLayout>(R.id.popup_content)
        // The cast needs the popup's parent to be a RelativeLayout, or it throws
        // ClassCastException; CENTER_IN_PARENT only has effect there.
        val popupLayoutParams = popup.layoutParams as RelativeLayout.LayoutParams
        popupLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        popup.layoutParams = popupLayoutParams

        val showAnimation = AnimationUtil.getMediumPopupShowForTablets(0f, 0f)
        val dismissAnimation = AnimationUtil.getMediumPopupExitForTablets(0f, 0f)
        setShowAnimation(showAnimation)
        setDismissAnimation(dismissAnimation)

        // A view Animation takes precedence; the Animator runs only when no Animation exists, so
        // the two never both start.
        if(showAnimation != null && displayAnimateView != null){
            displayAnimateView.clearAnimation()
            displayAnimateView.startAnimation(showAnimation)
        }

        if (showAnimation == null && showAnimator != null && displayAnimateView != null) {
            showAnimator.start()
        }

        // The root view serves only as the window-token parent for showAtLocation; gravity and
        // offsets decide placement.
        val parentView = anchorView.rootView

        popupWindow.showAtLocation(parentView, popupGravity, offsetX, offsetY)
    }

    // Header
    fun setHeader(header: Header?) {
        // A null header returns at once, leaving the header section as it was.
        header ?: return
        val headerContainer = findViewById<LinearLayout>(R.id.header)
        val actionSheetHeaderIcon = findViewById<ImageView>(R.id.header_icon)
        val actionSheetHeaderTitle = findViewById<TextView>(R.id.header_title)
        val actionSheetHeaderDescription = findViewById<TextView>(R.id.header_description)
        val actionSheetHeaderAccessory = findViewById<ImageView>(R.id.header_accessory)

        headerContainer.visibility = View.VISIBLE

        // The icon is hidden when either the view or its drawable is missing; only the drawable is
        // copied.
        if (header.icon == null || header.icon?.drawable == null) {
            actionSheetHeaderIcon.visibility = View.GONE
        } else {
            actionSheetHeaderIcon.visibility = View.VISIBLE
            actionSheetHeaderIcon.setImageDrawable(header.icon?.drawable)
        }

        actionSheetHeaderTitle.visibility = View.VISIBLE
        actionSheetHeaderTitle.text = header.title.text
        // When false, gravity is left untouched, so a centering from an earlier call on the same
        // sheet persists.
        if (header.alignCenter) {
            var param = actionSheetHeaderTitle.layoutParams as LinearLayout.LayoutParams
            param.gravity = Gravity.CENTER_HORIZONTAL
            actionSheetHeaderTitle.layoutParams = param
        }

        // A non-null description is shown even when its text is empty; only null hides it.
        if (header.description == null) {
            actionSheetHeaderDescription.visibility = View.GONE
        } else {
            actionSheetHeaderDescription.visibility = View.VISIBLE
            actionSheetHeaderDescription.text = header.description?.text
        }

        if (header.accessory?.drawable == null) {
            actionSheetHeaderAccessory.visibility = View.GONE
        } else {
            // A null listener skips this call, so any listener set earlier stays attached.
            if (header.accessoryOnClickListener != null) {
                actionSheetHeaderAccessory.setOnClickListener(header.accessoryOnClickListener)
            }
            actionSheetHeaderAccessory.visibility = View.VISIBLE
            actionSheetHeaderAccessory.setImageDrawable(header.accessory?.drawable)
        }

        // Records that a header was set, for the base class to use.
        setHasHeader(true)
    }

    // Image Button Group
    fun setImageButtonGroups(imageButtons: MutableList<SynoActionSheet.ImageButton>?) {
        imageButtons ?: return
        val actionSheetImageButtonGroup = findViewById<LinearLayout>(R.id.image_button_group_parent)
        actionSheetImageButtonGroup.visibility = View.VISIBLE

        // Each button is handed to addImageButtonBlock in list order; an empty list still makes
        // the group visible.
        for (i in imageButtons.indices) {
            val imageButton = imageButtons[i]
            addImageButtonBlock(imageButton)
        }
    }

    /**
     * 修改 ImageButton Group 的 margin
     */
    fun setImageButtonMargin(leftInPixel: Int, topInPixel: Int, rightInPixel: Int, bottomInPixel: Int) {
        val actionSheetImageButtonGroup = findViewById<LinearLayout>(R.id.image_button_group_parent)
        // Replacing the layout params also fixes the group height at 100dp converted to pixels,
        // whatever height it had before.
        val imageButtonBlockHeightInDp = ViewUtil.convertDpToPixel(100f, context)
        val margin = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                imageButtonBlockHeightInDp
        )
        margin.setMargins(leftInPixel, topInPixel, rightInPixel, bottomInPixel)
        actionSheetImageButtonGroup.layoutParams = margin
    }

    /**
     * Float arguments select this overload; each side is converted from dp to pixels, then the Int
     * overload applies them.
     */
    fun setImageButtonMargin(leftInDp: Float, topInDp: Float, rightInDp: Float, bottomInDp: Float) {
        val leftInPixel = ViewUtil.convertDpToPixel(leftInDp, context)
        val topInPixel = ViewUtil.convertDpToPixel(topInDp, context)
        val rightInPixel = ViewUtil.convertDpToPixel(rightInDp, context)
        val bottomInPixel = ViewUtil.convertDpToPixel(bottomInDp, context)
        setImageButtonMargin(leftInPixel, topInPixel, rightInPixel, bottomInPixel)
    }

    // Text Button Group
    fun setTextButtonGroups(textButtons: List<List<SynoActionSheet.TextButton>>?) {
        textButtons ?: return
        val actionSheetTextButtonGroup = findViewById<LinearLayout>(R.id.text_button_group_parent)
        actionSheetTextButtonGroup.visibility = View.VISIBLE

        // A divider follows every inner group, the last and empty ones included; [[A,B],[C]]
        // yields A, B, divider, C, divider.
        for (textButtonGroup in textButtons) {
            for (textButton in textButtonGroup) {
                addTextButtonBlock(textButton)
            }
            addDividerInTextButton()
        }
    }

}
