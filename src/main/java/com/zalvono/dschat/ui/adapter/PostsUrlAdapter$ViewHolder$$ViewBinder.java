/*
 * Connects the row views of one URL card to the fields of a PostsUrlAdapter.ViewHolder, looking
 * each one up by id in the inflated item, and wires two click targets to the holder's methods. The
 * holder's constructor triggers bind once, through ButterKnife.bind, before it reads nameView.
 * unbind later clears the seven view fields. The click listeners stay on the views. Both listeners
 * are debouncing, so a burst of taps runs the holder's method once.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class PostsUrlAdapter$ViewHolder$$ViewBinder<T extends PostsUrlAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // Each view is looked up by id and cast to the field's type. The quoted text names the
        // field in the error raised when that id is missing from the inflated layout.
        target.nameView = finder.castView(view = finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
        target.createTimeView = finder.castView(view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'"), R.id.create_time, "field 'createTimeView'");
        target.urlLayout = finder.castView(view = finder.findRequiredView(source, R.id.url_root, "field 'urlLayout'"), R.id.url_root, "field 'urlLayout'");
        target.imageView = finder.castView(view = finder.findRequiredView(source, R.id.image, "field 'imageView'"), R.id.image, "field 'imageView'");
        target.titleView = finder.castView(view = finder.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
        target.descriptionView = finder.castView(view = finder.findRequiredView(source, R.id.description, "field 'descriptionView'"), R.id.description, "field 'descriptionView'");
        target.urlView = finder.castView(view = finder.findRequiredView(source, R.id.url, "field 'urlView'"), R.id.url, "field 'urlView'");

        // The two click targets are found but not stored in fields, so unbind leaves their
        // listeners attached.
        view = finder.findRequiredView(source, R.id.url_layout, "method 'onClickUrl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickUrl();
            }
        });
        view = finder.findRequiredView(source, R.id.more_click, "method 'option'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The tapped view is passed on because option anchors its popup to it.
                target.option(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.nameView = null;
        target.createTimeView = null;
        target.urlLayout = null;
        target.imageView = null;
        target.titleView = null;
        target.descriptionView = null;
        target.urlView = null;
    }
}
