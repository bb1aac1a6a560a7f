/*
 * Wires a ChannelHolder to its item view. The four display fields are looked up as optional views
 * and may stay null, which the adapter handles with safe calls. A debounced click listener on the
 * required root layout calls onItemClicked, and unbind nulls the fields again.
 */
package com.zalvono.dschat.ui.adapter

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener
import com.zalvono.dschat.R

// ButterKnife finds this binder by the holder's class name.
class `ShareChannelAdapter$ChannelHolder$$ViewBinder`<T : ShareChannelAdapter.ChannelHolder> :
    ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Each optional lookup may give null, which is stored as is rather than failing the bind.
        target.statusView = finder.castView(finder.findOptionalView<View>(source, R.id.status, null), R.id.status, "field 'statusView'")
        target.numberView = finder.castView(finder.findOptionalView<View>(source, R.id.number, null), R.id.number, "field 'numberView'")
        target.nameView = finder.castView(finder.findOptionalView<View>(source, R.id.name, null), R.id.name, "field 'nameView'")
        target.selectView = finder.castView(finder.findOptionalView<View>(source, R.id.select, null), R.id.select, "field 'selectView'")

        // Unlike the fields, this view is required, so a layout without root_layout fails at bind
        // time instead of silently losing clicks.
        finder.findRequiredView<View>(source, R.id.root_layout, "method 'onItemClicked'").setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onItemClicked()
            }
        })
    }

    override fun unbind(holder: T) {
        holder.apply {
            statusView = null
            numberView = null
            nameView = null
            selectView = null
        }
    }
}
