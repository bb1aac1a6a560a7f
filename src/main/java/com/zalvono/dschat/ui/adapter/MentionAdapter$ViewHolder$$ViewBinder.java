/*
 * Binds a mention row's views onto a MentionAdapter.ViewHolder. It looks up four required views by
 * id and casts them into the holder's fields, then wires two debounced click targets to the
 * holder's open and option methods. bind must run before the holder reads those fields. unbind
 * nulls the four field references but leaves the click listeners attached to the views.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

public class MentionAdapter$ViewHolder$$ViewBinder<T extends MentionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without the id makes bind fail with the quoted text
    // naming the field or method that needed it.
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.<TextView>castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'");
    target.createTimeView = finder.<TextView>castView(view, R.id.create_time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.<TextView>castView(view, R.id.message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.urls, "field 'urlsView'");
    target.urlsView = finder.<UrlsView>castView(view, R.id.urls, "field 'urlsView'");
    view = finder.findRequiredView(source, R.id.file_layout, "method 'open'");
    // The debouncing listener drops taps that arrive in quick succession, so a double tap on the
    // file area calls open once.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.open();
          }
        });
    view = finder.findRequiredView(source, R.id.more_click, "method 'option'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            // The clicked view is passed on because option anchors its popup menu to it.
            target.option(p0);
          }
        });
  }

  @Override public void unbind(T target) {
    target.nameView = null;
    target.createTimeView = null;
    target.messageView = null;
    target.urlsView = null;
  }
}
