/*
 * Binds the views of a vote's content area to a VoteContentHolder. bind looks each required view
 * up by id in source and stores it in the matching holder field, and unbind sets those eight
 * fields back to null. No listeners are attached here.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class VoteContentHolder$$ViewBinder<T extends VoteContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Every lookup is required, so a layout missing any of these ids fails at bind time instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.vote_part, "field 'voteLayout'");
    // No cast is needed because voteLayout is declared as a plain View.
    target.voteLayout = view;
    view = finder.findRequiredView(source, R.id.vote_title, "field 'voteTitleView'");
    target.voteTitleView = finder.castView(view, R.id.vote_title, "field 'voteTitleView'");
    view = finder.findRequiredView(source, R.id.vote_info, "field 'voteInfoView'");
    target.voteInfoView = finder.castView(view, R.id.vote_info, "field 'voteInfoView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.vote, "field 'voteView'");
    target.voteView = finder.castView(view, R.id.vote, "field 'voteView'");
    view = finder.findRequiredView(source, R.id.more, "field 'moreView'");
    target.moreView = finder.castView(view, R.id.more, "field 'moreView'");
    view = finder.findRequiredView(source, R.id.more_options, "field 'moreOptionsView'");
    target.moreOptionsView = finder.castView(view, R.id.more_options, "field 'moreOptionsView'");
    view = finder.findRequiredView(source, R.id.vote_is_deleted, "field 'voteDeleted'");
    target.voteDeleted = finder.castView(view, R.id.vote_is_deleted, "field 'voteDeleted'");
  }

  @Override
  public void unbind(T target) {
    // After unbind every view field is null, so the holder must be bound again before use.
    target.voteLayout = null;
    target.voteTitleView = null;
    target.voteInfoView = null;
    target.recyclerView = null;
    target.voteView = null;
    target.moreView = null;
    target.moreOptionsView = null;
    target.voteDeleted = null;
  }
}
