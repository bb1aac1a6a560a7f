package com.zalvono.dschat.viewtarget

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.zalvono.dschat.R

class ThumbnailViewTarget(val imageView: ImageView) :
    CustomViewTarget<View, Drawable>(imageView) {
    /**
     * With no error drawable from Glide, the loading-photo placeholder is shown instead, so a
     * failed load never leaves the view empty.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        val drawable = errorDrawable
            ?: ContextCompat.getDrawable(
                imageView.context,
                R.drawable.loading_photo
            )
        imageView.setImageDrawable(drawable)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val oldDrawable = imageView.drawable
        // Takes the currently active layer, so a state-list or level drawable sets only its
        // visible child.
        val drawable = resource.current

        // Skip re-setting when the same image is already shown
        if (oldDrawable == null || oldDrawable.constantState != drawable.constantState) {
            imageView.setImageDrawable(drawable)
        }
    }

    /**
     * A cleared request swaps in the placeholder, so the view never keeps drawing a bitmap that
     * the loader may reuse or recycle.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
        imageView.setImageDrawable(placeholder)
    }
}
