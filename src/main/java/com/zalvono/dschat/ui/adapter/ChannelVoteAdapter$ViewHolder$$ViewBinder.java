/*
 * Wires one ChannelVoteAdapter row to its ViewHolder. bind finds the name, count, progress bar and
 * ranking icon by id and casts each into the holder's fields, failing with the given field
 * description if an id is missing. unbind sets all four fields to null.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ChannelVoteAdapter$ViewHolder$$ViewBinder<T extends ChannelVoteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.number, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.number, "field 'numberView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.ranking_icon, "field 'rankingIcon'");
    target.rankingIcon = finder.castView(view, R.id.ranking_icon, "field 'rankingIcon'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields leaves the holder with no references to the row's views.
    target.nameView = null;
    target.numberView = null;
    target.progressView = null;
    target.rankingIcon = null;
  }
}
