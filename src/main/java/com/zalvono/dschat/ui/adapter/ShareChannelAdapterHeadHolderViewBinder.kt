/*
 * Wires a HeadHolder to its header view. The name field is optional, while the create view is
 * required and serves both as createView and as the debounced tap target that calls create().
 */
package com.zalvono.dschat.ui.adapter

import android.view.View
import android.widget.ImageView
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener
import com.zalvono.dschat.R

// ButterKnife finds this binder by the holder's class name.
class `ShareChannelAdapter$HeadHolder$$ViewBinder`<T : ShareChannelAdapter.HeadHolder> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        target.nameView = finder.castView(finder.findOptionalView<View>(source, R.id.name, null), R.id.name, "field 'nameView'")

        // One required lookup serves both the field and the click target, so a header layout
        // without it fails to bind.
        val view = finder.findRequiredView<View>(source, R.id.create, "method 'create'")
        target.createView = finder.castView<ImageView>(view, R.id.create, "field 'createView'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.create()
            }
        })
    }

    /**
     * Drops the view references when the holder is unbound.
     */
    override fun unbind(holder: T) {
        holder.apply {
            nameView = null
            createView = null
        }
    }
}
