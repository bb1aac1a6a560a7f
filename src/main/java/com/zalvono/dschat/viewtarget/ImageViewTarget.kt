/*
 * Shows Glide load results in one ImageView. A failed load shows the given error drawable, or the
 * app's loading_photo drawable when none is given. A successful load replaces the image only when
 * it differs from the one on screen, and starts it if it animates. A clear stops any running
 * animation before the placeholder is set.
 */
package com.zalvono.dschat.viewtarget

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.zalvono.dschat.R

class ImageViewTarget(val imageView: ImageView) : CustomViewTarget<View, Drawable>(imageView) {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        val context = imageView.context
        val drawable = errorDrawable ?: ContextCompat.getDrawable(context, R.drawable.loading_photo)
        imageView.setImageDrawable(drawable)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val oldDrawable = imageView.drawable
        // current resolves container drawables, such as state lists, to the drawable they are
        // showing; a plain drawable returns itself.
        val resourceDrawable = resource.current
        // Matching constant states means the same image is already shown, so the view is left
        // untouched. An empty view always takes the new drawable. The transition argument is never
        // used.
        if (oldDrawable == null || oldDrawable.constantState != resourceDrawable.constantState) {
            imageView.setImageDrawable(resourceDrawable)
            if (resourceDrawable is Animatable) {
                resourceDrawable.start()
            }
        }
    }

    /**
     * Animated drawables are stopped, and every cleared drawable is replaced by the placeholder
     * so the view no longer holds the released resource.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
        if (imageView.drawable is Animatable) {
            (imageView.drawable as Animatable).stop()
        }
        imageView.setImageDrawable(placeholder)
    }
}
