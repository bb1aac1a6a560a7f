/*
 * Builds a full-screen action sheet popup on BasePopupWindow from the action_sheet layout;
 * subclasses fill it with a header flag, a row of icon buttons and a list of text buttons. On
 * phones the button container is a bottom sheet that closes the popup when it reaches the hidden
 * state, and it uses the mobile show and dismiss animations. On tablets, after the first layout
 * pass, the content card is placed beside the anchor view and animated from the anchor's
 * bottom-right corner, and a configuration receiver closes the card when the orientation changes.
 * Buttons and the header flag must be set before showPopupWindow, which sizes the section dividers
 * from those flags and stores the anchor that the layout pass reads. The receiver is registered at
 * creation or on a later show, and released in onDismiss.
 */
package com.zalvono.sylibx.synoactionsheet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalvono.core.R
import com.zalvono.sylibx.synoactionsheet.util.AnimationUtil
import com.zalvono.sylibx.synoactionsheet.util.DeviceUtil
import com.zalvono.sylibx.synoactionsheet.util.ViewUtil

import razerdp.basepopup.BasePopupWindow

/**
 * Both dimensions are MATCH_PARENT, so the popup covers the window, and the root's click listener
 * catches taps outside the sheet's clickable children.
 */
abstract class BaseSynoActionSheet(context: Context) : BasePopupWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    /**
     * Gap between the anchor and the card, 8dp converted to pixels in init; at density 2.0 this is
     * 16px.
     */
    private var mOffsetToAnchor = 0f
    /**
     * Elevation given to the tablet card, also 8dp in pixels.
     */
    private var mRestingElevation = 0f
    /**
     * Set in showPopupWindow and read only after the first layout pass, when the tablet card is
     * positioned.
     */
    private var mAnchorView: View? = null
    /**
     * Non-null only while registered; onDismiss checks it so the receiver is never unregistered
     * twice.
     */
    private var mOrientationChangedReceiver: BroadcastReceiver? = null
    /**
     * These three flags are set as content is added and only read by setupSectionDividers.
     */
    private var hasHeader: Boolean = false
    private var hasImageButtons: Boolean = false
    private var hasTextButtons: Boolean = false

    init {
        // The content must exist before init, because the phone setup looks up action_container
        // through findViewById.
        setContentView(onCreateContentView())
        init()
    }

    private fun init() {
        context.apply {
            resources.displayMetrics.apply {
                mOffsetToAnchor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this)
                mRestingElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this)
            }

            if (DeviceUtil.isMobile(this)) {
                setScrollViewCallBackOnPhone()
                setAnimationForMobile()
            } else { /* tablet */
                // On tablets the receiver is registered at construction, so the first show finds
                // it already set.
                setupOrientationChangedReceiverOnTablet()
            }
        }
    }

    override fun showPopupWindow(anchorView: View) {
        // Dividers are computed at show time so that every button added since construction is
        // counted.
        setupSectionDividers()
        mAnchorView = anchorView
        // onDismiss clears the receiver, so a tablet sheet shown again registers a new one here
        // with the current orientation.
        if (mOrientationChangedReceiver == null && !DeviceUtil.isMobile(context)) {
            setupOrientationChangedReceiverOnTablet()
        }
        super.showPopupWindow(anchorView)
    }

    private fun setScrollViewCallBackOnPhone() {
        // The cast requires action_container to be a direct child of a CoordinatorLayout in the
        // layout, otherwise it throws.
        val params: CoordinatorLayout.LayoutParams = findViewById<NestedScrollView>(R.id.action_container).layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior is BottomSheetBehavior<*>) {
            @Suppress("UNCHECKED_CAST")
            (params.behavior as BottomSheetBehavior<View>).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Swiping the sheet down to hidden closes the whole popup; false asks
                        // BasePopupWindow for no dismiss animation, since the sheet has already
                        // slid out.
                        BottomSheetBehavior.STATE_HIDDEN -> dismiss(false)
                        else -> {}
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    private fun setupOrientationChangedReceiverOnTablet() {
        context.apply {
            // The orientation is captured when the receiver is registered (at creation, or again on
            // a show after a dismiss). Any later configuration broadcast is compared against it.
            val orientation = resources.configuration.orientation

            mOrientationChangedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The popup position is calculated only once, so close it when the orientation changes
                    if (orientation != this@BaseSynoActionSheet.context.resources.configuration.orientation) {
                        dismiss()
                    }
                }
            }

            // Registered on the popup's context and paired with the unregister call in onDismiss.
            registerReceiver(mOrientationChangedReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        }
    }

    fun onCreateContentView(): View? {
        return createPopupById(R.layout.action_sheet)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        // Runs once, after popup_content has been measured, then removes itself so later layout
        // passes do not move the card again.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                onBeforeShowSheet()
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        contentView.setOnClickListener { this@BaseSynoActionSheet.dismiss() }
    }

    /**
     * The animated view is the bottom sheet container on phones and the floating card on tablets.
     */
    override fun onCreateAnimateView(): View? {
        return if (DeviceUtil.isMobile(context)) {
            findViewById(R.id.action_container)
        } else {
            findViewById(R.id.popup_content)
        }
    }

    override fun onCreateShowAnimation(): Animation? {
        return if (DeviceUtil.isMobile(context)) {
            AnimationUtil.getMediumPopupShowForMobile()
        } else {
            // Tablets get no default animation here; setAnimationForTablet installs anchor-pivoted
            // ones during the layout pass.
            null
        }
    }

    override fun onCreateDismissAnimation(): Animation? {
        return if (DeviceUtil.isMobile(context)) {
            AnimationUtil.getMediumPopupExitForMobile()
        } else {
            null
        }
    }

    override fun onDismiss() {
        if (mOrientationChangedReceiver != null) {
            context.unregisterReceiver(mOrientationChangedReceiver)
            mOrientationChangedReceiver = null
        }

        super.onDismiss()
    }

    private fun onBeforeShowSheet() {
        // With no stored anchor the card keeps its layout position and its default (null)
        // animations.
        if (DeviceUtil.isTablet(context) && mAnchorView != null) { // for Tablet
            setupDisplayConfigForTablets(mAnchorView!!)
        }
    }

    /* For Tablets */
    private fun setupDisplayConfigForTablets(v: View) {
        if (DeviceUtil.isMobile(context)) {
            return
        }

        // Example: anchor at (900, 200), size 100x48, card 300x400, offset 16px, screen height
        // 1600.
        val location = IntArray(2)
        v.getLocationOnScreen(location)

        val popupContent: View = findViewById(R.id.popup_content)
        val popupViewWidth = popupContent.measuredWidth
        val popupViewHeight = popupContent.measuredHeight

        // In the example the right side is 1000 and the bottom is 248; adding 0f makes the sums
        // Float.
        val trueAnchorViewRightSide = location[0] + 0f + v.width
        val trueAnchorViewBottomSide = location[1] + 0f + v.height

        var x: Float
        var y: Float

        // 1000 - 300 = 700 > 0, so x = 684 and the card's right edge sits 16px left of the
        // anchor's right edge. Near the left screen edge the card instead starts 16px right of the
        // anchor's left edge.
        x = if (trueAnchorViewRightSide - popupViewWidth > 0) { // popup view fits left of the anchor's right side
            trueAnchorViewRightSide - popupViewWidth - mOffsetToAnchor
        } else {
            location[0] + mOffsetToAnchor
        }

        // 400 + 248 = 648 fits in 1600, so y = 264, below the anchor. With the anchor at y 1400,
        // 1848 overflows and y = 1400 - 400 - 16 = 984, above it.
        y = if (popupViewHeight + trueAnchorViewBottomSide > DeviceUtil.getScreenHeight(context)) { // popup view is over the screen height
            location[1] - popupViewHeight - mOffsetToAnchor
        } else {
            trueAnchorViewBottomSide + mOffsetToAnchor
        }

        // Screen coordinates are written straight to the card's position within the full-screen
        // popup.
        popupContent.x = x
        popupContent.y = y
        popupContent.elevation = mRestingElevation
        // Both animations pivot on the anchor's bottom-right corner, (1000, 248) in the example.
        setAnimationForTablet(trueAnchorViewRightSide, trueAnchorViewBottomSide)
    }

    private fun setAnimationForTablet(pivotX: Float, pivotY: Float) {
        if (DeviceUtil.isTablet(context)) {
            setShowAnimation(AnimationUtil.getMediumPopupShowForTablets(pivotX, pivotY))
            setDismissAnimation(AnimationUtil.getMediumPopupExitForTablets(pivotX, pivotY))
        }
    }

    private fun setAnimationForMobile() {
        if (DeviceUtil.isMobile(context)) {
            setShowAnimation(AnimationUtil.getMediumPopupShowForMobile())
            setDismissAnimation(AnimationUtil.getMediumPopupExitForMobile())
        }
    }

    private fun calculateOffsetY(anchorViewY: Int, anchorViewHeight: Int, popupViewMeasuredHeight: Int): Float {
        val screenHeight = DeviceUtil.getScreenHeight(context)
        var offsetY = anchorViewY - mOffsetToAnchor
        if (isShowFromBottom(anchorViewY, popupViewMeasuredHeight)) {
            // bottom edge of the anchor view
            val reservedOffsetY = (anchorViewY + anchorViewHeight).toFloat()

            /*
             * reservedOffsetY + mOffsetToAnchor for the popup view showing under anchor view bottom + offset
             * mRestingElevation for the popup view elevation
             */
            offsetY = if (reservedOffsetY + mOffsetToAnchor + mRestingElevation > screenHeight) {
                screenHeight - mRestingElevation - popupViewMeasuredHeight
            } else {
                reservedOffsetY + mOffsetToAnchor - popupViewMeasuredHeight
            }
        }

        offsetY -= ViewUtil.getStatusBarHeight(context).toFloat()

        return offsetY
    }

    private fun isShowFromBottom(anchorViewY: Int, popupViewMeasuredHeight: Int): Boolean {
        val screenHeight = DeviceUtil.getScreenHeight(context)
        return screenHeight < anchorViewY - mOffsetToAnchor + popupViewMeasuredHeight + mRestingElevation
    }

    private fun isOverWidth(anchorViewX: Int): Boolean {
        return anchorViewX - mOffsetToAnchor + mRestingElevation + width > DeviceUtil.getScreenWidth(
            context
        )
    }

    protected fun setHasHeader(hasHeader: Boolean) {
        this.hasHeader = hasHeader
    }

    /**
     * inflate with a root attaches the divider to the text group, after whichever text buttons
     * were added so far.
     */
    protected fun addDividerInTextButton() {
        LayoutInflater.from(context).inflate(R.layout.action_sheet_item_divider_over_light,
            findViewById<View>(R.id.text_button_group_parent) as LinearLayout
        )
    }

    protected fun addImageButtonBlock(
        imageButton: SynoActionSheet.ImageButton
    ) {
        val imageBtnParent = findViewById<View>(R.id.image_button_group_parent) as LinearLayout
        val imageBtnBlock = LinearLayout(context)
        imageBtnBlock.orientation = LinearLayout.VERTICAL
        // Width 0 with weight 1 makes every block share the row equally; four buttons each take a
        // quarter.
        LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { weight = 1f }.also {
            imageBtnBlock.layoutParams = it
        }
        // The click listener goes on the whole block, so tapping the icon or the label triggers
        // it.
        imageButton.onClickListener?.also {
            imageBtnBlock.setOnClickListener(imageButton.onClickListener)
        }

        val imageIcon = ImageView(context).apply {
            val size = ViewUtil.convertDpToPixel(40F, context)
            LinearLayout.LayoutParams(size,size).apply { gravity = Gravity.CENTER_HORIZONTAL }.also {
                layoutParams = it
            }

            // Only the supplied ImageView's drawable is used, tinted with the style color; without
            // a drawable the icon stays empty.
            if (imageButton.imageView.drawable != null) {
                setImageDrawable(imageButton.imageView.drawable)
                ImageViewCompat.setImageTintList(
                    this,
                    ContextCompat.getColorStateList(
                        context,
                        imageButton.style.iconTintColor
                    )
                )
            }
            isEnabled = !imageButton.isDisable
        }
        imageBtnBlock.addView(imageIcon)

        val txViewImageHint = TextView(context).apply {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, ViewUtil.convertDpToPixel(4f, context), 0, 0)
                gravity = Gravity.CENTER_HORIZONTAL
            }.also {
                layoutParams = it
            }
            // Labels wrap to at most three lines and are cut with an ellipsis at the end.
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.valueOf("END")
            text = imageButton.text
            isEnabled = !imageButton.isDisable
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            TextViewCompat.setTextAppearance(this, imageButton.style.fontSecondary)
        }
        imageBtnBlock.addView(txViewImageHint)
        // Disabled buttons are drawn at 0.4 alpha and enabled ones at full opacity.
        val alpha = if (imageButton.isDisable) BUTTON_DISABLE_ALPHA else BUTTON_ENABLE_ALPHA
        imageIcon.alpha = alpha
        txViewImageHint.alpha = alpha

        imageBtnParent.addView(imageBtnBlock)

        hasImageButtons = true
    }

    protected fun addTextButtonBlock(
        textButton: SynoActionSheet.TextButton
    ) {
        (findViewById<View>(R.id.text_button_group_parent) as LinearLayout).apply {
            // Each text button is a full-width row 50dp tall with 16dp start and end margins.
            addView(context.run {
                TextView(this).apply {
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.convertDpToPixel(50F, this@run)
                    ).apply {
                        val marginStart = ViewUtil.convertDpToPixel(16F, this@run)
                        val marginEnd = ViewUtil.convertDpToPixel(16F, this@run)
                        setMargins(marginStart, 0, marginEnd, 0)
                    }.also {
                        layoutParams = it
                    }
                    text = textButton.text
                    gravity = Gravity.CENTER_VERTICAL

                    textButton.onClickListener?.also {
                        // A TextView whose isEnabled is false does not deliver clicks, so this
                        // listener stays inactive for disabled buttons.
                        setOnClickListener(textButton.onClickListener)
                    }

                    TextViewCompat.setTextAppearance(this, textButton.style.fontPrimary)
                    isEnabled = !textButton.isDisable
                    alpha = if (textButton.isDisable) BUTTON_DISABLE_ALPHA else BUTTON_ENABLE_ALPHA
                }
            })
        }
        hasTextButtons = true
    }

    private fun setupSectionDividers() {
        findViewById<View>(R.id.divider_header_image)?.apply {
            // The header divider shows only when a header is followed by at least one button
            // section. With a header and only text buttons it shows, while the image-text divider
            // stays hidden.
            isVisible = hasHeader && (hasImageButtons || hasTextButtons)
        }

        findViewById<View>(R.id.divider_image_text)?.apply {
            // Shown only when both the icon row and the text list are present.
            isVisible = hasImageButtons && hasTextButtons
        }
    }

    companion object {
        private const val BUTTON_DISABLE_ALPHA = 0.4f
        private const val BUTTON_ENABLE_ALPHA = 1.0f
    }
}
