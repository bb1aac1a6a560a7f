/*
 * Wires the four views of an attachment row into AttachmentAdapter.ViewHolder through ButterKnife.
 * bind looks up each id in the source view, casts it to the field's type and stores it. unbind
 * sets the same four fields back to null so the holder no longer refers to the views.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class AttachmentAdapter$ViewHolder$$ViewBinder<T extends AttachmentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id rather than leaving the field null, and castView
    // fails on a view of another type. The quoted text names the field in those failure messages.
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (TextView) finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) finder.castView(view, R.id.loading_layout, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.loading_icon, "field 'loadingIcon'");
    target.loadingIcon = (ImageView) finder.castView(view, R.id.loading_icon, "field 'loadingIcon'");
  }

  @Override
  public void unbind(T target) {
    target.message = null;
    target.recyclerView = null;
    target.loadingLayout = null;
    target.loadingIcon = null;
  }
}
