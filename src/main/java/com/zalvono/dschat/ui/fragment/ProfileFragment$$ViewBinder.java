/*
 * Binds the profile layout's views to a ProfileFragment and clears them again. bind looks up each
 * required view in the source by id, casts it to the target field's type and assigns it. The
 * operation view also gets a click listener that calls the fragment's operate method. unbind nulls
 * the same eight fields, so the fragment holds no views after its view is gone. ProfileFragment
 * calls bind from onCreateView and unbind from onDestroyView.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvono.dschat.R;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field being bound and is used in the error findRequiredView
    // raises when the id is absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.avatar, "field 'mAvatarView'");
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeView'");
    target.mTimeView = finder.castView(view, R.id.time, "field 'mTimeView'");
    view = finder.findRequiredView(source, R.id.email, "field 'mEmailView'");
    target.mEmailView = finder.castView(view, R.id.email, "field 'mEmailView'");
    view = finder.findRequiredView(source, R.id.description_layout, "field 'mDescriptionLayout'");
    target.mDescriptionLayout = finder.castView(view, R.id.description_layout, "field 'mDescriptionLayout'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionView'");
    target.mDescriptionView = finder.castView(view, R.id.description, "field 'mDescriptionView'");
    // This one view backs both a field and a click method, so the lookup text names both.
    view = finder.findRequiredView(source, R.id.operation, "field 'operationButton' and method 'operate'");
    target.operationButton = finder.castView(view, R.id.operation, "field 'operationButton'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap does not run operate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.operate();
      }
    });
  }

  @Override public void unbind(T target) {
    // Every field set in bind is cleared here; a field added to bind needs a matching line here.
    target.mToolbar = null;
    target.mAvatarView = null;
    target.mNameView = null;
    target.mTimeView = null;
    target.mEmailView = null;
    target.mDescriptionLayout = null;
    target.mDescriptionView = null;
    target.operationButton = null;
  }
}
