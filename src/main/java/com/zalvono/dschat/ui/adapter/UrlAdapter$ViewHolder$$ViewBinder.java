/*
 * Binds UrlAdapter.ViewHolder fields to views in an inflated row by id, and clears them again in
 * unbind. Both thumb layouts must contain every id looked up here.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class UrlAdapter$ViewHolder$$ViewBinder<T extends UrlAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent from the row
    // layout, so a layout missing any of these ids breaks binding.
    view = finder.findRequiredView(source, R.id.og_layout, "field 'ogLayout'");
    target.ogLayout = view;
    view = finder.findRequiredView(source, R.id.starter, "field 'starterView'");
    target.starterView = view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    // castView checks that the found view matches the field's declared type, such as ImageView
    // here.
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.url, "field 'urlView'");
    target.urlView = finder.castView(view, R.id.url, "field 'urlView'");
    view = finder.findRequiredView(source, R.id.fav_icon, "field 'favImageView'");
    target.favImageView = finder.castView(view, R.id.fav_icon, "field 'favImageView'");
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.description, "field 'descriptionView'");
  }

  @Override public void unbind(T target) {
    // Only the holder's references are cleared; the views themselves are left alone.
    target.ogLayout = null;
    target.starterView = null;
    target.imageView = null;
    target.titleView = null;
    target.urlView = null;
    target.favImageView = null;
    target.descriptionView = null;
  }
}
