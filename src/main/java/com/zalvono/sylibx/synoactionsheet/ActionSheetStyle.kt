/*
 * Closed set of button styles for the action sheet. Image buttons carry a secondary text
 * appearance and an icon tint colour, and text buttons carry a primary text appearance; each has a
 * black preset from platform resources and a Custom subclass for other resource ids.
 */
package com.zalvono.sylibx.synoactionsheet

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes

/**
 * Text appearance (and icon tint) of the action sheet's buttons.
 */
sealed class ActionSheetStyle {

    open class ImageButton(@StyleRes val fontSecondary: Int, @ColorRes val iconTintColor: Int) : ActionSheetStyle() {
        class Custom(@StyleRes fontSecondary: Int, @ColorRes iconTintColor: Int) : ImageButton(fontSecondary, iconTintColor)

        companion object {
            @JvmField
            val black = ImageButton(android.R.style.TextAppearance_Material_Caption, android.R.color.black)
        }
    }

    open class TextButton(@StyleRes val fontPrimary: Int) : ActionSheetStyle() {
        class Custom(@StyleRes fontPrimary: Int) : TextButton(fontPrimary)

        companion object {
            @JvmField
            val black = TextButton(android.R.style.TextAppearance_Material_Subhead)
        }
    }
}
