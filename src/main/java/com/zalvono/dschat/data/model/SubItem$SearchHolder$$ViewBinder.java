/*
 * Attaches the search row's layout to a SubItem.SearchHolder and forwards debounced clicks on it
 * to onClickSearch with the clicked layout; unbind clears the one field.
 */
package com.zalvono.dschat.data.model;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class SubItem$SearchHolder$$ViewBinder<T extends SubItem.SearchHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The search_layout id fills the holder's rootLayout field, so a layout without that id
        // fails at bind time.
        View view = finder.findRequiredView(source, R.id.search_layout, "field 'rootLayout' and method 'onClickSearch'");
        target.rootLayout = finder.castView(view, R.id.search_layout, "field 'rootLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSearch(finder.<RelativeLayout>castParam(v, "doClick", 0, "onClickSearch", 0));
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.rootLayout = null;
    }
}
